/*
 * Shows a grid of apps for one category and drives their download and install. onCreate reads
 * list_url and category from the intent and requests page 1 through RequiredListPageLoader. It
 * also registers DownloadWatcher, whose callbacks reach updateStatus to mark matching items. Grid
 * clicks go to startInstall, which passes the selected item's checked and selected state to
 * AppStatusManager. ResultWrapper events arriving on the main thread open or close a menu popup,
 * show toasts or trigger an update click. onDestroy cancels downloads, shuts down the thread pool
 * and posts ResultWrapper(2).
 */
package com.tv.tvbestapps.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.utils.AdaptionUtil;

import com.dangbeimarket.downloader.DownloadManager;
import com.dangbeimarket.downloader.db.DBController;
import com.dangbeimarket.downloader.entities.DownloadEntry;
import com.dangbeimarket.downloader.entities.DownloadStatus;
import com.dangbeimarket.downloader.notify.DataWatcher;
import com.dangbeimarket.lib.dangbeiview.view.grid.FocusScrollGridView;
import com.tv.tvbestapps.R;
import com.tv.tvbestapps.TVApplication;
import com.tv.tvbestapps.adapter.RequiredAdapter;
import com.tv.tvbestapps.appmanage.AppActions;
import com.tv.tvbestapps.appmanage.AppStatusManager;
import com.tv.tvbestapps.appmanage.DbUtil;
import com.tv.tvbestapps.appmanage.LayoutUtil;
import com.tv.tvbestapps.appmanage.LogUtil;
import com.tv.tvbestapps.appmanage.PackageUtils;
import com.tv.tvbestapps.appmanage.ThreadUtil;
import com.tv.tvbestapps.bean.EventDataTip;
import com.tv.tvbestapps.bean.RequiredData;
import com.tv.tvbestapps.bean.ResultWrapper;
import com.tv.tvbestapps.net.DownloadThread;
import com.tv.tvbestapps.view.NoDataDialog;
import com.tv.tvbestapps.view.RequiredView;
import com.tv.tvbestapps.view.ToastHelper;

import de.greenrobot.event.EventBus;

import java.util.List;

