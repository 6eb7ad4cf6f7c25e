/*
 * An IOException that keeps the original I/O failure as its cause and records the URL of the
 * request that failed.
 */
package app.network.exception;

import java.io.IOException;

import okhttp3.Request;

public class RequestUrlException extends IOException {
	private final String url;

	public RequestUrlException(IOException e, Request request) {
		super(e);
		url = request.url().toString();
	}

	public String getUrl() {
		return url;
	}
}
