package com.Dradedex.Mobile.Seoul.Music.Awards2016.Setting;

class MyTicketLogColumn {
	public String 
		Column1 = null,
		Column2 = null,
		Column3 = null;
	MyTicketLogColumn(String Column1, String Column2, String Column3) {
		this.Column1 = Column1;
		this.Column2 = Column2;
		this.Column3 = Column3;
	}
}
