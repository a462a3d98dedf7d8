/*
 * Calls onEmpty on the main thread, but only when no cached result was accepted.
 */
package com.dalsaria.www.request;

class EmptyResultRunnable implements Runnable {
	final BaseRequest request;
	
	EmptyResultRunnable(BaseRequest request){
		this.request = request;
	}
	
	public void run() {
		if(!request.hasResult){
			request.onEmpty();
		}
	}
}
