package com.Dradedex.Mobile.Seoul.Music.Awards2016.Setting;

class VoteLogColumn {
	public String Column1 = null;
	public String Column2 = null;
	public String Column3 = null;
	public String Column4 = null;
	
	VoteLogColumn(String Column1, String Column2, String Column3, String Column4) {
		this.Column1 = Column1;
		this.Column2 = Column2;
		this.Column3 = Column3;
		this.Column4 = Column4;
	}
}
