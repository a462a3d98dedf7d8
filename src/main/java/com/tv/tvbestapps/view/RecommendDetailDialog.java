/*
 * Detail dialog for one recommended app, showing its icon, title, a size line, a description, a
 * horizontal strip of video and screenshot tiles, and a download button whose text is its state.
 * onCreate builds the views once and starts a DetailDataLoader, whose result or database fallback
 * reaches showDetail. Package-visible fields are shared with helper classes: the listeners read
 * detail and buttonLabels, DownloadTask sets downloading and sends to progressHandler, and
 * DownloadProgressHandler writes progress. setRecommend must be called before the dialog is first
 * created, or onCreate builds nothing.
 */
package com.tv.tvbestapps.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;
import base.utils.AdaptionUtil;

import com.dalsaria.www.image.ImageLoader;
import com.tv.tvbestapps.R;
import com.tv.tvbestapps.appmanage.AppActions;
import com.tv.tvbestapps.appmanage.DbUtil;
import com.tv.tvbestapps.appmanage.LayoutUtil;
import com.tv.tvbestapps.appmanage.PackageUtils;
import com.tv.tvbestapps.appmanage.ThreadUtil;
import com.tv.tvbestapps.bean.DetailData;
import com.tv.tvbestapps.bean.RecommendData;
import com.tv.tvbestapps.bean.ResultWrapper;
import com.tv.tvbestapps.install.InstallConfig;
import com.tv.tvbestapps.net.DownloadThread;

import java.io.File;
import java.util.List;

public class RecommendDetailDialog extends Dialog {
	public RecommendDetailDialog(Context context) {
		super(context, R.style.dialog);
	}

	/**
	 * Current detail record. It stays null until the network or database load succeeds, and
	 * showDetail treats null as failure.
	 */
	DetailData detail;

	private RecommendData recommend;
	/**
	 * Lets onCreate build the layout and request the detail only once per dialog instance.
	 */
	private boolean needsInit = true;
	private ImageView iconView;
	private TextView titleView, dateView, descView;
	private HorizontalScrollView imagesScroll;
	private LinearLayout imagesLayout;
	RecommendDetailProgressbar downloadButton;
	TextView imageCountView;

	/**
	 * These texts double as the button states checked by DownloadButtonListener: 0 download now, 1
	 * downloading, 2 open, 3 has update. Changing a text also changes what the state check
	 * matches.
	 */
	String[] buttonLabels = { "立即下载", "下载中", "打开", "有更新" };

	/**
	 * Unchecked cast to the assignment's type; a view of the wrong type throws ClassCastException
	 * there.
	 */
	@SuppressWarnings("unchecked")
	private <T> T findView(View rootView, int id) {
		return (T) rootView.findViewById(id);
	}

	/**
	 * Built with the no-argument Handler constructor while the dialog is being constructed, so it
	 * uses that thread's looper; DownloadTask sends to it from a pool thread.
	 */
	Handler progressHandler = new DownloadProgressHandler(this);
	/**
	 * Fraction downloaded, from 0 to 1. DownloadProgressHandler writes it and refresh resets it.
	 */
	float progress;

	private void loadDetail() {
		requestDetail();
	}

	/**
	 * 从数据库读取详情数据并显示
	 */
	final void loadDetailFromDb() {
		// Fallback lookup by the recommendation's appid; only the first row is used, and with no
		// rows detail keeps its previous value.
		List<DetailData> rows = DbUtil.queryList("detail", DetailData.class, "appid=?",
				new String[] { recommend.getAppid() });
		if (rows.size() > 0)
			detail = rows.get(0);
		// Called even when no row was found, so the null branch of showDetail handles the failure.
		showDetail();
	}

	private void requestDetail() {
		// Without a recommendation no request is made and detail stays null.
		if (recommend != null) {
			new DetailDataLoader(this, getContext(), recommend.getView()).submit();
		}
	}

