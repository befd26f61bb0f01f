/*
 * One row of vote data, holding its identifiers and display texts as strings plus an integer rank.
 * AdapterMajorVoteList reads these public fields directly when binding each row.
 */
package com.Dradedex.Mobile.Seoul.Music.Awards2016.MajorVoteList;

class ListVoteColumn
{
	public String STR_Seq = null;
	public String STR_Name_KOR = null;
	public String STR_TitleName_KOR = null;
	public String STR_Award = null;
	public String STR_VotePercent = null;
	public int INT_Rank = 0;

	ListVoteColumn (String STR_Seq, String STR_Name_KOR, String STR_TitleName_KOR, String STR_Award, String STR_VotePercent, int INT_Rank)
	{
		this.STR_Seq = STR_Seq;
		this.STR_Name_KOR = STR_Name_KOR;
		this.STR_TitleName_KOR = STR_TitleName_KOR;
		this.STR_Award = STR_Award;
		this.STR_VotePercent = STR_VotePercent;
		this.INT_Rank = INT_Rank;
	}

}
