/*
 * Supplies one row per ChargeListColumn showing its payment name, built from the given item
 * layout. A view holder is stored in each row's tag, so recycled rows skip findViewById. The list
 * is kept by reference, so later changes to it show once the adapter is notified.
 */
package com.Dradedex.Mobile.Seoul.Music.Awards2016.Charge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Dradedex.Mobile.Seoul.Music.Awards2016.MaskTrans;
import com.Dradedex.Mobile.Seoul.Music.Awards2016s.China.R;

import java.util.List;

public class AdapterChargeList extends BaseAdapter {
	Context context;
	List<ChargeListColumn> list;
	int layout;
	
	LayoutInflater Inflater;
	
	private AdapterHolder holder = null;
	private MaskTrans maskTrans = null;
	
	public AdapterChargeList(Context context, int layout, List<ChargeListColumn> list) {
		super();
		this.context = context;
		this.list = list;
		this.layout = layout;
		
		this.maskTrans = new MaskTrans(context);

		Inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ChargeListColumn getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply its position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			if (convertView == null) {

				// Inflated without a parent, so the root layout parameters from the XML are not
				// applied.
				convertView = Inflater.inflate(layout, null);
				holder = new AdapterHolder();
				
				holder.txtSpinerItem = (TextView)convertView.findViewById(R.id.txtSpinerItem);

				convertView.setTag(holder);

			} else {	// 뷰 재활용 시 저장된 Holder 사용
				// Recycled rows reuse the holder saved in their tag.
				holder = (AdapterHolder) convertView.getTag();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		holder.txtSpinerItem.setText(list.get(position).STR_Payment_Name);

		return convertView;
	}


	static class AdapterHolder {

		TextView txtSpinerItem = null;
	}
}
