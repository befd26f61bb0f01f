/*
 * Binds a list of ListVoteColumn vote entries to the rows of an Android list view. getCount,
 * getItem and getItemId expose the list by position. getView inflates the row layout only when no
 * recycled view is given, caches the row's child views in an AdapterHolder kept as the view's tag,
 * and then fills the thumbnail, rank, percent bar and texts from the entry at that position. An
 * exception while binding is printed and the row is returned with whatever was set before it.
 */
package com.Dradedex.Mobile.Seoul.Music.Awards2016.VoteList;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Dradedex.Mobile.Seoul.Music.Awards2016.MaskTrans;
import com.Dradedex.Mobile.Seoul.Music.Awards2016s.China.R;

import java.util.List;

public class AdapterVoteList extends BaseAdapter 
{
	/**
	 * Kept by reference, not copied, so getCount and getView always read the caller's current
	 * list.
	 */
	List<ListVoteColumn> list = null;
	int layout;
	/**
	 * One field shared by every getView call and reassigned at the start of each, so it only ever
	 * points at the row being bound.
	 */
	private AdapterHolder holder					= null;
	Context context;
	LayoutInflater Inflater = null;
	private MaskTrans maskTrans = null;
	
	//생성자
	public AdapterVoteList(Context _context, int _layout, List<ListVoteColumn> _list)
	{
		context = _context;
		list = _list;
		layout = _layout;
		
		maskTrans = new MaskTrans(_context);					 
		Inflater = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	//리스트 총 갯수. 중요함
	public int getCount() 
	{
		return list.size();
	}

	public Object getItem(int position) 
	{
		return list.get(position);
	}

	public long getItemId(int position) 
	{
		// The id is just the position, so it does not follow an entry if the list is reordered.
		return position;
	}
	
	/**
	 * Holds the looked-up child views of one row so a recycled row skips the findViewById calls.
	 */
	static class AdapterHolder
	{
		ImageView	imgColumnVoteListThumb = null;
		ImageView	imgColumnVoteListBadge = null;
		TextView	txtColumnVoteListName = null,
		 	   		txtColumnVoteListTitle = null,
		 	   		txtColumnVoteListPercent = null,
		 	   		txtColumVoteListRank = null,
		 	   		txtColumnVoteListVoteButton = null;

		ProgressBar pbColumnVoteListPercent  = null;
		LinearLayout layoutColumnVoteList  = null;
	};	
		 	
	public View getView(int position, View convertView, ViewGroup parent) 
	{	
		try
		{
			// A null convertView means the list has no row to recycle, so a new one is inflated
			// and its holder built once.
			if (convertView == null) 
		  	{              
		  		convertView = Inflater.inflate(layout, null);
		  		
		  		holder = new AdapterHolder();
		  		
		  		//컬럼
		  		holder.imgColumnVoteListThumb = (ImageView)convertView.findViewById(R.id.imgColumnVoteListThumb);
		  		holder.imgColumnVoteListBadge = (ImageView)convertView.findViewById(R.id.imgColumnVoteListBadge);
		  		holder.txtColumnVoteListName = (TextView)convertView.findViewById(R.id.txtColumnVoteListName);
		  		holder.txtColumnVoteListTitle = (TextView)convertView.findViewById(R.id.txtColumnVoteListTitle);
		  		holder.txtColumnVoteListPercent = (TextView)convertView.findViewById(R.id.txtColumnVoteListPercent);
		  		holder.txtColumVoteListRank = (TextView)convertView.findViewById(R.id.txtColumVoteListRank);
		  		holder.txtColumnVoteListVoteButton = (TextView)convertView.findViewById(R.id.txtColumnVoteListVoteButton);

		  		//Layout
		  		holder.pbColumnVoteListPercent = (ProgressBar)convertView.findViewById(R.id.pbColumnVoteListPercent);
		  		holder.layoutColumnVoteList = (LinearLayout)convertView.findViewById(R.id.layoutColumnVoteList);
	        	
		  		// Storing the holder as the tag is what lets the else branch below reuse it for
		  		// recycled rows.
		  		convertView.setTag(holder);
	        }
		  	else
		  	{
		  		holder = (AdapterHolder)convertView.getTag();
		  	}
		  	
			// Button text and background are set on every bind because a recycled row keeps what
			// its previous entry left.
			holder.txtColumnVoteListVoteButton.setText(context.getString(R.string.btn_vote_use));
		  	holder.layoutColumnVoteList.setBackgroundColor(Color.parseColor("#ffffffff"));
			// The percent string is parsed as a double and truncated, so "37.8" fills the bar to
			// 37 while the label still shows "37.8%". A null or non-numeric value gives 0, and the
			// rest of this row is still bound.
			int VotePercent = 0;
			try{
				VotePercent = (int)Double.parseDouble(list.get(position).STR_VotePercent);
			}catch(Exception e){}
			
			//썸네일 이미지
		  	try{
				// The drawable name is built from the sequence, so STR_Seq "7" looks up
				// film_2015_7. getIdentifier returns 0 when no such drawable exists, and setting
				// resource 0 clears the background.
				holder.imgColumnVoteListThumb
					.setBackgroundResource(context.getResources().getIdentifier("@drawable/film_2015_"+list.get(position).STR_Seq, "drawable", context.getPackageName()));
			}
			catch(Exception e)
			{
				holder.imgColumnVoteListThumb.setBackgroundResource(R.drawable.default_thumbnail);
			}
			
			// Catches the case where the lookup found nothing and cleared the background rather
			// than throwing.
			if(holder.imgColumnVoteListThumb.getBackground()==null)
				holder.imgColumnVoteListThumb.setBackgroundResource(R.drawable.default_thumbnail);
			
			//순위 1~3 표시
			if (list.get(position).INT_Rank==1) 
			{
				// Ranks 1, 2 and 3 all get this same color and size 25. Any other rank, including
				// the default 0, gets the else branch with size 15.
				holder.txtColumVoteListRank.setTextColor(0xfff51e7b);
				holder.txtColumVoteListRank.setTextSize(25);
			}
			else if (list.get(position).INT_Rank==2) 
			{
				holder.txtColumVoteListRank.setTextColor(0xfff51e7b);
				holder.txtColumVoteListRank.setTextSize(25);
			} 
			else if (list.get(position).INT_Rank==3) {
				holder.txtColumVoteListRank.setTextColor(0xfff51e7b);
				holder.txtColumVoteListRank.setTextSize(25);
			} 
			else
			{
				holder.txtColumVoteListRank.setTextColor(0xff202229);
				holder.txtColumVoteListRank.setTextSize(15);
			}
			
			// In every row the badge is hidden and the numeric rank is shown.
			holder.imgColumnVoteListBadge.setVisibility(ImageView.GONE);			
			holder.txtColumVoteListRank.setVisibility(TextView.VISIBLE);
			holder.txtColumVoteListRank.setText(String.valueOf(this.list.get(position).INT_Rank));

			holder.imgColumnVoteListBadge.bringToFront();
		  	
			//VotePercent Progress
			holder.pbColumnVoteListPercent.setIndeterminate(false);
		  	holder.pbColumnVoteListPercent.setProgressDrawable(context.getResources().getDrawable(R.drawable.background_progress));
			// A maximum of 100 lets the truncated percent be used directly as progress, so "37.8"
			// shows a bar at 37 of 100.
			holder.pbColumnVoteListPercent.setMax(100);
		  	holder.pbColumnVoteListPercent.setProgress(VotePercent);
		  			    			    			    			    
	    	//Adapter
	    	holder.txtColumnVoteListName.setText(this.list.get(position).STR_Name_KOR);		    					
			holder.txtColumnVoteListTitle.setText(this.list.get(position).STR_TitleName_KOR);
			holder.txtColumnVoteListPercent.setText(String.valueOf((this.list.get(position).STR_VotePercent))+"%");

		}
		catch(Exception e)
		{
			// Any failure above ends binding early, and the partly filled row is still returned.
			e.printStackTrace();
		}
        
		this.notifyDataSetChanged();
		
        return convertView;
	}
}
