/*
 * Reports onError with code 0 and no message, then calls onFinish only when lastResponse is set;
 * exceptions are only logged.
 */
package com.dalsaria.www.request;

class ErrorRunnable implements Runnable {
	final BaseRequest request;
	
	ErrorRunnable(BaseRequest request){
		this.request = request;
	}
	
	public void run(){
		try {
			this.request.onError(0, null);
			
			if(null != request.lastResponse){
				request.onFinish();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
