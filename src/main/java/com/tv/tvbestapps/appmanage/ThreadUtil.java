/*
 * Runs tasks on a single shared worker thread, so submitted tasks execute one at a time in
 * submission order.
 */
package com.tv.tvbestapps.appmanage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {
    private static ExecutorService executor;

    /**
     * Must run before execute, and each call creates a new pool.
     */
    public static void initPool(){
        executor = Executors.newFixedThreadPool(1);
    }

    public static void execute(Runnable runnable){
        try{
            // Before initPool, or after shutdown, the task is dropped without notice.
            if(executor!=null && !executor.isShutdown()){
                executor.execute(runnable);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void shutdown(){
        try{
            if(executor!=null && !executor.isShutdown()){
                // shutdownNow interrupts the running task and discards queued ones.
                executor.shutdownNow();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
