/*
 * Fills a list from VoteLogColumn rows, one item layout per row. It shows Column1 and Column2 as
 * text and Column3 as a number with a points suffix. getView inflates only when no recycled view
 * is passed in. It stores the row's three TextViews in a ListAdapterHolder as the view tag and
 * reuses them on later calls. The list reference given to the constructor is the one read by
 * getCount and getView.
 */
package com.Dradedex.Mobile.Seoul.Music.Awards2016.Setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Dradedex.Mobile.Seoul.Music.Awards2016s.China.R;

import java.util.List;

/* ------------------------------------------------------------------------------
 * NAME				: 리스트 어댑터 객체
 * DESCRIPTION		: 투표 사용 내역 리스트를 구성할 어댑터 객체.
--------------------------------------------------------------------------------*/

public class AdapterVoteUseList extends BaseAdapter {
	
	/**
	 * Caches one row's three column views so that recycled rows are filled without new lookups.
	 */
	static class ListAdapterHolder {
		
		// Voting Log
		public TextView txtVoteLogColumn1 = null;
		public TextView txtVoteLogColumn2 = null;
		public TextView txtVoteLogColumn3 = null;

	}	
	
	private Context context 				= null;			// 생성자 컨텍스트
	private LayoutInflater Inflater 		= null;			// 리스트 레이아웃 할당 객체 
	private List<VoteLogColumn> list 	= null;			// 리스트 데이터
	private int layout 						= -1;			// 리스트 항목 레이아웃
	
	/* 생성자 */
	public AdapterVoteUseList(Context context, int layout, List<VoteLogColumn> list) {
		this.context = context;
		this.list = list;
		this.layout = layout;
		this.Inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	 
	public int getCount(){ return list.size(); }
	
	public Object getItem(int position) { return list.get(position); }
	
	/**
	 * The id is the row's position, not a value taken from the VoteLogColumn.
	 */
	public long getItemId(int position) { return position; }
	
	public View getView(int position, View convertView, ViewGroup parent) {
		
		try{
			
			ListAdapterHolder holder;
	
			// A reused view must carry this adapter's holder as its tag, and the layout passed to
			// the constructor must hold all three column ids.
			if (convertView == null) {
				
				convertView = Inflater.inflate(layout, null);
				holder = new ListAdapterHolder();
				// 이투표
				holder.txtVoteLogColumn1	= (TextView)convertView.findViewById(R.id.txtVoteLogColumn1);
				holder.txtVoteLogColumn2	= (TextView)convertView.findViewById(R.id.txtVoteLogColumn2);
				holder.txtVoteLogColumn3	= (TextView)convertView.findViewById(R.id.txtVoteLogColumn3);
	
				convertView.setTag(holder);
			} else {
				
				holder = (ListAdapterHolder) convertView.getTag();
	
			}
			
			
			// Column Set 
			holder.txtVoteLogColumn1.setText(list.get(position).Column1);
			holder.txtVoteLogColumn2.setText(list.get(position).Column2);
			// The numeric Column3 is converted with String.valueOf and gets the suffix; for
			// example, 10 shows as 10 followed by the suffix.
			holder.txtVoteLogColumn3.setText(String.valueOf(list.get(position).Column3)+"积分");
		}catch(Exception e){
			// Errors are printed and binding stops, and the view goes back as it is; if inflation
			// itself failed, that is null.
			e.printStackTrace();
		}
		return convertView;
	}
}
