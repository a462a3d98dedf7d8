/*
 * Delivers a fetched response on the main thread. It marks the request completed, copies the
 * message and status code onto it, and dispatches by response code. It then calls finish; failure
 * and error callbacks are skipped when cached data was accepted.
 */
package com.dalsaria.www.request;

import com.dalsaria.www.http.model.DataLoader;

class ResultRunnable implements Runnable {
	final BaseRequest request;
	private final DataLoader response;
	
	ResultRunnable(BaseRequest request, DataLoader response){
		this.request = request;
		this.response = response;
	}
	
	@SuppressWarnings("unchecked")
	public void run() {
		try {
			this.request.completed = true;
			
			// A null response counts as an error, unless cached data already stands in for it.
			if(null == response){
				if(!request.hasResult) request.onError(0, null);
			}else{
				request.message = response.getMessage();
				request.statusCode = response.getStatusCode();
				
				// 259: data delivered, 263: failure, 265: skipped, anything else: error
				if(response.getCode() == 259){
					this.request.onResult(response.getErrorCode(), response.getData());
				}else if(response.getCode() == 263){
					if(!request.hasResult) this.request.onFailure(response.getErrorCode(), request.message);
					// onFinish follows both the failure path and the error path, even when the
					// callback before it was suppressed.
					this.request.onFinish();
				}else if(response.getCode() == 265){
					this.request.onSkipped();
				}else{
					if(!request.hasResult) this.request.onError(response.getErrorCode(), request.message);
					this.request.onFinish();
				}
			}
			
			
			this.request.finish();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
