package com.dalsaria.www.http.model;

/**
 * Marks the beans a request delivers.
 */
public interface DataBean {
}