	final void showDetail() {
		if (detail != null) {
			ImageLoader.getInstance().display(detail.getAppico(), iconView);
			titleView.setText(detail.getApptitle());
			dateView.setText(detail.getLastapp() + " / " + detail.getAppsize() + " / " + detail.getDiscount());
			descView.setText(detail.getViewpoint());

			// Comma-separated screenshot URLs, one tile per entry.
			String[] images = detail.getPiclist().split(",");

			// A video gets a leading tile: its cover image in a focusable frame, a centered play
			// icon and a corner label, with clicks going to PlayClickListener.
			if (!detail.getVod().isEmpty()) { // 有视频数据
				FrameLayout container = new FrameLayout(getContext());
				LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(AdaptionUtil
						.scaleX(592), ViewGroup.LayoutParams.MATCH_PARENT);
				imagesLayout.addView(container, containerLayoutParams);
				RelativeLayout tile = new RelativeLayout(getContext());
				tile.setFocusable(true);
				tile.setBackgroundResource(R.drawable.nec_home_det_images_focus_selector);
				LayoutUtil.setPadding(tile, 4, 4, 4, 4);
				container.addView(tile, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				ImageView image = new ImageView(getContext());
				image.setImageResource(R.drawable.nec_home_list_image);
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				ImageLoader.getInstance().display(detail.getVodimg(), image);
				imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				tile.addView(image, imageParams);
				ImageView playIcon = new ImageView(getContext());
				FrameLayout.LayoutParams playParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				playParams.gravity = Gravity.CENTER;
				playIcon.setImageResource(R.drawable.details_icon_play);
				container.addView(playIcon, playParams);
				ImageView label = new ImageView(getContext());
				FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				labelParams.gravity = Gravity.LEFT | Gravity.TOP;
				labelParams.leftMargin = AdaptionUtil.scaleX(4);
				labelParams.topMargin = AdaptionUtil.scaleY(4);
				label.setImageResource(R.drawable.details_label);
				container.addView(label, labelParams);
				tile.setOnClickListener(new PlayClickListener(this));
				// 如果有视频, 则不显示图片数量
				imageCountView.setText("");
			}

			int imageCount = images.length;
			for (int i = 0; i < imageCount; i++) {
				RelativeLayout tile = new RelativeLayout(getContext());
				tile.setFocusable(true);
				tile.setBackgroundResource(R.drawable.nec_home_det_images_focus_selector);
				LayoutUtil.setPadding(tile, 4, 4, 4, 4);
				LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(AdaptionUtil
						.scaleX(592), ViewGroup.LayoutParams.MATCH_PARENT);

				// With a video, every screenshot tile gets a scaled left margin of 24 after the
				// video tile. Without one, the first tile has none: 3 images give margins 0, 24,
				// 24.
				if (!detail.getVod().isEmpty()) {
					containerLayoutParams.leftMargin = AdaptionUtil.scaleX(24);
				} else if (i != 0)
					containerLayoutParams.leftMargin = AdaptionUtil.scaleX(24);

				imagesLayout.addView(tile, containerLayoutParams);

				RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				ImageView image = new ImageView(getContext());
				ImageLoader.getInstance().display(images[i], image);
				imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				tile.addView(image, imageParams);
				tile.setOnClickListener(new ImageClickListener(this, images, i));
				tile.setOnFocusChangeListener(new ImageFocusListener(this, i,images));
			}// ~for

			// Installed and older than appcode gives label 3, installed otherwise gives 2, and not
			// installed gives 0. Integer.valueOf throws NumberFormatException if appcode is not a
			// decimal integer.
			if (PackageUtils.isInstalled(getContext(), detail.getPackname()))
				if (PackageUtils.isVersionBelow(getContext(), detail.getPackname(), Integer.valueOf(detail.getAppcode()))) {
					downloadButton.setText(buttonLabels[3]);
				} else {
					downloadButton.setText(buttonLabels[2]);
				}
			else {
				downloadButton.setText(buttonLabels[0]);
			}

			downloadButton.requestFocus();
			downloadButton.setOnClickListener(new DownloadButtonListener(this));
		} else {
			// Failure path: the dialog closes and ResultWrapper code 1 is posted.
			dismiss();
			EventBus.getDefault().post(new ResultWrapper(1));
		}
	}

	/**
	 * True while a DownloadTask runs; it blocks a second task, and the task clears it when it
	 * ends.
	 */
	boolean downloading;

	final void downloadApk() {
		if (detail != null) {
			String url = detail.getDownurl();
			// The saved file is named after the last path segment of the download URL, so
			// ".../a/b.apk" becomes b.apk in InstallConfig.apkDir.
			final File file = new File(InstallConfig.apkDir, url.substring(url.lastIndexOf("/") + 1));
			// An existing file is installed directly instead of being downloaded again, unless a
			// download is already in progress.
			if (file.exists() && !downloading) {
				AppActions.installApkIfExists(getContext(), file, detail.getPackname());
				dismiss();
			} else if (!downloading) {
				DownloadThread.resumeAll();
				downloading = true;
				// The file is split across five download threads.
				DownloadTask task = new DownloadTask(this, url, 5, file.getPath(), detail.getPackname(),
						detail.getAppid());
				// DownloadTask calls ThreadUtil.shutdown when it ends, so the pool is initialized
				// again before each execute.
				ThreadUtil.initPool();
				ThreadUtil.execute(task);
			}
		}
	}

	public void stopDownload() {
		// Resets the button's progress and cancels every DownloadThread; downloading is left for
		// the task itself to clear.
		downloadButton.resetProgress();
		DownloadThread.cancelAll();
	}

	/**
	 * 对话框关闭后调用: 停止未完成的下载, 进度归零。
	 * 已下载完(progress为1)时不能取消: 还在最后10ms暂停中的下载线程取消时会删除整个文件, 就装不上了
	 */
	public void refresh() {
		if (downloading && progress < 1) {
			stopDownload();
		}
		progress = 0;
	}

	public void setRecommend(RecommendData recommend) {
		this.recommend = recommend;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		if (recommend != null && needsInit) {
			needsInit = false;
			// Requested before the views below are looked up; showDetail, reached from the
			// loader's result, uses those views.
			loadDetail();

			View rootView = LayoutInflater.from(getContext()).inflate(R.layout.recommend_detail, null);
			setContentView(rootView);
			LayoutUtil.setLayoutParams(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
					0, 0, 0, 0);

			// 推荐图片
			iconView = findView(rootView, R.id.iv_icon);
			LayoutUtil.setLayoutParams(iconView, 210, 210, 24, 32, 0, 0);

			// 标题
			titleView = findView(rootView, R.id.tv_title);
			LayoutUtil.setTextSizeScaled(titleView, 44);
			LayoutUtil.setLayoutParams(titleView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
					258, 32, 0, 0);

			// 日期/大小
			dateView = findView(rootView, R.id.tv_date);
			LayoutUtil.setTextSizeScaled(dateView, 24);
			LayoutUtil.setLayoutParams(dateView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
					258, 96, 0, 0);

			// 描述
			descView = findView(rootView, R.id.tv_desc);
			// The description is capped at three lines, with an ellipsis at the end.
			descView.setLines(3);
			descView.setEllipsize(TextUtils.TruncateAt.END);
			LayoutUtil.setTextSizeScaled(descView, 28);
			LayoutUtil.setLayoutParams(descView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
					258, 132, 24, 0);

			// 水平滚动（含详细图片）
			imagesScroll = findView(rootView, R.id.dhl_imgs);
			LayoutUtil.setLayoutParams(imagesScroll, 1044, 334, 24, 272, 0, 0);
			imagesLayout = findView(rootView, R.id.layout_imgs);
			LayoutUtil.setLayoutParams(imagesLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
					0, 0, 0, 0);

			// 图片数量
			imageCountView = findView(rootView, R.id.tv_img_count);
			LayoutUtil.setTextSizeScaled(imageCountView, 22);
			LayoutUtil.setLayoutParams(imageCountView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
					1000, 272, 0, 0);

			// 下载按钮
			downloadButton = findView(rootView, R.id.btn_download);
			LayoutUtil.setLayoutParams(downloadButton, 500, 170, 296, 617, 0, 0);
			downloadButton.setBackgroundResource(R.drawable.nec_home_det_but_back_selector);
			LayoutUtil.setTextSizeScaled(downloadButton, 36);
		}
	}
}
