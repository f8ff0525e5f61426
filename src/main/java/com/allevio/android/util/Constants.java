package com.allevio.android.util;

/**
 * Option values of a ConnectionRequest and the states reported to a ResponseHandler.
 */
public class Constants {

	/**
	 * The names are the HTTP verbs; HttpConnection passes toString() to setRequestMethod.
	 */
	public static enum HttpMethod {
		GET, POST, PUT, DELETE
	}

	public static enum InputType {
		STRING, NAME_PAIR
	}

	public static enum OutPutType {
		STRING
	}

	public static enum ProtocolType {
		HTTP, HTTPS
	}

	public static enum ConnectionCertificate {
		SSL_VALIDATE
	}

	/**
	 * Only a field type of ConnectionRequest so far; no request sets a priority.
	 */
	public static enum ConnectionPriority {
	}

	public static enum ConnectionStatus {
		IN_QUEUE, IN_PROGRESS
	}
}
