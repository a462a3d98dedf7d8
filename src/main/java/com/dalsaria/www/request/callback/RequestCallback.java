/*
 * Declares the two hooks a request must supply: fetching a response and receiving delivered data.
 */
package com.dalsaria.www.request.callback;

import com.dalsaria.www.http.model.DataLoader;
import com.dalsaria.www.http.model.DataBean;

public interface RequestCallback<T extends DataBean> {

	public void onResult(int code, T data);

	public DataLoader<T> fetchResponse();

}
