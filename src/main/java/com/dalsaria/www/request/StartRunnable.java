/*
 * Wraps the request's onStart callback so it can run on the main thread.
 */
package com.dalsaria.www.request;

class StartRunnable implements Runnable {
	final BaseRequest request;
	
	StartRunnable(BaseRequest request){
		this.request = request;
	}
	
	public void run(){
		request.onStart();
	}
}
