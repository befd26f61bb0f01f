/*
 * Shows a title and a subtitle in the fragment_display layout. The texts go into arguments, are
 * read back in onCreate and are written to the two text views in onActivityCreated, once the view
 * exists.
 */
package com.Dradedex.Mobile.Seoul.Music.Awards2016.MajorVoteList;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Dradedex.Mobile.Seoul.Music.Awards2016s.China.R;

public class FragmentMajorDisplay extends Fragment
{
	private String STR_Title = null;
	private String STR_SubTitle = null;

	private TextView txtDisplaySubTitle = null;
	private TextView txtDisplayTitle = null;

	/**
	 * Android uses this constructor when it recreates the fragment, restoring the arguments it
	 * saved.
	 */
	public FragmentMajorDisplay ()
	{
	}

	// The texts go in the arguments, which Android keeps when it makes the fragment again.
	public FragmentMajorDisplay (String STR_SubTitle, String STR_Title)
	{
		Bundle args = new Bundle ();
		args.putString ("STR_Title", STR_Title);
		args.putString ("STR_SubTitle", STR_SubTitle);
		setArguments (args);
	}
	
	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
		// Requires the arguments to be set, as the two-argument constructor does.
		STR_Title = getArguments ().getString ("STR_Title");
		STR_SubTitle = getArguments ().getString ("STR_SubTitle");
	}

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate (R.layout.fragment_display, null);
	}

   
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		 
		// getView is non-null here because onCreateView has already returned the inflated layout.
		txtDisplayTitle = (TextView)getView().findViewById (R.id.txtDisplayTitle);
		txtDisplaySubTitle = (TextView)getView().findViewById (R.id.txtDisplaySubTitle);

		// title holds "title;subtitle"
		String[] STR_Title_Split = STR_Title.split(";");
		
		// "A;B;C" sets title A and subtitle B, while "A" or "A;" shows the subtitle passed in.
		txtDisplaySubTitle.setText(STR_Title_Split.length > 1 ? STR_Title_Split[1] : STR_SubTitle);
		// An empty title shows blank, and ";B" gives a blank title with subtitle B. The title must
		// not be null, or split throws.
		txtDisplayTitle.setText(STR_Title_Split[0]);
	}

}
