/*
 * Single-method callback; implementors define setReconnectListener, taking no arguments.
 */
package com.Dradedex.Mobile.Seoul.Music.Awards2016.Interface;

public interface onDefinitionListener {
	public void setReconnectListener();
}
