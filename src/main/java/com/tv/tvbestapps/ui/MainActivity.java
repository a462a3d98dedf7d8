/*
 * Main TV screen that shows a horizontal list of daily recommended apps with date tags above it,
 * plus six category tiles that each open RequiredListActivity with their own list URL. initViews
 * sizes every view through the scaling helpers, builds the category entries, prepares the install
 * directory once per process, and requests recommendation page 1 through RecommendLoadTask. The
 * recommendations list is shared state: bindRecommendList, buildDateTabs and showDetail all read
 * it, and selectedIndex picks which date tag highlightDate enlarges. The category tiles stay
 * unfocusable until bindRecommendList runs, and event-bus messages (ResultWrapper codes 1, 2 and
 * 8) drive the no-data dialog, apk cleanup and the image gallery.
 */
package com.tv.tvbestapps.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import base.utils.AdaptionUtil;

import com.tool.background.PushManager;
import com.tv.tvbestapps.R;
import com.tv.tvbestapps.adapter.RecommendAdapter;
import com.tv.tvbestapps.api.ApiConstants;
import com.tv.tvbestapps.appmanage.DbUtil;
import com.tv.tvbestapps.appmanage.LayoutUtil;
import com.tv.tvbestapps.appmanage.LogUtil;
import com.tv.tvbestapps.appmanage.StorageUtil;
import com.tv.tvbestapps.bean.AllRequiredData;
import com.tv.tvbestapps.bean.IndexedArray;
import com.tv.tvbestapps.bean.RecommendData;
import com.tv.tvbestapps.bean.ResultWrapper;
import com.tv.tvbestapps.install.InstallConfig;
import com.tv.tvbestapps.view.DalsariaHorizontalListView;
import com.tv.tvbestapps.view.DalsariaRelativeLayoutAsScroll;
import com.tv.tvbestapps.view.ImageGalleryDialog;
import com.tv.tvbestapps.view.ItemClickCallback;
import com.tv.tvbestapps.view.NoDataDialog;
import com.tv.tvbestapps.view.RecommendDetailDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 主界面，包含推荐和分类
 */
public class MainActivity extends BaseActivity<ResultWrapper> implements ItemClickCallback{

    /**
     * Log tag for LogUtil calls; it is the runtime simple class name, so a subclass would log
     * under its own name.
     */
    private final String tag = getClass().getSimpleName();
    /**
     * 子分类的icon
     */
    private int[] categoryIcons = new int[]{ R.drawable.appselected_installed,R.drawable.appselected_video,R
            .drawable.appselected_video,R.drawable.appselected_game,R.drawable.appselected_elder,R.drawable
            .appselected_children };
    /**
     * 根布局
     */
    private ScrollView scrollView;
    /**
     * 加载框
     */
    private ProgressBar progressBar;

    /**
     * 显示推荐列表的根布局
     */
    View contentLayout;

    /**
     * 对推荐描述的textview
     */
    private TextView descText;

    /**
     * 显示推荐列表的listview
     */
    private DalsariaHorizontalListView recommendList;

    /**
     * 日期标签的滚动框
     */
    HorizontalScrollView dateScroll;

    /**
     * 日期标签的容器
     */
    private LinearLayout dateContainer;

    /**
     * 推荐列表的适配器
     */
    private RecommendAdapter recommendAdapter;

    /**
     * 游戏、应用的分类
     */
    private List<AllRequiredData> categories;

    /**
     * 大菜单
     */
    private DalsariaRelativeLayoutAsScroll requiredLayout;

    /**
     * 对应每日推荐列表中的RecommendData数据
     */
    List<RecommendData> recommendations;

    /**
     * 当前页，启动的时候，会自动执行page++
     */
    int page;

    /**
     * 当前选中的item的index
     */
    int selectedIndex;
    /**
     * 提示网络错误的对话框
     */
    NoDataDialog networkDialog;

    /**
     * 每日推荐的弹出层
     */
    RecommendDetailDialog detailDialog;

