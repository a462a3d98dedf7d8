/*
 * Records itself in a static field and then initializes the shared loaders, before any screen
 * starts. getInstance and getContext return null until onCreate has run.
 */
package com.tv.tvbestapps;

import android.app.Application;
import android.content.Context;

import com.dalsaria.www.image.ImageLoader;
import com.tv.tvbestapps.appmanage.BitmapLoader;
import com.tv.tvbestapps.appmanage.DbUtil;

/**
 * 应用入口: 保存全局实例, 并在所有界面之前初始化图片、缓存数据库和图片名单
 */
public class TVApplication extends Application {

    private static TVApplication instance;

    public static TVApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so code run from the initializers below can already use getContext.
        instance = this;
        // getBitmap之前必须执行
        BitmapLoader.initNameSets();
        // 初始化之前display不显示任何图片
        ImageLoader.getInstance().init(this);
        // 初始化之前所有缓存读写都不执行
        DbUtil.init(this);
    }
}
