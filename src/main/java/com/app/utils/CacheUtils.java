/*
 * Clears or measures the app's storage (internal and external cache, databases, shared
 * preferences, the files directory and caller-given paths) and formats byte counts as MB, GB or
 * TB. Most clear methods go through clearDirectory(File), which deletes only direct children.
 * deleteCacheFiles and deletePath recurse instead. Cache size is getFolderSize summed over the
 * internal and external cache dirs, then passed to formatSize. External storage is touched only
 * when its state is mounted.
 */
package com.app.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.math.BigDecimal;

/**
 * 描述：Android data目录下各种缓存清理工具类
 *
 */
public class CacheUtils {

    /**
     * 清除本应用内部缓存(/data/data/com.xxx.xxx/cache)
     *
     * @param context the context
     */
    public static void clearInternalCache(Context context) {
        clearDirectory(context.getCacheDir());
    }

    /**
     * 清除本应用所有数据库(/data/data/com.xxx.xxx/databases)
     *
     * @param context the context
     */
    public static void clearDatabases(Context context) {
        // The databases and shared_prefs paths are built by hand from the package name under
        // /data/data. The cache and files directories, by contrast, come from Context calls.
        clearDirectory(new File("/data/data/" + context.getPackageName() + "/databases"));
    }

    /**
     * 清除本应用SharedPreference(/data/data/com.xxx.xxx/shared_prefs)
     *
     * @param context the context
     */
    public static void clearSharedPrefs(Context context) {
        clearDirectory(new File("/data/data/" + context.getPackageName() + "/shared_prefs"));
    }

    /**
     * 按名字清除本应用数据库
     *
     * @param context the context
     * @param dbName  the db name
     */
    public static void clearDatabase(Context context, String dbName) {
        // Goes through Context.deleteDatabase rather than clearDirectory, so only the named
        // database is removed.
        context.deleteDatabase(dbName);
    }

    /**
     * 清除/data/data/com.xxx.xxx/files下的内容
     *
     * @param context the context
     */
    public static void clearFilesDir(Context context) {
        clearDirectory(context.getFilesDir());
    }

    /**
     * 清除外部cache下的内容(/mnt/sdcard/android/data/com.xxx.xxx/cache)
     *
     * @param context the context
     */
    public static void clearExternalCache(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // getExternalCacheDir can return null; clearDirectory accepts null and then does
            // nothing.
            clearDirectory(context.getExternalCacheDir());
        }
    }

    /**
     * 清除自定义路径下的文件
     *
     * @param filePath the file path
     */
    public static void clearDirectory(String filePath) {
        clearDirectory(new File(filePath));
    }

    /**
     * 清除本应用所有的数据
     *
     * @param context   the context
     * @param filepaths the filepaths
     */
    public static void clearAllCache(Context context, String... filepaths) {
        // Each extra path is passed to clearDirectory(String), so it too loses only its direct
        // children. A null varargs array is skipped.
        clearInternalCache(context);
        clearExternalCache(context);
        clearDatabases(context);
        clearSharedPrefs(context);
        clearFilesDir(context);
        if (filepaths != null) {
            for (String filePath : filepaths) {
                clearDirectory(filePath);
            }
        }
    }

    /**
     * Clear app data.
     *
     * @param context the context
     */
    public static void clearAppData(Context context) {
        clearInternalCache(context);
        clearExternalCache(context);
        clearDatabases(context);
        clearSharedPrefs(context);
        clearFilesDir(context);
    }

    /**
     * 删除文件夹下的直接子项（不递归）
     *
     * @param directory the directory
     */
    public static void clearDirectory(File directory) {
        // File.delete fails on a directory that still has contents, so non-empty subfolders
        // survive. Failed deletes are not reported.
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                item.delete();
            }
        }
    }


    /**
     * 取得文件夹大小
     *
     * @param f the f
     * @return long long
     */
    public static long getFolderSize(File f) throws Exception {
        // Walks subdirectories recursively and adds up file lengths. If any exception occurs, such
        // as a null or unreadable directory, it is printed and the size counted so far is
        // returned.
        long size = 0;
        try {
            File flist[] = f.listFiles();
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getFolderSize(flist[i]);
                } else {
                    size = size + flist[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }

    /**
     * 取得缓存大小
     *
     * @param context the context
     * @return string string
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        // Adds the external cache only while external storage is mounted. Otherwise the total
        // covers the internal cache alone.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return formatSize(cacheSize);
    }

    /**
     * 删除缓存目录下文件及目录
     *
     * @param context 上下文
     */
    public static void deleteCacheFiles(Context context){
        // Unlike clearInternalCache, this removes nested folders too, and the cache directories
        // themselves as well as their contents.
        deleteRecursively(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteRecursively(context.getExternalCacheDir());
        }
    }
    /**
     * Depth-first: children are deleted before their directory, so each directory is empty when
     * its own delete runs. It stops at the first failure and returns false, leaving the remaining
     * entries in place. A null directory counts as success.
     */
    private static boolean deleteRecursively(File dir) {
        boolean res = true;
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (String file : children) {
                    boolean success = deleteRecursively(new File(dir, file));
                    if (!success) {
                        return false;
                    }
                }
            }
        }
        res = dir == null ? true : dir.delete();
        return res;
    }
    /**
     * 递归删除文件夹
     *
     * @param path
     * @param deleteSelf
     */
    public static void deletePath(String path, boolean deleteSelf) {
        // A null or empty path returns at once.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            File file = new File(path);
            if (file.isDirectory()) {
                File[] list = file.listFiles();
                for (int i = 0; i < list.length; i++) {
                    // Children are always deleted themselves, whatever deleteSelf is, so
                    // deleteSelf=false empties the directory but keeps it.
                    deletePath(list[i].getAbsolutePath(), true);
                }
            }
            if (deleteSelf) {
                if (!file.isDirectory()) {
                    file.delete();
                } else {
                    File[] del = file.listFiles();
                    // The directory is deleted only if all of its contents were removed. Otherwise
                    // it is left in place without error.
                    if (del.length == 0) {
                        file.delete();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * 格式化单位
     */
    public static String formatSize(double size) {
        // Values under 1 GB are always shown in MB, including sizes under 1 MB. For example,
        // 1572864 bytes gives 1.5 MB and "1.50MB", and 512000 bytes gives 0.48828 and "0.49MB".
        double megaByte = size / 1024 / 1024;
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            // Going through Double.toString gives BigDecimal the short decimal form of the double
            // before rounding half up to two places.
            BigDecimal result1 = new BigDecimal(Double.toString(megaByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(gigaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        // Used only from 1024 GB upward. The double is passed directly, without Double.toString.
        BigDecimal result3 = new BigDecimal(teraBytes);
        return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }

    /**
     * 获取缓存文件大小
     *
     * @param file
     * @return
     */
    public static String getFormattedSize(File file) throws Exception{
        return formatSize(getFolderSize(file));
    }

}
