/*
 * GridView adapter that builds each cell from scratch: a square, scaled RelativeLayout with the
 * icon, the title at the bottom and, during a download, a RoundProgressBar over the whole cell.
 * Download state is read from the RequiredData items themselves (status and index). Callers change
 * those fields and then call setData or notifyDataSetChanged to redraw. getEntry turns a row into
 * a DownloadEntry that carries only identity fields.
 */
package com.tv.tvbestapps.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.utils.AdaptionUtil;

import com.dalsaria.www.image.ImageLoader;
import com.dangbeimarket.downloader.entities.DownloadEntry;
import com.dangbeimarket.downloader.entities.DownloadStatus;
import com.tv.tvbestapps.appmanage.LayoutUtil;
import com.tv.tvbestapps.bean.RequiredData;
import com.tv.tvbestapps.view.RoundProgressBar;

import java.util.List;

/**
 * 必备列表的适配器。每格显示图标、名称, 下载中/暂停时在图标上显示进度环
 */
public class RequiredAdapter extends BaseAdapter {

    private Context context;
    private List<RequiredData> list;

    public RequiredAdapter(Context context, List<RequiredData> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty here, but getItem, getEntry and getView read the list
        // directly.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the position, not the app, when the
        // list changes.
        return position;
    }

    /**
     * 该位置应用的下载记录
     */
    public DownloadEntry getEntry(int position) {
        RequiredData data = list.get(position);
        // Only id, url, packName and name are set. Status stays idle and the lengths stay 0, so
        // the entry serves to find a record by id.
        DownloadEntry entry = new DownloadEntry();
        entry.id = data.getAppid();
        entry.url = data.getDownurl();
        entry.packName = data.getPackname();
        entry.name = data.getApptitle();
        return entry;
    }

    /**
     * 该位置的数据, 带有选中/勾选状态
     */
    public RequiredData getItemState(int position) {
        return list.get(position);
    }

    public void setData(List<RequiredData> list) {
        // Replaces the list reference and redraws; null empties the grid.
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * 格子252x252: 图标144居中在上, 名称在底部; 进度环的圆心在(126,126), 正好套住图标
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RequiredData data = list.get(position);
        // convertView is never reused, so each call builds a new cell.
        RelativeLayout cell = new RelativeLayout(context);
        // scale takes the smaller screen ratio, so the cell stays square on any screen.
        cell.setLayoutParams(new AbsListView.LayoutParams(AdaptionUtil.scale(252), AdaptionUtil.scale(252)));

        ImageView iconView = new ImageView(context);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(AdaptionUtil.scale(144),
                AdaptionUtil.scale(144));
        iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // 54 above plus the 144 icon leaves 54 below within 252; the icon's centre is 54 + 72 =
        // 126.
        iconParams.topMargin = AdaptionUtil.scale(54);
        cell.addView(iconView, iconParams);
        ImageLoader.getInstance().display(data.getAppico(), iconView);

        TextView titleView = new TextView(context);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(Color.WHITE);
        LayoutUtil.setTextSizeScaled(titleView, 26);
        titleView.setText(data.getApptitle());
        cell.addView(titleView, titleParams);

        // status为null表示没有下载任务
        DownloadStatus status = data.getStatus();
        if (status != null) {
            // Only waiting, connecting, downloading, paused, pauseding and resumed show the ring.
            // idle, cancelled, completed, error and null show just the icon and title.
            switch (status) {
                case waiting:
                case connecting:
                case downloading:
                case paused:
                case pauseding:
                case resumed:
                    RoundProgressBar progressBar = new RoundProgressBar(context);
                    progressBar.setTextSize(AdaptionUtil.scale(30));
                    // pauseding already draws as paused, so the ring switches when the pause is
                    // requested, not when the thread stops.
                    progressBar.setPause(status == DownloadStatus.paused || status == DownloadStatus.pauseding);
                    // The item's index field is what the ring shows as progress.
                    progressBar.setProgress(data.getIndex());
                    // MATCH_PARENT on both axes spreads the ring over the whole cell. It is added
                    // last, so it draws above the icon and the title.
                    cell.addView(progressBar, new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    break;
                default:
                    break;
            }
        }
        return cell;
    }
}
