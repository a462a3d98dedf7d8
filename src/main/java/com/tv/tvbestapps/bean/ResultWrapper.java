/*
 * Pairs a result code with an optional payload of any type. The no-argument constructor leaves
 * code at 0 and payload null.
 */
package com.tv.tvbestapps.bean;

/**
 * @description 封装结果.
 **/
public class ResultWrapper {
	private int code;
	private Object payload;

	public ResultWrapper() {
	}

	public ResultWrapper(int code) {
		this.code = code;
	}

	public ResultWrapper(int code, Object payload) {
		this(code);
		this.payload = payload;
	}

	public int getCode() {
		return code;
	}

	public Object getPayload() {
		return payload;
	}
}
