/*
 * Starts HTTP requests through the shared request library and returns the loader that delivers the
 * parsed bean.
 */
package com.tv.tvbestapps.api;

import android.os.Bundle;

import com.dalsaria.www.http.model.DataBean;
import com.dalsaria.www.http.model.DataLoader;
import com.dalsaria.www.http.parser.Parser;
import com.dalsaria.www.http.request.BaseRequest;
import com.dalsaria.www.http.request.HttpRequest;
import com.dalsaria.www.http.request.RequestExecutor;

public class RequestBuilder {

    public static <T extends DataBean,D> DataLoader<T> newRequest(
            Parser<T , D> parser , String url){
        // The parameters are always empty, so everything the server needs must already be in the
        // url.
        Bundle params = new Bundle();
        return execute(new HttpRequest<T, D>(url , params , 8193 , parser , 0));
    }

    public static<T extends DataBean,D> DataLoader<T> execute(BaseRequest<T, D, ?> request){
        // A new executor is created for each request. The returned loader is how the caller gets
        // the parsed result.
        return new RequestExecutor<>().execute(request);
    }
}
