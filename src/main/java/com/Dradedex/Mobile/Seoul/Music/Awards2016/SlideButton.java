package com.Dradedex.Mobile.Seoul.Music.Awards2016;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch drawn as a round knob over the background the screen gives it (left off, right
 * on). A tap flips it. Every change, by tap or by setChecked, is reported to the listener, so the
 * screen can set the matching background.
 */
public class SlideButton extends View {

	public interface OnCheckChangedListner {
		void onCheckChanged(View v, boolean checkState);
	}

	private boolean checked = false;
	private OnCheckChangedListner listener = null;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SlideButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		paint.setColor(0xFFFFFFFF);
	}

	public void setOnCheckChangedListner(OnCheckChangedListner listener) {
		this.listener = listener;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		invalidate();
		if (listener != null)
			listener.onCheckChanged(this, checked);
	}

	@Override
	public boolean performClick() {
		setChecked(!checked);
		return super.performClick();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float r = Math.min(getWidth() / 2f, getHeight() / 2f) * 0.8f;
		float cy = getHeight() / 2f;
		float cx = checked ? getWidth() - cy : cy;
		canvas.drawCircle(cx, cy, r, paint);
	}
}