    /**
     * 初始化
     */
    private void initViews(){
        // findView only works after setContentView in onCreate, so initViews must run after it.
        // The progress spinner is given a scaled 100 by 100 size.
        scrollView = findView(R.id.sv_main);
        progressBar = findView(R.id.pb_progressBar);
        ViewGroup.LayoutParams progressLayoutParams = progressBar.getLayoutParams();
        progressLayoutParams.width = AdaptionUtil.scale(100);
        progressLayoutParams.height = AdaptionUtil.scale(100);
        progressBar.setLayoutParams(progressLayoutParams);
        contentLayout = findView(R.id.layout_content);
        TextView textView = findView(R.id.tv_every);
        LayoutUtil.setLayoutParams(textView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,
                60,38,0,0);
        LayoutUtil.setTextSizeScaled(textView,36);
        //设置推荐描述的属性
        descText = findView(R.id.tv_main_desc);
        LayoutUtil.setTextSizeScaled(descText,36);
        LayoutUtil.setLayoutParams(descText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                0, 43, 30, 0);
        descText.setText("汇聚最好玩的电视应用");
        descText.setTextColor(Color.parseColor("#f1f1f1"));

        //设置推荐应用列表的属性
        recommendList = findView(R.id.tvhgv_recommend);
        recommendList.setSize(ViewGroup.LayoutParams.MATCH_PARENT,610);
        recommendList.setPadding(82,0,0,0);
        recommendList.setCursorBounds(400,490,24,48,0,0);
        recommendList.setEndLastWidth(100);
        dateScroll = findView(R.id.hsv_date);
        LayoutUtil.setLayoutParams(dateScroll,ViewGroup.LayoutParams.MATCH_PARENT,50,0,26,0,0);
        LayoutUtil.setPadding(dateScroll,90,0,0,0);
        // The date strip only acts as an indicator, so it can neither take focus nor take clicks;
        // D-pad focus stays on the recommendation list and the tiles.
        dateScroll.setFocusable(false);
        dateScroll.setClickable(false);
        dateContainer = new LinearLayout(this);
        // HorizontalScrollView is a FrameLayout, so its child needs FrameLayout parameters.
        dateContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        dateScroll.addView(dateContainer);
        // With clipping off, a date tag enlarged by highlightDate can draw past the strip's bounds
        // and padding instead of being cut off.
        dateScroll.setClipChildren(false);
        dateScroll.setClipToPadding(false);
        //设置日期标签下边的线
        View lineView = findView(R.id.v_line);
        LayoutUtil.setLayoutParams(lineView,ViewGroup.LayoutParams.MATCH_PARENT,2,90,0,0,0);

        //设置分区列表的属性
        requiredLayout = findView(R.id.tvrlag_all_required);
        LayoutUtil.setPadding(requiredLayout,90,30,90,48);
        View view = findView(R.id.btn_installed);
        LayoutUtil.setLayoutParams(view,270,220,0,0,0,0);
        // The tags 0 to 5 set on the six tiles match the indices of the categories list built
        // below and the switch cases in onCategoryClick.
        view.setTag(0);
        view = findView(R.id.btn_video);
        LayoutUtil.setLayoutParams(view,270,220,22,0,0,0);
        view.setTag(1);
        view = findView(R.id.btn_system);
        LayoutUtil.setLayoutParams(view,270,220,22,0,0,0);
        view.setTag(2);
        view = findView(R.id.btn_game);
        LayoutUtil.setLayoutParams(view,270,220,22,0,0,0);
        view.setTag(3);
        view = findView(R.id.btn_elder);
        LayoutUtil.setLayoutParams(view,270,220,22,0,0,0);
        view.setTag(4);
        view = findView(R.id.btn_children);
        LayoutUtil.setLayoutParams(view,270,220,22,0,0,0);
        view.setFocusable(false);
        view.setTag(5);
        // All six tiles start unfocusable, so focus cannot land on an empty menu while
        // recommendations load; bindRecommendList makes them focusable again.
        setViewsFocusable(false,R.id.btn_installed,R.id.btn_video,R.id.btn_system,R.id.btn_game,R.id.btn_elder,R.id.btn_children);

        //设置监听
        recommendList.setOnScrollChangedListener(new MainScrollListener(this));
        recommendList.setOnItemSelectListener(new MainItemSelectListener(this));
        //构建子分类
        categories = new ArrayList<AllRequiredData>();
        // One AllRequiredData is built per entry in categoryIcons, so six in all, with index i as
        // page. The URL is URL_API_AQUIRED plus i+85 plus the page and page-size placeholders:
        // index 0 gives the constant followed by 85&page=%d&pagesizes=%d. The placeholders are
        // left unfilled here.
        for (int i = 0, s = categoryIcons.length;i<s;i++){
            AllRequiredData data = new AllRequiredData();
            data.setCategoryId(categoryIcons[i]);
            data.setPage(i);
            data.setUrl(new StringBuilder(ApiConstants.URL_API_AQUIRED).append(i+85).append("&page=%d&pagesizes=%d").toString());
            categories.add(data);
        }

        /**
         * 大菜单的点击监听
         */
        requiredLayout.setOnChildClickListener(new MainClickListener(this));

        // initStorage runs before the first load request, so the install directory and installer
        // flags are set before any download can start.
        initStorage();
        networkDialog = new NoDataDialog(this);
        // The no-data dialog window is sized through the X and Y scalers, so it keeps the same
        // proportions on any screen resolution.
        WindowManager.LayoutParams params =  networkDialog.getWindow().getAttributes();
        params.width = AdaptionUtil.scaleX(800);
        params.height = AdaptionUtil.scaleY(180);
        networkDialog.getWindow().setAttributes(params);
        networkDialog.getWindow().setBackgroundDrawableResource(R.drawable.axxx);

        // page starts at 0, so the pre-increment makes the first request fetch page 1, which is
        // URL_API_TUIJIAN followed by 1.
        recommendations = new ArrayList<RecommendData>();
        ++page;
        loadRecommend(page);
    }

