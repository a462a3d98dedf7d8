/*
 * Feeds HorizontalList one image card per recommendation. The list is held by reference, so
 * changes to it show after notifyDataChanged.
 */
package com.tv.tvbestapps.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalsaria.www.image.ImageLoader;
import com.tv.tvbestapps.R;
import com.tv.tvbestapps.bean.RecommendData;

import java.util.List;

/**
 * 每日推荐列表的适配器, 每条推荐一张卡片, 显示它的litimg
 */
public class RecommendAdapter extends ItemAdapter {

    private List<RecommendData> recommendations;

    public RecommendAdapter(List<RecommendData> recommendations) {
        this.recommendations = recommendations;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return recommendations == null ? 0 : recommendations.size();
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        // A new view is built on every call; nothing is recycled.
        ImageView card = new ImageView(parent.getContext());
        card.setScaleType(ImageView.ScaleType.FIT_XY);
        // The placeholder is set first; the display call below may replace it with the loaded
        // image.
        card.setImageResource(R.drawable.nec_home_list_image);
        ImageLoader.getInstance().display(recommendations.get(position).getLitimg(), card);
        return card;
    }
}
