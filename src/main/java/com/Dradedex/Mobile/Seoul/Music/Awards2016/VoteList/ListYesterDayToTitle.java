/*
 * Wraps a single title string in a public field.
 */
package com.Dradedex.Mobile.Seoul.Music.Awards2016.VoteList;

public class ListYesterDayToTitle {
	
	public String STR_YesterDayTopTitle = null;
	
	public ListYesterDayToTitle(String STR_YesterDayTopTitle)
	{
		this.STR_YesterDayTopTitle = STR_YesterDayTopTitle;
	}
}
