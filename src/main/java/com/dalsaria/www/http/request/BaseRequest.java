package com.dalsaria.www.http.request;

import com.dalsaria.www.http.model.DataBean;
import com.dalsaria.www.http.model.DataLoader;
import com.dalsaria.www.http.parser.Parser;

/**
 * A request for url with params of type P, whose answer parser turns into T.
 */
public abstract class BaseRequest<T extends DataBean, D, P> {
	protected final String url;
	protected final P params;
	protected final Parser<T, D> parser;

	public BaseRequest(String url, P params, Parser<T, D> parser) {
		this.url = url;
		this.params = params;
		this.parser = parser;
	}

	/**
	 * Runs on the calling thread and hands what it got to loader.setResult; never throws.
	 */
	public abstract void perform(DataLoader<T> loader);
}
