package com.dalsaria.www.http.model;

import com.dalsaria.www.http.request.BaseRequest;

/**
 * One request and, once prepare has run, what it got. The code is 259 (delivered) whether data
 * came or not: a server that can't be reached, an HTTP error or a body the parser can't read leave
 * data null, so the caller's onResult gets null and falls back to its cache.
 */
public class DataLoader<T extends DataBean> {
	private final BaseRequest<T, ?, ?> request;
	private String[] parts;
	private String message;
	private int statusCode;
	private int code;
	private int errorCode;
	private T data;

	public DataLoader(BaseRequest<T, ?, ?> request) {
		this.request = request;
	}

	/**
	 * Runs the request on the calling thread; never throws.
	 */
	public void prepare() {
		request.perform(this);
	}

	/**
	 * Called by the request. parts is null when no body was read; errorCode is 0 with data, else -1.
	 */
	public void setResult(int statusCode, String message, String[] parts, T data) {
		this.code = 259;
		this.statusCode = statusCode;
		this.message = message;
		this.parts = parts;
		this.data = data;
		this.errorCode = data == null ? -1 : 0;
	}

	/**
	 * url, HTTP status and the body's size in bytes.
	 */
	public String[] getParts() {
		return parts;
	}

	public String getMessage() {
		return message;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public int getCode() {
		return code;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public T getData() {
		return data;
	}
}
