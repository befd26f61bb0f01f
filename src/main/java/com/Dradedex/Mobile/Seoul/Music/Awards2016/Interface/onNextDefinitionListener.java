/*
 * Single-method callback; implementors define setReconnectNextListener, taking no arguments.
 */
package com.Dradedex.Mobile.Seoul.Music.Awards2016.Interface;

public interface onNextDefinitionListener {
	public void setReconnectNextListener();
}
