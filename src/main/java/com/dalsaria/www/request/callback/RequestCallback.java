package com.dalsaria.www.request.callback;

import com.dalsaria.www.data.model.DataLoader;
import com.dalsaria.www.data.model.DataResult;

/**
 * fetchResponse runs on a pool thread; onResult is called on the main thread.
 */
public interface RequestCallback<T extends DataResult> {

	public void onResult(int code, T data);

	public DataLoader<T> fetchResponse();

}
