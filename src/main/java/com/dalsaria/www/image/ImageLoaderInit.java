package com.dalsaria.www.image;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.dalsaria.www.imagelib.cache.disk.DiskCache;
import com.dalsaria.www.imagelib.cache.disk.impl.LruDiskCache;
import com.dalsaria.www.imagelib.cache.disk.naming.HashCodeFileNameGenerator;
import com.dalsaria.www.imagelib.cache.memory.impl.LruMemoryCache;
import com.dalsaria.www.imagelib.core.ImageEngine;
import com.dalsaria.www.imagelib.core.ImageEngineConfig;
import com.dalsaria.www.imagelib.core.ImageEngineConfigBuilder;
import com.dalsaria.www.imagelib.core.support.ContextNameGenerator;
import com.dalsaria.www.imagelib.core.types.QueueType;

import java.io.File;

public class ImageLoaderInit {
	
	public static DiskCache createDiskCache(){
		File cacheDir = new File(ImageCachePaths.picCacheDir);
		
		return new LruDiskCache(cacheDir, null, new HashCodeFileNameGenerator());
	}

	public static void init(Context context) {
		// A quarter of the app memory class: a 64 MB class gives 16 MB (16777216 bytes).
		int memoryCacheSize = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() * 1024 * 1024 / 4;

		ImageEngineConfig config = new ImageEngineConfigBuilder(context)
				.memoryCache(createMemoryCache(context))
				.diskCache(createDiskCache())
				.memoryCacheSize(memoryCacheSize)
				.diskCacheSize(60 * 1024 * 1024)
				.threadPoolSize(3)
				.threadPriority(3)
				.configureCaches()
				.fileNameGenerator(new ContextNameGenerator(context))
				.queueType(QueueType.LIFO)
				.enableLogging()
				.build();

		ImageEngine.getInstance().init(config);
	}
	
	/**
	 * Limit is one eighth of the memory class in MB: 64 gives 8 MB. A class below 8 shifts to 0
	 * and falls back to 4 MB, as does any exception.
	 */
	public static LruMemoryCache createMemoryCache(Context context){
		int limit = 4 * 1024 * 1024;
		
		try {
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			int memClass = activityManager.getMemoryClass();
			int availableSize = memClass >> 3;
			
			limit = (availableSize == 0 ? 4 : availableSize) * 1024 * 1024;

			Log.d("dev", "getMemoryCache---memClass:" + memClass + "----availableSize:" + availableSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return new LruMemoryCache(limit);
	}
}
