package com.tv.tvbestapps.ui;

import android.content.Context;
import android.view.View;

import com.dalsaria.www.http.model.DataLoader;
import com.dalsaria.www.request.BaseRequest;
import com.tv.tvbestapps.api.RequestBuilder;
import com.tv.tvbestapps.bean.RequiredDataList;
import com.tv.tvbestapps.parse.RequiredParser;

class RequiredListPageLoader extends BaseRequest<RequiredDataList> {
    final RequiredListActivity activity;
    private String url;

    public RequiredListPageLoader(RequiredListActivity activity, Context context, String url) {
        super(context);
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onResult(int statusCode, RequiredDataList data) {
        // A missing or empty page resets paging and falls back to the local data. The no-data
        // dialog is shown only if that also leaves the list empty.
        if (data == null || data.getItems().isEmpty()) {
            activity.page = 0;
            activity.loadFromDb();
            if (activity.requiredList.size() == 0) {
                activity.noDataDialog.show();
                activity.progressBar.setVisibility(View.GONE);
            }
            return;
        }
        if (data.getTotal()==0){
            return;
        }
        // pageCount is rounded up. For example, a total of 25 with pageSize 10 gives
        // 3.
        if(data.getTotal()%activity.pageSize == 0){
            activity.pageCount =   data.getTotal()/activity.pageSize;
        } else {
            activity.pageCount = data.getTotal()/activity.pageSize+1;
        }
        // The first page creates the adapter. Later pages are appended to the same list.
        if (activity.requiredList == null) {
            activity.requiredList = data.getItems();
            activity.setupAdapter();
            activity.progressBar.setVisibility(View.GONE);
        } else {
            activity.requiredList.addAll(data.getItems());
            activity.adapter.notifyDataSetChanged();
        }
        //依次加载下一页，直到最后一页
        if (activity.page<activity.pageCount){
            // The pre-increment stores the next page number before it is requested. Each response
            // then chains the next request until page reaches pageCount.
            activity.loadPage(++activity.page);
        }
    }

    @Override
    public DataLoader<RequiredDataList> fetchResponse() {
        DataLoader<RequiredDataList> loader = RequestBuilder.newRequest(
                new RequiredParser(activity.category), url);
        loader.prepare();
        return loader;
    }
}
