package com.brabelor.http.execption;

/**
 * Reading an API response failed.
 */
public class ParsingException extends Exception {

	public ParsingException(Exception cause) {
		super(cause);
	}
}
