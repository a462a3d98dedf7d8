/*
 * Fetches one app's detail record over the network for RecommendDetailDialog and hands the parsed
 * result back to it. fetchResponse builds the request from the dialog's detail URL with a
 * DetailParser. onResult either stores the record on the dialog and renders it, or falls back to
 * the dialog's local database copy.
 */
package com.tv.tvbestapps.view;

import android.content.Context;

import de.greenrobot.event.EventBus;

import com.dalsaria.www.http.model.DataLoader;
import com.dalsaria.www.request.BaseRequest;
import com.tv.tvbestapps.api.RequestBuilder;
import com.tv.tvbestapps.bean.DetailData;
import com.tv.tvbestapps.bean.ResultWrapper;
import com.tv.tvbestapps.parse.DetailParser;

class DetailDataLoader extends BaseRequest<DetailData> {

	final RecommendDetailDialog dialog;

	private String url;

	public DetailDataLoader(RecommendDetailDialog dialog, Context context, String url) {
		super(context);
		this.dialog = dialog;
		this.url = url;
	}

	@Override
	public void onResult(int statusCode, DetailData resultData) {
		if (resultData == null) { // 没有获取到数据时从数据库读取
			dialog.loadDetailFromDb();
			// The database lookup can also find nothing; then the dialog is closed and
			// ResultWrapper code 1 is posted on the EventBus.
			if (dialog.detail == null) {
				dialog.dismiss();
				EventBus.getDefault().post(new ResultWrapper(1));
			}
		} else {
			dialog.detail = resultData;
			dialog.showDetail();
		}
	}

	@Override
	public DataLoader<DetailData> fetchResponse() {
		DataLoader<DetailData> dataLoader = RequestBuilder.newRequest(new DetailParser(), url);
		dataLoader.prepare();
		return dataLoader;
	}

}
