/*
 * Fills the two hooks of the BaseRequest base. fetchResponse shows the activity's progress bar,
 * builds a RecommendParser request for url and runs it synchronously through prepare. onResult
 * then applies the outcome to MainActivity's fields and views.
 */
package com.tv.tvbestapps.ui;

import android.content.Context;
import android.view.View;

import com.dalsaria.www.http.model.DataLoader;
import com.dalsaria.www.request.BaseRequest;
import com.tv.tvbestapps.api.RequestBuilder;
import com.tv.tvbestapps.bean.RecommendList;
import com.tv.tvbestapps.parse.RecommendParser;

/**
 * Loads the recommendations at url. A non-empty result replaces the list; otherwise page steps
 * back and the cache is used.
 */
class RecommendLoadTask extends BaseRequest<RecommendList> {
    final MainActivity activity;
    private String url;
    public RecommendLoadTask(MainActivity activity,Context context, String url) {
        super(context);
        this.activity = activity;
        this.url =url;
    }

    @Override
    public void onResult(int statusCode, RecommendList result) {
        if (result!=null && !result.getItems().isEmpty()) {
            activity.contentLayout.setVisibility(View.VISIBLE);
            activity.recommendations = result.getItems();
            activity.bindRecommendList();
            activity.hideProgress();
        } else {
            activity.page--;
            activity.loadCachedRecommend();
            // This check runs after loadCachedRecommend, so a non-empty cache keeps the content
            // visible and no network dialog is shown; recommendations must be non-null here or
            // size throws.
            if (activity.recommendations.size() == 0) {
                activity.contentLayout.setVisibility(View.GONE);
                activity.networkDialog.show();
                activity.hideProgress();
            }
        }

    }

    @Override
    public DataLoader<RecommendList> fetchResponse() {
        // Runs on the thread that calls fetchResponse, before prepare blocks on the request.
        activity.showProgress();
        DataLoader<RecommendList> request = RequestBuilder.newRequest(new RecommendParser(),url);
        request.prepare();
        return request;
    }
}
