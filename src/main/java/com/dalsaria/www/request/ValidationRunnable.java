/*
 * On the main thread, asks the request whether its cached data is valid and stores the answer as
 * hasResult, replacing the earlier true.
 */
package com.dalsaria.www.request;

import com.dalsaria.www.http.model.DataBean;

class ValidationRunnable implements Runnable {
	final BaseRequest request;
	private final DataBean response;
	
	ValidationRunnable(BaseRequest request, DataBean response){
		this.request = request;
		this.response = response;
	}
	
	@SuppressWarnings("unchecked")
	public void run() {
		request.hasResult = request.isValid(response);
	}
}
