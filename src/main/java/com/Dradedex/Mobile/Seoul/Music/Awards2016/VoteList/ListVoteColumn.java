/*
 * Holds one vote entry as public fields: sequence, name, title, award and vote percent as strings,
 * plus an integer rank. AdapterVoteList reads these when it binds a row.
 */
package com.Dradedex.Mobile.Seoul.Music.Awards2016.VoteList;

class ListVoteColumn 
{
	public String STR_Seq = null,
  	   	   		  STR_Name_KOR = null,
  	   	   		  STR_TitleName_KOR = null,
  	   	   		  STR_Award = null,
  	   	   		  STR_VotePercent = null;
	public int INT_Rank = 0;	
	ListVoteColumn(String _seq, String _name, String _title, String _constant, String _vote, int _rank)
	{
		STR_Seq = _seq;					    	     // Seq (PK)
		STR_Name_KOR = _name;
		STR_TitleName_KOR = _title;			     // 제목
		STR_Award = _constant;
		// Kept as text, and AdapterVoteList parses it for the progress bar.
		STR_VotePercent = _vote;
		INT_Rank = _rank;
	}
}
