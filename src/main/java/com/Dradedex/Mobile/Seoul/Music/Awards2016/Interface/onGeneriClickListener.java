/*
 * Click callback with an id and type; ActivityMajorVoteList switches on id.
 */
package com.Dradedex.Mobile.Seoul.Music.Awards2016.Interface;

public interface onGeneriClickListener {
	public void setGenericClickListener(int id, int type);
}