public class RequiredListActivity extends BaseActivity<ResultWrapper> implements AdapterView.OnItemClickListener,
        AdapterView.OnItemSelectedListener {
    /**
     * Log tag for every LogUtil call in onEventMainThread.
     */
    private String tag = getClass().getSimpleName();

    private String listUrl;
    /**
     * Filled by loadFromDb from the required table for the current category; onKeyDown and
     * updateStatus both check it for null before use.
     */
    List<RequiredData> requiredList;

    View mainLayout;
    ProgressBar progressBar;
    NoDataDialog noDataDialog;
    private FocusScrollGridView gridView;
    RequiredAdapter adapter;
    /**
     * Number of the last page requested. loadNextPage increments before loading, so the first
     * request asks for page 1; onDestroy resets it to 0.
     */
    int page;
    /**
     * Set by RequiredListPageLoader from the first answer's total.
     */
    int pageCount;
    int mode;
    /**
     * Second argument of the listUrl format in loadPage, after the page index.
     */
    int pageSize = 18;
    /**
     * Grid position last reported by onItemSelected. startInstall, the menu key and event code 7
     * read item state at this position, not at the clicked one.
     */
    private int selectedPosition;

    /**
     * Intent extra, 0 by default; it indexes categoryNames, so any value outside 0 to 5 makes
     * initViews throw ArrayIndexOutOfBoundsException.
     */
    int category;
    private String[] categoryNames = {
            "装机必备",
            "影音必备",
            "系统必备",
            "游戏必备",
            "老人必备",
            "儿童必备"
    };

    /**
     * The same instance is added to DownloadManager in onCreate and removed in onDestroy.
     */
    DataWatcher downloadWatcher = new DownloadWatcher(this);
    private RequiredView menuPopup;

    /**
     * Set by clickSelectedItem just before the programmatic click and passed to
     * handleDownloadClick; only the selected branch of startInstall clears it.
     */
    private boolean pendingClick;

    /**
     * Holds one slot per 100 pixels of the height AdaptionUtil reports, using integer division;
     * for example, a height of 1080 gives 10 slots.
     */
    private Toast[] toasts = new Toast[AdaptionUtil.getHeight() / 100];

    /**
     * Builds a custom toast view with the icon at the left and white text offset to the right of
     * it. The toast is stacked at the top right in the first free slot, so several toasts shown
     * close together do not cover each other.
     */
    private void showToast(Drawable icon, String text) {
        Context context = TVApplication.getContext();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        Toast toast = new Toast(context);
        // 整体
        RelativeLayout container = new RelativeLayout(context);

        // 内容
        RelativeLayout layout = new RelativeLayout(context);
        LayoutUtil.setLayoutParams(layout, ViewGroup.LayoutParams.MATCH_PARENT, 100,
                0, 0, 0, 0);
        container.addView(layout);
        layout.setBackgroundResource(R.drawable.iut);
        int padding = AdaptionUtil.scaleY(10);
        layout.setPadding(padding, padding, padding, padding);

        // 图片
        ImageView iconView = new ImageView(context);
        iconView.setId(17777);
        iconView.setImageDrawable(icon);
        LayoutUtil.setLayoutParams(iconView, 79, 79, 0, 0, 0, 0);
        layout.addView(iconView);

        // 文字
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        // Converts scaled pixels to sp, because setTextSize(float) takes sp; for example, if
        // scaleY(32) returns 48 and scaledDensity is 1.5, the size is 32 sp.
        float textSize = AdaptionUtil.scaleY(32) / displayMetrics.scaledDensity;
        textView.setTextSize(textSize);
        LayoutUtil.setLayoutParams(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                100, 20, 0, 0);
        layout.addView(textView);


        toast.setView(container);
        toast.setDuration(Toast.LENGTH_SHORT);

        // 取第一个空闲的位置，都在显示时用第一个
        int index = 0;
        for (int i = 0; i < toasts.length; i++) {
            // A slot is free when it was never filled or when its stored toast's view is no longer
            // shown.
            if (toasts[i] == null || !toasts[i].getView().isShown()) {
                index = i;
                break;
            }
        }
        toasts[index] = toast;
        // The offset grows by 100 design pixels per slot: slot 2 sits scaleY(200) below the top,
        // 10 scaled pixels from the right edge.
        toast.setGravity(Gravity.TOP | Gravity.RIGHT, AdaptionUtil.scaleX(10),
                AdaptionUtil.scaleY(index * 100));
        toast.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called with a context before anything else in this class; onItemClick later uses the
        // no-argument getInstance.
        DBController.getInstance(this);
        listUrl = getIntent().getStringExtra("list_url");
        category = getIntent().getIntExtra("category", 0);
        setContentView(R.layout.acti_required);
        initViews();
        loadNextPage();
        // 添加下载进度监听器
        DownloadManager.getInstance(this).addObserver(downloadWatcher);
        // The thread pool is created after the first page request is submitted; onDestroy shuts it
        // down.
        ThreadUtil.initPool();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DownloadThread.cancelAll();
        ThreadUtil.shutdown();
        // 注销下载进度监听器
        DownloadManager.getInstance(this).removeObserver(downloadWatcher);
        // Resets the page counter, then posts ResultWrapper(2) to any subscriber of the default
        // EventBus.
        page = 0;
        EventBus.getDefault().post(new ResultWrapper(2));
    }

    /**
     * By EventBus naming, events arrive here on the main thread. Only codes 3 to 7 act; any other
     * code, including the 2 that onDestroy posts, is ignored.
     */
    public void onEventMainThread(ResultWrapper result) {
        switch (result.getCode()) {
            case 3:
                LogUtil.logInfo(tag, "显示菜单");
                // The payload must be a RequiredData, or the cast throws ClassCastException.
                showMenu((RequiredData) result.getPayload());
                break;
            case 4:
                LogUtil.logInfo(tag, "关闭菜单");
                dismissMenu();
                break;
            case 5:
                LogUtil.logInfo(tag, "显示正在卸载toast");
                ToastHelper.show(TVApplication.getContext(), AppActions.progressTexts[0][0]);
                break;
            case 6:
                LogUtil.logInfo(tag, "显示已卸载toast");
                EventDataTip data = (EventDataTip) result.getPayload();
                showToast(data.getIcon(), data.getName());
                break;
            case 7:
                LogUtil.logInfo(tag, "触发菜单更新app操作");
                // Marks the selected item as selected, so startInstall takes its
                // handleDownloadClick branch with pendingClick true. menuPopup must already exist,
                // which holds once showMenu has run.
                adapter.getItemState(selectedPosition).setSelected(true);
                clickSelectedItem();
                menuPopup.setUpdate(false);
                break;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // AdapterChangeListener registration brackets the window lifetime: it is added on attach
        // and removed on detach.
        AttachRegistry.register(this, new AdapterChangeListener(this));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AttachRegistry.unregister(this);
    }

    /**
     * Finds the layout's views, sizes them through LayoutUtil, sets the title from
     * categoryNames[category] and builds the no-data dialog at 800 by 180 scaled pixels.
     */
    private void initViews() {
        mainLayout = findView(R.id.main_layout);

        progressBar = findView(R.id.pb_bar);

        ImageView arrow = findView(R.id.arrow_img);

        TextView title = findView(R.id.title_txt);

        View divider = findView(R.id.divide_view);
        TextView des = findView(R.id.des_txt);
        gridView = findView(R.id.gv_apps);
        // Only the column width is scaled; spacing, padding and cursor offsets below are raw
        // pixels.
        gridView.setColumnWidth(AdaptionUtil.scale(252));
        gridView.setVerticalSpacing(30);
        gridView.setPadding(20, 20, 20, 30);
        gridView.setFocusBitmap(R.drawable.nec_list_focus);
        gridView.setScaleXOffset(1.3f);
        gridView.setScaleYOffset(1.3f);
        gridView.setCursorXOffset(-38);
        gridView.setCursorYOffset(-38);

        LayoutUtil.setLayoutParams(arrow, 26, 40, 90, 94, 0, 0);
        LayoutUtil.setLayoutParams(title, ViewGroup.LayoutParams.WRAP_CONTENT, 50, 12, 83, 0, 0);
        LayoutUtil.setTextSizeScaled(title, 44);
        LayoutUtil.setLayoutParams(divider, ViewGroup.LayoutParams.MATCH_PARENT, 2, 0, 30, 0, 0);
        LayoutUtil.setLayoutParams(des, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0
                , 105, 90, 0);
        LayoutUtil.setTextSizeScaled(des, 30);

        LayoutUtil.setLayoutParams(gridView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                , 90, 190, 55, 0);

        title.setText(categoryNames[category]);

        noDataDialog = new NoDataDialog(this);
        // The window attributes are read, resized and written back; setAttributes is what applies
        // the new size.
        WindowManager.LayoutParams params = noDataDialog.getWindow().getAttributes();
        params.width = AdaptionUtil.scaleX(800);
        params.height = AdaptionUtil.scaleY(180);
        noDataDialog.getWindow().setAttributes(params);
        noDataDialog.getWindow().setBackgroundDrawableResource(R.drawable.axxx);
    }

    final void loadPage(int index) {
         // listUrl is a format string taking the page index and then pageSize, for example 2 and
         // 18; a missing list_url extra leaves it null and String.format throws
         // NullPointerException.
         new RequiredListPageLoader(this,this, String.format(listUrl,index,pageSize)).submit();
    }

    private void loadNextPage() {
        // Incrementing first makes page hold the number of the page being requested.
        page++;
        loadPage(page);
    }


    final void loadFromDb() {
        // The category is matched as text through category + "". Once the adapter exists,
        // setupAdapter does nothing, so later calls only replace requiredList.
        requiredList = DbUtil.queryList("required",
                RequiredData.class,
                "category=?", new String[]{category + ""});
        setupAdapter();
    }

    final void setupAdapter() {
        // The adapter and both grid listeners are attached only once; later calls leave the grid
        // untouched.
        if (adapter == null) {
            adapter = new RequiredAdapter(this, requiredList);
            gridView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            gridView.setOnItemClickListener(this);
            gridView.setOnItemSelectedListener(this);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (menuPopup != null) {
            menuPopup.close();
        }
        // The entry comes from the clicked position, while startInstall reads the checked and
        // selected flags at selectedPosition.
        DBController.getInstance().findByPackName(adapter.getEntry(position).packName);
        startInstall(adapter.getEntry(position));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        selectedPosition = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private void clickSelectedItem() {
        // performItemClick calls onItemClick synchronously, so startInstall sees pendingClick as
        // true. getChildAt counts only visible children, so its view matches selectedPosition only
        // while position 0 is the first one visible.
        pendingClick = true;
        gridView.performItemClick(gridView.getChildAt(selectedPosition),
                selectedPosition, gridView.getItemIdAtPosition(selectedPosition));
    }

    /**
     * Branches on the selected flag at selectedPosition. The selected branch passes the current
     * checked flag and pendingClick, then clears pendingClick and flips checked, so successive
     * calls alternate between true and false. The other branch passes checked twice, plus
     * selected, which is false there.
     */
    private void startInstall(DownloadEntry entry) {
        boolean checked = adapter.getItemState(selectedPosition).isChecked();
        boolean selected = adapter.getItemState(selectedPosition).isSelected();
        if (selected) {
            AppStatusManager.getInstance().handleDownloadClick(this,
                    entry.packName,
                    Integer.valueOf(entry.id),
                    new AppDownloadActionListener(this,entry),
                    true,
                    adapter.getItemState(selectedPosition).isChecked(), pendingClick);
            pendingClick = false;
            adapter.getItemState(selectedPosition).setChecked(!adapter.getItemState(selectedPosition).isChecked());
        } else {
            AppStatusManager.getInstance().handleDownloadClickWithRun(this,
                    entry.packName,
                    Integer.valueOf(entry.id),
                    new AppDownloadActionListenerAlt(this,entry),
                    true,
                    checked, adapter.getItemState(selectedPosition).isChecked(), selected);
        }
    }

    /**
     * Builds a new RequiredView on every call, replacing menuPopup, shows it in a popup and dims
     * the main layout to 40% alpha.
     */
    private void showMenu(RequiredData data) {
        menuPopup = new RequiredView(this);
        menuPopup.setData(data);
        showPopup(menuPopup);
        mainLayout.setAlpha(0.4f);
        menuPopup.setUpdate(false);


    }

    private void showPopup(RequiredView view) {
        // The final true makes the popup focusable, so key events go to it while it is shown.
        PopupWindow popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        Drawable drawable = getResources().getDrawable(R.drawable.required_back);
        popupWindow.setBackgroundDrawable(drawable);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.LEFT, 0, 0);
        popupWindow.setOnDismissListener(new PopupDismissListener(this));
    }

    private void dismissMenu() {
        // The popup and the alpha are not touched here; closing is left to a BackKeyThread on a
        // new thread.
        startWorker();
    }

    private void startWorker() {
        new BackKeyThread(this).start();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both keys still go on to super.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            this.finish();
        }
        if (keyCode == KeyEvent.KEYCODE_MENU && requiredList != null && selectedPosition < requiredList.size()) {
            // Only once requiredList holds the selected item. The menu opens only for installed
            // apps.
            RequiredData data = requiredList.get(selectedPosition);
            if (data != null) {
                if (PackageUtils.isInstalled(this, data.getPackname())) {
                    showMenu(data);
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Searches by package name and updates only the first match. Every status is stored, but only
     * downloading also stores progress through setIndex. As a result, the 100 that DownloadWatcher
     * sends on completion is not stored. The adapter then receives the whole list again.
     */
    final void updateStatus(String packName, DownloadStatus status, int progress) {

        if (requiredList == null || requiredList.size() <= 0) return;
        for (int i = 0; i < requiredList.size(); i++) {
            if (requiredList.get(i).getPackname().equals(packName)) {
                requiredList.get(i).setStatus(status);
                switch (status) {
                    case downloading:
                        requiredList.get(i).setIndex(progress);
                        break;
                    default:
                        break;
                }
                ((RequiredAdapter) gridView.getAdapter()).setData(requiredList);
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Enabled here; only the home screen below disables it, in its onDestroy.
        DbUtil.enable();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
