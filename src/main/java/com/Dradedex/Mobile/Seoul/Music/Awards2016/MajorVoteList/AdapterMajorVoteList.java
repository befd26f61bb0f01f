/*
 * Binds a list of ListVoteColumn rows to a row layout for a list widget. getView inflates the
 * layout only when no view is passed in for reuse, keeps its child views in an AdapterHolder
 * stored as the view's tag, and then fills the row. It sets a striped background, a thumbnail, a
 * rank badge or rank number, a progress bar and the texts from the item at that position.
 * getCount, getItem and getItemId read the list directly, and the position doubles as the id.
 */
package com.Dradedex.Mobile.Seoul.Music.Awards2016.MajorVoteList;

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

public class AdapterMajorVoteList extends BaseAdapter
{
	Context context;
	List<ListVoteColumn> list;
	LayoutInflater Inflater;
	/**
	 * Resource id of the row layout. It must contain every id looked up in getView, or binding
	 * stops at the first missing view and the exception is printed.
	 */
	int layout;

	public AdapterMajorVoteList (Context context, int layout, List<ListVoteColumn> list)
    {
        this.context = context;
        this.list = list;
		this.layout = layout;
		this.maskTrans = new MaskTrans(context);
		// Fetched once here so each getView call reuses the same inflater.
		this.Inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
	@Override
	public int getCount ( )
	{
		return list.size ( );
	}

	@Override
	public Object getItem (int position)
	{
		return list.get (position);
	}

	@Override
	public long getItemId (int position)
	{
		// Ids are only as stable as positions, so inserting an item shifts the ids of all items
		// after it.
		return position;
	}

	/**
	 * Reassigned on every getView call, so it only ever refers to the holder of the row being
	 * bound at that moment.
	 */
	private AdapterHolder holder = null;

	/**
	 * Caches a row's child views so findViewById runs only when a new row view is inflated, not on
	 * every reuse.
	 */
	static class AdapterHolder
	{
		ImageView imgColumnVoteListThumb = null;
		ImageView imgColumnVoteListBadge = null;
		TextView  txtColumnVoteListName = null;
		TextView  txtColumnVoteListTitle = null;
		TextView  txtColumnVoteListPercent = null;
		TextView  txtColumVoteListRank = null;
		TextView  txtColumnVoteListVoteButton = null;
		ProgressBar pbColumnVoteListPercent = null;
		LinearLayout layoutColumnVoteList = null;
	}

	private MaskTrans maskTrans;
	
	@Override
	public View getView (int position, View convertView, ViewGroup parent)
	{

		try
		{
			if (convertView == null)
			{
				// With a null parent, the layout_* attributes on the row's root element are not
				// applied.
				convertView = Inflater.inflate (layout, null);
	
				holder = new AdapterHolder ( );
	
				holder.imgColumnVoteListThumb = (ImageView)convertView.findViewById (R.id.imgColumnVoteListThumb);
				holder.imgColumnVoteListBadge = (ImageView)convertView.findViewById (R.id.imgColumnVoteListBadge);
				holder.txtColumnVoteListName = (TextView)convertView.findViewById (R.id.txtColumnVoteListName);
				holder.txtColumnVoteListTitle = (TextView)convertView.findViewById (R.id.txtColumnVoteListTitle);
				holder.txtColumnVoteListPercent = (TextView)convertView.findViewById (R.id.txtColumnVoteListPercent);
				holder.txtColumVoteListRank = (TextView)convertView.findViewById (R.id.txtColumVoteListRank);
				holder.txtColumnVoteListVoteButton = (TextView)convertView.findViewById (R.id.txtColumnVoteListVoteButton);
				holder.pbColumnVoteListPercent = (ProgressBar)convertView.findViewById (R.id.pbColumnVoteListPercent);

				holder.layoutColumnVoteList = (LinearLayout)convertView.findViewById (R.id.layoutColumnVoteList);
				
			    // getView reads this tag back when the view is passed in again for reuse.
			    convertView.setTag (holder);
			}
			else
			{
				holder = (AdapterHolder)convertView.getTag ( );
			}
	
			holder.txtColumnVoteListVoteButton.setText(context.getString(R.string.btn_vote_use));
			
			// alternate row background colours
			if (position % 2 == 0) {
				holder.layoutColumnVoteList.setBackgroundColor(Color.parseColor("#FFebecec"));
			} else {
				holder.layoutColumnVoteList.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
			}
			
			// Truncates toward zero, e.g. "37.8" gives 37. Null or non-numeric text gives 0, and the
			// rest of the row is still bound.
			int VotePercent = 0;
			try {
				VotePercent = (int) (Double.parseDouble (list.get (position).STR_VotePercent));
			} catch (Exception e) {}
			
			// thumbnail drawable is looked up by sequence number, falling back to the default one
			try {
				// Seq "12" looks up a drawable named film_2015_12. A missing name gives id 0, and
				// setting resource 0 clears the background without throwing, which the null check
				// below catches.
				holder.imgColumnVoteListThumb.setBackgroundResource(context.getResources().getIdentifier("@drawable/film_2015_" + list.get(position).STR_Seq, "drawable", context.getPackageName()));
			} catch (Exception e) {
				holder.imgColumnVoteListThumb.setBackgroundResource(R.drawable.default_thumbnail);
			}
			
			if (holder.imgColumnVoteListThumb.getBackground() == null) {
				holder.imgColumnVoteListThumb.setBackgroundResource(R.drawable.default_thumbnail);
			}
			
			// Both views are reset first because a reused view may still carry the other state
			// from its last row.
			holder.imgColumnVoteListBadge.setVisibility(ImageView.VISIBLE); 
			holder.txtColumVoteListRank.setVisibility(TextView.GONE);
			
			// Ranks 1 to 3 get badge images, and any other rank, including the default 0, is shown
			// as plain text.
			if (list.get (position).INT_Rank == 1) {
				holder.imgColumnVoteListBadge.setBackgroundResource(R.drawable.badge_1st);
			} else if (list.get (position).INT_Rank == 2) {
				holder.imgColumnVoteListBadge.setBackgroundResource(R.drawable.badge_2nd);
			} else if (list.get (position).INT_Rank == 3) {
				holder.imgColumnVoteListBadge.setBackgroundResource(R.drawable.badge_3th);
			} else {
				holder.imgColumnVoteListBadge.setVisibility(ImageView.GONE);
				holder.txtColumVoteListRank.setVisibility(TextView.VISIBLE);
				holder.txtColumVoteListRank.setText(String.valueOf(list.get (position).INT_Rank));				
			}
			
			// Draws the badge above any sibling that overlaps it.
			holder.imgColumnVoteListBadge.bringToFront();
			
			holder.pbColumnVoteListPercent.setIndeterminate(false);
			holder.pbColumnVoteListPercent.setProgressDrawable(context.getResources().getDrawable(R.drawable.background_progress));	
			// With max 100, a VotePercent of 37 fills 37% of the bar. ProgressBar clamps values
			// outside 0 to 100.
			holder.pbColumnVoteListPercent.setMax(100);
			holder.pbColumnVoteListPercent.setProgress(VotePercent);
			
			holder.txtColumnVoteListName.setText (list.get (position).STR_Name_KOR);
			holder.txtColumnVoteListTitle.setText (list.get (position).STR_TitleName_KOR);
			// Shows the raw string, so "37.8" reads "37.8%" while the bar stops at 37.
			holder.txtColumnVoteListPercent.setText (list.get (position).STR_VotePercent + "%");
			
		}
		catch (Exception Ex)
		{
			// Any earlier failure leaves the row partly bound, and it is still returned.
			Ex.printStackTrace ( );
		}

		this.notifyDataSetChanged ( );
		
		return convertView;
	}
	
}
