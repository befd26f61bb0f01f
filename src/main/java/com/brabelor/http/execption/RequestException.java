package com.brabelor.http.execption;

/**
 * Building an API request failed.
 */
public class RequestException extends Exception {

	public RequestException(String message) {
		super(message);
	}

	public RequestException(Exception cause) {
		super(cause);
	}
}
