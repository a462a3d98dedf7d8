package com.dalsaria.www.request;

import com.dalsaria.www.data.model.DataResult;

/**
 * Posted before EmptyResultRunnable on the same looper, so its verdict is already set when onEmpty
 * is checked.
 */
class ValidationRunnable implements Runnable {
	final BaseRequest request;
	private final DataResult response;
	
	ValidationRunnable(BaseRequest request, DataResult response){
		this.request = request;
		this.response = response;
	}
	
	@SuppressWarnings("unchecked")
	public void run() {
		request.hasResult = request.isValid(response);
	}
}
