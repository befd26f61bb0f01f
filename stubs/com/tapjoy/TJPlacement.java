// Stand-in for the Tapjoy SDK's placement (com.tapjoy.TJPlacement). There is no ad server: a
// request succeeds with no content, so isContentReady() is false and showContent() shows nothing.
package com.tapjoy;

import android.content.Context;

public class TJPlacement {
	private final String name;
	private final TJPlacementListener listener;

	public TJPlacement(Context context, String name, TJPlacementListener listener) {
		this.name = name;
		this.listener = listener;
	}

	public String getName() {
		return name;
	}

	public void requestContent() {
		if (listener == null)
			return;
		listener.onRequestSuccess(this);
		listener.onContentReady(this);
	}

	public boolean isContentReady() {
		return false;
	}

	public void showContent() {
		// nothing was received, so there is nothing to show
	}
}
