package com.tcs.xbrl;

/**
 * Raised when a taxonomy or instance document cannot be read or resolved.
 */
public class ValidationException extends Exception {

	private static final long serialVersionUID = 1L;

	public ValidationException(String message) {
		super(message);
	}

	public ValidationException(String message, Throwable cause) {
		super(message, cause);
	}
}