    /**
     * Shows the recommendation's images in a dialog scaled to the full 1920 by 1080 design size,
     * centred, on a translucent background. It is opened by event code 8.
     */
    private void showImageDialog(IndexedArray array){
        ImageGalleryDialog dialog = new ImageGalleryDialog(this,array);
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = AdaptionUtil.scaleX(1920);
        params.height = AdaptionUtil.scaleY(1080);
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.translate);
    }
    /**
     * 删除某个路径下的文件
     * @param filePath
     */
    private void clearDirectory(String filePath){
        // Walks the tree breadth-first with a queue. Every regular file is deleted, but
        // directories, including the root, are kept. A path that is a file is left alone. If
        // listFiles returns null for any queued directory, for example a missing root, the whole
        // walk stops at once.
        LinkedList<File> fileQueue = new LinkedList<File>();
        File file = new File(filePath);
        if (file.isFile()) return;//传入的是文件时不处理
        fileQueue.add(file);
        while (!fileQueue.isEmpty()) {
            File temp = fileQueue.removeFirst();
            File[] tempFiles = temp.listFiles();
            if (tempFiles == null) {
                return;
            }
            for (int i = 0, s = tempFiles.length; i < s; i++) {
                File tempFile = tempFiles[i];
                if (tempFile.isDirectory()) {
                    fileQueue.add(tempFile);
                } else {
                    tempFile.delete();
                }
            }
        }
    }

    /**
     * 显示和隐藏进度条
     */
    final void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void loadRecommend(int page){
        // Builds the page URL by appending the page number to URL_API_TUIJIAN and submits the load
        // task; the activity is passed in both constructor slots.
        new RecommendLoadTask(this,this,new StringBuilder(ApiConstants.URL_API_TUIJIAN).append(page).toString()).submit();
    }

    final void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * 改变标签的大小。充当指示器的作用
     * @param position position是日期的position
     */
    final void highlightDate(int position){
        // getChildAt returns null when position is outside the tags, so nothing changes. Tags are
        // matched by text, not index, so every tag with the same date as the selected one is
        // enlarged. With dates A, A, B and position 1, tags 0 and 1 get size 42 with no padding,
        // and tag 2 gets size 36 with 2 bottom padding.
        final TextView view = (TextView) dateContainer.getChildAt(position);
        if (view == null) return;
        for (int i = 0,s=dateContainer.getChildCount();i<s;i++){
            TextView tv = (TextView) dateContainer.getChildAt(i);
            if (TextUtils.equals(tv.getText().toString(),view.getText().toString())){
                LayoutUtil.setTextSizeScaled(tv,42);
                tv.setPadding(0,0,0,0);
            }else {
                LayoutUtil.setTextSizeScaled(tv,36);
                tv.setPadding(0,0,0,2);
            }
        }
    }

    /**
     * 读取缓存的推荐数据
     */
    final void loadCachedRecommend(){
        // Replaces the in-memory list with the rows stored in the recommend table, then rebinds,
        // so the list and date tags show cached data.
        recommendations = DbUtil.queryList("recommend", RecommendData.class,null,null);
        bindRecommendList();
    }

    private void showDetail(int position){
        // An empty list returns early, so clicks before data arrive do nothing. The analytics
        // event uses a 1-based position: position 0 sends click-tuijian1.
        if (recommendations.size()==0) return;
        final RecommendData data = recommendations.get(position);
        LogUtil.logInfo(tag,"显示position"+position+"上的详情");
        if (data != null) {
            MobclickAgent.onEvent(this,"click-tuijian"+(position+1));
            detailDialog = new RecommendDetailDialog(this);
            detailDialog.setRecommend(data);
            detailDialog.show();
            // Window attributes are changed after show(); the detail window is a scaled 1092 by
            // 798 and gets MainDismissListener when it closes.
            WindowManager.LayoutParams params =  detailDialog.getWindow().getAttributes();
            params.width = AdaptionUtil.scaleX(1092);
            params.height = AdaptionUtil.scaleY(798);
            detailDialog.getWindow().setAttributes(params);
            detailDialog.getWindow().setBackgroundDrawableResource(R.drawable.axxx);
            detailDialog.setOnDismissListener(new MainDismissListener(this));
        }
    }

    /**
     * 绑定推荐列表的方法
     */
    final void bindRecommendList(){
        // A new adapter is created on each bind, so the list always wraps the current
        // recommendations object, including one swapped in by loadCachedRecommend. Item clicks
        // come back through onItemClick to showDetail.
        recommendAdapter = new RecommendAdapter(recommendations);
        recommendList.setAdapter(recommendAdapter);
        recommendList.setOnItemClickListener(this);
        recommendAdapter.notifyDataChanged();
        recommendList.refresh();
        recommendList.requestFocus();
        // Data is present now, so focus moves to the list and the category tiles are enabled. The
        // date tags are rebuilt to match the new list.
        setViewsFocusable(true, R.id.btn_installed, R.id.btn_video, R.id.btn_system, R.id.btn_game, R.id.btn_elder, R.id.btn_children);
        buildDateTabs();
    }

    /**
     * tag is the tile index from 0 to 5. It selects both the analytics event and the categories
     * entry. The list URL still holding its page placeholders is passed on as list_url, with the
     * index as category.
     */
    final void onCategoryClick(int tag){
        switch (tag){
            case 0:
                MobclickAgent.onEvent(this,"click-zhuangji");
                break;
            case 1:
                MobclickAgent.onEvent(this,"click-yingying");
                break;
            case 2:
                MobclickAgent.onEvent(this,"click-xitong");
                break;
            case 3:
                MobclickAgent.onEvent(this,"click-youxi");
                break;
            case 4:
                MobclickAgent.onEvent(this,"click-laoren");
                break;
            case 5:
                MobclickAgent.onEvent(this,"click-ertong");
                break;
        }

        final AllRequiredData required = categories.get(tag);
        if (required != null) {
            startActivity(new Intent(this,RequiredListActivity.class).putExtra("list_url",required.getUrl()).putExtra("category",tag));
        }
    }

    /**
     * 重新构建数据标签
     */
    private void buildDateTabs(){
        // Creates one bottom-aligned date TextView per recommendation, so child i lines up with
        // list item i. The last tag is wider, 500 scaled units instead of 410, and each tag gets a
        // 12-unit left margin.
        dateContainer.removeAllViews();
        dateContainer.setPadding(10, 0, 0, 0);
        for (int i =0,max = recommendations.size();i<max;i++){
            RecommendData recommendData = recommendations.get(i);
            TextView textView = new TextView(this);
            LinearLayout.LayoutParams layoutParams;
            if (i==max-1) {
                layoutParams = new LinearLayout.LayoutParams(AdaptionUtil.scaleX(500), LinearLayout.LayoutParams.MATCH_PARENT);
            }else {
                layoutParams = new LinearLayout.LayoutParams(AdaptionUtil.scaleX(410), LinearLayout.LayoutParams.MATCH_PARENT);
            }
            layoutParams.leftMargin = AdaptionUtil.scaleX(12);
            textView.setGravity(Gravity.BOTTOM);
            textView.setText(recommendData.getLastapp());
            textView.setTextColor(0xFFAABCD2);
            dateContainer.addView(textView,layoutParams);
        }
        //相同的日期只显示第一个标签
        String lastDateTag = "";
        // A second pass shows only the first tag of each run of equal dates. Dates A, A, B become
        // visible, invisible, visible. INVISIBLE rather than GONE keeps each hidden tag's width,
        // so tags stay aligned with their items.
        int count = recommendations.size();
        for (int i=0;i<count;i++){
            RecommendData data = recommendations.get(i);
            View v = dateContainer.getChildAt(i);
            if (!TextUtils.equals(lastDateTag, data.getLastapp())) {
                lastDateTag = data.getLastapp();
                v.setVisibility(View.VISIBLE);
            }else {
                v.setVisibility(View.INVISIBLE);
            }
        }
        // Rebuilding drops the old text sizes, so the highlight for the current selection is
        // applied again.
        highlightDate(selectedIndex);
    }

    /**
     * 初始化安装包的存放目录并清理，
     * 然后判断系统能否打开apk安装界面
     */
    private void initStorage(){
        // InstallConfig.apkDir is static, so a null value acts as a once-per-process guard. Only
        // the first MainActivity created in the process picks the install directory, clears it,
        // probes the installer and starts AdbProbe.
        if (InstallConfig.apkDir==null){
            // The install directory goes to external storage only when it is mounted and writable;
            // otherwise it is the app cache directory.
            InstallConfig.externalMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            // apkDir goes to a tvbestapps folder on external storage only when that storage is
            // mounted and the DCIM check reports it writable. Otherwise it falls back to the app
            // cache directory.
            InstallConfig.externalWritable = StorageUtil.isDcimWritable();
            if (InstallConfig.externalMounted) {
                if (!InstallConfig.externalWritable) {
                   InstallConfig.apkDir = getCacheDir().toString();
                }else {
                    InstallConfig.apkDir = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/tvbestapps/").toString();
                    File dir = new File(InstallConfig.apkDir);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                }
            }else {
                InstallConfig.apkDir = getCacheDir().toString();
            }
            // Leftover package files from an earlier run are deleted from whichever directory was
            // chosen.
            clearDirectory(InstallConfig.apkDir);
            // Asks the package manager whether any activity can handle viewing an apk file URI. If
            // none resolves, both silent-install flags are turned on.
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file:///mnt/sdcard/zjbb/a.apk"), "application/vnd.android.package-archive");
            if (super.getPackageManager().resolveActivity(intent, PackageManager.GET_INTENT_FILTERS) == null) {
                //没有能打开apk的安装界面
                InstallConfig.silentEnabled = true;
                InstallConfig.silentAllowed = true;
            }
            new Thread(new AdbProbe(this)).start();
            clearCache();
        }
    }

    /**
     * 安装包存放在外部存储时，删除其中的安装包
     */
    private void clearCache(){
        // Only the external directory is cleared here, so packages in the cache directory are
        // kept. This also runs when event code 2 arrives.
        if (InstallConfig.externalMounted && InstallConfig.externalWritable) {
            clearDirectory(InstallConfig.apkDir);
        }
    }

    /**
     * 显示提示无网络的dialog
     */
    private void showNoDataDialog(){
        // Checks isShowing so repeated code 1 events do not stack the no-data dialog.
        if (networkDialog != null) {
            if (!networkDialog.isShowing()) {
                networkDialog.show();
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        showDetail(position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews looks up views. The update check then runs on
        // any network, not only Wi-Fi.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acti_main);
        initViews();
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Database access is switched off here and switched back on in onResume, so DbUtil stays
        // usable while an instance is resumed.
        DbUtil.disable();
        new IdleThread(this).start();
    }

    /**
     * 处理事件总线发来的消息
     * @param wrapper
     */
    public void onEventMainThread(ResultWrapper wrapper){
        // The payload type depends on the code: only code 8 casts its payload, to IndexedArray.
        // Codes other than 1, 2 and 8 are ignored.
        switch (wrapper.getCode()) {
            case 1:
                LogUtil.logInfo(tag, "通知显示无网无数据的dialog");
                showNoDataDialog();
                break;
            case 2:
                LogUtil.logInfo(tag, "通知删除apks");
                clearCache();
                break;
            case 8:
                LogUtil.logInfo(tag,"显示推荐详情大图");
                showImageDialog((IndexedArray)wrapper.getPayload());
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // No keys are handled here; every key goes to the base activity.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Pairs with DbUtil.disable in onDestroy, so database access is on again whenever the
        // activity returns to the foreground.
        DbUtil.enable();
    }

    @Override
    public void onStart() {
        super.onStart();
        // PushManager.start is called on every onStart, not just on first creation.
        PushManager.start(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 对指定id的view设置他们focusable是true还是false
     * @param focusable
     * @param viewId
     */
    private void setViewsFocusable(boolean focusable,int... viewId){
        // Each id must exist in the current layout, since the result of findViewById is used
        // without a null check.
        for (int i = 0,s = viewId.length;i < s;i ++){
            findViewById(viewId[i]).setFocusable(focusable);
        }
    }
}
