package com.Dradedex.Mobile.Seoul.Music.Awards2016;

import android.content.Context;

/**
 * Kept by the list adapters for their rows' images; the adapters only create it.
 */
public class MaskTrans {

	private Context context = null;

	public MaskTrans(Context context) {
		this.context = context;
	}
}
