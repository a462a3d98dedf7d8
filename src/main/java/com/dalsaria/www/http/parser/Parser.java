package com.dalsaria.www.http.parser;

import com.dalsaria.www.http.model.DataBean;

/**
 * Turns a response body into T; D is the type of the rows T holds. Returns null for a body it
 * cannot read.
 */
public interface Parser<T extends DataBean, D> {
	T parse(String body);
}
