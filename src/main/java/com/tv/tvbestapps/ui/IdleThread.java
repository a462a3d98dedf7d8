/*
 * Thread bound to a MainActivity whose run returns at once without doing any work.
 */
package com.tv.tvbestapps.ui;

class IdleThread extends Thread{
    final MainActivity activity;
    IdleThread(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
    }
}
