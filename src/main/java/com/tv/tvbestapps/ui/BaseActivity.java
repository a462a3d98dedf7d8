/*
 * Base activity that puts itself on the default EventBus from onCreate to onDestroy, and offers a
 * findView that casts the found view to whatever type the caller assigns it to.
 */
package com.tv.tvbestapps.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import de.greenrobot.event.EventBus;

/**
 * 界面基类。界面存在期间注册到事件总线, 事件T由子类的public onEventMainThread(T)在主线程处理
 */
public class BaseActivity<T> extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 按id查找view, 返回调用处需要的类型
     */
    @SuppressWarnings("unchecked")
    protected <V extends View> V findView(int id) {
        // The cast is unchecked, so a view of the wrong type fails with ClassCastException at the
        // caller's assignment, not here; an unknown id gives null.
        return (V) findViewById(id);
    }
}
