/*
 * Builds the Universal Image Loader configuration and initializes the library's singleton with it.
 * The configuration has a memory cache sized from the device's per-app memory class and a 60 MB
 * LRU disk cache under the pics cache directory. It runs tasks on three loader threads in
 * last-in-first-out order.
 */
package com.dalsaria.www.image;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.IOException;

public class ImageLoaderInit {
	
	public static DiskCache createDiskCache(){
		File cacheDir = new File(ImageCachePaths.picCacheDir);
		
		// The size goes to the cache itself: the configuration ignores diskCacheSize once it is
		// given a disk cache. Without a usable directory the configuration falls back to its own.
		try {
			return new LruDiskCache(cacheDir, null, new HashCodeFileNameGenerator(), 60 * 1024 * 1024, 0);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void init(Context context) {
		// The memory class is in megabytes, so a class of 64 gives 64 * 1024 * 1024 / 4 = 16 MB.
		int memoryCacheSize = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() * 1024 * 1024 / 4;

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.memoryCache(createMemoryCache(context))
				.diskCache(createDiskCache())
				.memoryCacheSize(memoryCacheSize)
				.diskCacheSize(60 * 1024 * 1024)
				.threadPoolSize(3)
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();

		// Initializing the library singleton here is what makes isInited true for
		// ImageLoader.display.
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
	}
	
	public static LruMemoryCache createMemoryCache(Context context){
		// The 4 MB default stays in force if reading the memory class throws.
		int limit = 4 * 1024 * 1024;
		
		try {
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			int memClass = activityManager.getMemoryClass();
			// An eighth of the memory class in MB: 64 >> 3 = 8, giving an 8 MB limit. A class
			// below 8 shifts to 0, and the line below falls back to 4 MB.
			int availableSize = memClass >> 3;
			
			limit = (availableSize == 0 ? 4 : availableSize) * 1024 * 1024;

			Log.d("dev", "getMemoryCache---memClass:" + memClass + "----availableSize:" + availableSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return new LruMemoryCache(limit);
	}
}
