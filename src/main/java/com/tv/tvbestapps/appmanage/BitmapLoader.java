/*
 * Loads images by name from the install directory or the app's assets, can crop a horizontal
 * slice, and keeps results in two static caches. getBitmap first asks findCachedBitmap, then
 * decodes with decodeBitmap and, for names with a '#' suffix, crops with cropBitmap before storing
 * the result. initNameSets must run before getBitmap or decodeBitmap, since both read the sets it
 * creates. The whole of getBitmap runs under the bitmapCache lock.
 */
package com.tv.tvbestapps.appmanage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tv.tvbestapps.install.InstallConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Hashtable;

/**
 * 装载图片
 */
public class BitmapLoader {

    /**
     * Names whose bitmaps are stored in largeBitmapCache instead of bitmapCache; initNameSets
     * fills this set from largeNameArray.
     */
    private static HashSet<String> largeImageNames;
    private static HashSet<String> argbImageNames;

    /**
     * Both arrays are empty, so the sets built from them stay empty: every bitmap decodes as
     * RGB_565 and every cached one lands in bitmapCache.
     */
    private static final String[] argbNameArray = new String[] {};
    private static final String[] largeNameArray = new String[] {};

    /**
     * Keys are full image names, including any crop suffix, and no entry is removed in this class.
     */
    private static Hashtable<String, Bitmap> bitmapCache = new Hashtable<String, Bitmap>();
    private static Hashtable<String, Bitmap> largeBitmapCache = new Hashtable<String, Bitmap>();

    public static Bitmap getBitmap(Context context, String imageName) {
        synchronized (bitmapCache) {
            Bitmap bitmap = null;
            if (imageName == null) {
                return null;
            }
            bitmap = findCachedBitmap(imageName);
            if (bitmap == null) {
                // A cropping name has the form base#H#start#end, for example "bar.png#H#0#50",
                // where arr[0] is the source and arr[2] and arr[3] are percentages. A name split
                // into two or three parts throws ArrayIndexOutOfBoundsException, and non-numeric
                // bounds throw NumberFormatException.
                String[] arr = imageName.split("#");
                if (arr.length > 1) {
                    Bitmap src = findCachedBitmap(arr[0]);
                    // A cached source is reused, but a source decoded here is not stored; only the
                    // cropped result is cached, under the full name.
                    src = (src != null) ? src : decodeBitmap(context, arr[0]);
                    bitmap = cropBitmap(src, arr[1], Integer.parseInt(arr[2]), Integer.parseInt(arr[3]));
                } else {
                    bitmap = decodeBitmap(context, arr[0]);
                }
                if (bitmap != null) {
                    if (largeImageNames.contains(imageName)) {
                        largeBitmapCache.put(imageName, bitmap);
                    } else {
                        bitmapCache.put(imageName, bitmap);
                    }
                }
            }
            return bitmap;
        }
    }

    // 裁剪方法
    private static Bitmap cropBitmap(Bitmap src, String type, int start, int end) {
        if (src != null) {
            if (type.equals("H")) // 水平裁剪
            {
                // Start and end are percentages of the width: for a 200 px wide source, start 0
                // and end 50 give x 0 and width 100 at full height. Integer division truncates, so
                // end must exceed start to get a positive width.
                return Bitmap.createBitmap(src, src.getWidth() * start / 100, 0, src.getWidth() * (end - start) / 100, src.getHeight());
            }
        }
        // A null source or any type other than "H" yields null, and getBitmap does not cache a
        // null.
        return null;
    }

    /**
     * Looks in the large cache before the normal one. If both miss, it retries with the name's
     * extension cut, so "icon.png" can match an entry stored as "icon", and "icon.png#H#0#50" one
     * stored as "icon#H#0#50".
     */
    private static Bitmap findCachedBitmap(String imageName) {
        Bitmap bitmap = null;
        if (imageName != null) {
            if (largeBitmapCache.containsKey(imageName)) // 检查大图缓存
            {
                bitmap = largeBitmapCache.get(imageName);
            } else if (bitmapCache.containsKey(imageName)) // 检查图片缓存
            {
                bitmap = bitmapCache.get(imageName);
            } else if (imageName.indexOf('.') >= 0) // 去掉扩展名后再查找
            {
                String name = imageName.replaceFirst("\\.[^#]*", "");
                if (largeBitmapCache.containsKey(name)) // 检查大图缓存
                {
                    bitmap = largeBitmapCache.get(name);
                } else if (bitmapCache.containsKey(name)) // 检查图片缓存
                {
                    bitmap = bitmapCache.get(name);
                }
            }
        }
        return bitmap;
    }

    /**
     * Each set is built only while it is still null, so repeated calls do nothing more.
     */
    public static void initNameSets() {
        if (largeImageNames == null) {
            largeImageNames = new HashSet<String>();
            for (int i = 0; i < largeNameArray.length; i++) {
                largeImageNames.add(largeNameArray[i]);
            }
        }
        if (argbImageNames == null) {
            argbImageNames = new HashSet<String>();
            for (int i = 0; i < argbNameArray.length; i++) {
                argbImageNames.add(argbNameArray[i]);
            }
        }
    }


    /**
     * 解码位图
     *
     * @param imagePath
     *            获取位图的路径
     * @return 解码后的位图
     */
    public static Bitmap decodeBitmap(Context context, String imagePath) {
        Bitmap ret = null;
        InputStream is = null;
        try {
            File skinImageFile = new File(InstallConfig.apkDir, imagePath);
            int dot = imagePath.indexOf('.');
            // The name is cut at its first dot, so "icon.png" becomes "icon", and a file by that
            // shorter name in apkDir takes priority.
            File originImageFile = (dot < 0) ? null : new File(InstallConfig.apkDir,
                    imagePath.substring(0, dot));
            // Sources are tried in this order: the extensionless file in apkDir, the full-named
            // file in apkDir, then the asset image/<name>. A missing asset throws, and the method
            // returns null.
            if ((dot >= 0) && (originImageFile != null) && originImageFile.exists()) {
                is = new FileInputStream(originImageFile);
            } else if (skinImageFile.exists()) {
                is = new FileInputStream(skinImageFile);
            } else {
                is = context.getAssets().open("image/" + imagePath);
            }
            if (is != null) {
                BitmapFactory.Options options = null;
                // Listed names keep their alpha channel with ARGB_8888. Others use RGB_565, which
                // takes half the memory per pixel but has no transparency.
                if (argbImageNames.contains(imagePath)) {
                    options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                } else {
                    options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                }
                ret = BitmapFactory.decodeStream(is, null, options);
            }
        } catch (Exception e) {

        } finally {
            try {
                // When every source failed, is is still null here; the exception that follows is
                // swallowed like any close error.
                is.close();
            } catch (Exception e) {

            }
        }
        return ret;
    }
}
