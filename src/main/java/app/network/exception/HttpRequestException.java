/*
 * An IOException that records the method, URL and request body of a failed HTTP call, plus the
 * response status code and response body. Its stack trace is shortened so that it starts at the
 * first frame outside the HTTP libraries and ErrorMappingInterceptor.
 */
package app.network.exception;

import app.network.interceptor.ErrorMappingInterceptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

public class HttpRequestException extends IOException {

	private final String method;
	private final String url;
	private final String requestBody;
	private final int code;
	private final String responseBody;

	/**
	 * The constructor reads the response body with ResponseBody.string(), which consumes the body,
	 * so the response body cannot be read again after this exception is built.
	 */
	public HttpRequestException(Request request, Response response) {
		super();
		this.method = request.method();
		this.url = request.url().toString();
		this.requestBody = readRequestBody(request);

		this.code = response.code();
		this.responseBody = readResponseBody(response);
		trimStackTrace();
	}

	private String readRequestBody(Request request) {
		try {
			// Writes the body into an okio Buffer to capture its text. If there is no body, or
			// writing fails, the result is null instead of an exception.
			RequestBody bodyCopy = request.newBuilder().build().body();

			if(bodyCopy == null) {
				return null;
			}

			Buffer requestBodyBuffer = new Buffer();
			bodyCopy.writeTo(requestBodyBuffer);

			// Decodes the buffered bytes as UTF-8, whatever the body's declared content type.
			return requestBodyBuffer.readUtf8();
		} catch(IOException ignored) {
		}

		return null;
	}

	private String readResponseBody(Response response) {
		try {
			ResponseBody body = response.body();
			if (body == null) {
				return null;
			}
			// A missing body or a read failure leaves responseBody null, so getResponseBody() and
			// toString() can show null.
			return body.string();
		} catch (IOException ignored) {
		}
		return null;
	}

	// Removes the leading OkHttp, Retrofit and interceptor frames from the stack trace.
	private void trimStackTrace() {
		StackTraceElement[] traces = this.getStackTrace();
		List<StackTraceElement> filteredStackStack = new ArrayList<>(Arrays.asList(traces));
		int popIndex = 0;
		// Stops at the first frame that does not match, so matching frames deeper in the stack are
		// kept.
		for (int i = 0; i < traces.length; i++) {
			if (traces[i].getClassName()
					.contains("okhttp3") || traces[i].getClassName()
					.contains("retrofit2") || traces[i].getClassName()
					.equals(ErrorMappingInterceptor.class.getName())) {
				// Each removal shifts later entries left, so i - popIndex is the current position.
				// For frames [okhttp3.A, okhttp3.B, app.C], i=0 removes index 0, i=1 removes index
				// 0 again, and i=2 breaks, leaving [app.C].
				filteredStackStack.remove(i - popIndex);
				popIndex++;
			} else {
				break;
			}
		}
		StackTraceElement[] newStack = new StackTraceElement[filteredStackStack.size()];
		filteredStackStack.toArray(newStack);
		this.setStackTrace(newStack);
	}

	public String getResponseBody() {
		return responseBody;
	}

	public int getCode() {
		return code;
	}

	/**
	 * Builds a multi-line, tab-indented text of URL, method, status code and response body.
	 */
	@Override public String toString() {
		return "HttpRequestException {\n" + "\tRequest : {\n" + "\t\tURL: " + url + "\n\t\tMethod: " + method + "\n"
				+ "\t}\n" + "\tResponse : {\n" + "\t\tCode: " + code + "\n" + "\t\tBody: " + responseBody + "\n"
				+ "\t}\n" + "}";
	}
}
