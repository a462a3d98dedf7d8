package com.dalsaria.www.http.request;

import com.dalsaria.www.http.model.DataBean;
import com.dalsaria.www.http.model.DataLoader;

public class RequestExecutor<T extends DataBean> {

	/**
	 * The request runs when the caller calls prepare on the returned loader.
	 */
	public <E extends T> DataLoader<E> execute(BaseRequest<E, ?, ?> request) {
		return new DataLoader<E>(request);
	}
}
