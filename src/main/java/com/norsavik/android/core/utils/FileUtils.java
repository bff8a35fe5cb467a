/*
 * Static helpers for the app's files. They resolve the cache, download and pictures directories,
 * falling back from external to internal storage. They build paths for the book, bookimage, audio,
 * nim and netcache subdirectories under those roots, and most of these getters create the
 * subdirectory on demand. They also save bitmaps and byte arrays, read assets, delete and measure
 * files and directories, and format sizes and download progress as text. No state is kept between
 * calls; every derived path starts from the absolute path of getCacheDir or getDownloadDir.
 */
package com.norsavik.android.core.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 文件相关工具类
 */
public class FileUtils {

    public final static String BOOK_DIR = "book";
    public static final String BOOK_IMAGE_DIR = "bookimage";
    public static final String AUDIO_DIR = "audio";
    public static final String NIM_DIR = "nim";
    public static final String NET_CACHE_DIR = "netcache";


    public static void installApk(Context context, String authority, File file) {
        Intent intent = new Intent();
        // From N on, a FileProvider content URI with a read grant is used, and setFlags also sets
        // FLAG_ACTIVITY_NEW_TASK. Before N, a file URI with FLAG_ACTIVITY_NEW_TASK is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            // The authority passed in gets .fileprovider appended, so it must match a FileProvider
            // declared with that full authority; getUriForFile throws IllegalArgumentException
            // when the file lies outside that provider's configured paths.
            Uri data = FileProvider.getUriForFile(context, authority + ".fileprovider", file);
            intent.setDataAndType(data, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // FLAG_ACTIVITY_NEW_TASK is set in both branches, which lets a non-Activity context launch
        // the installer.
        context.startActivity(intent);
    }

    /**
     * 格式化文件大小
     */
    public static String formatSize(long size) {
        String formatSize;
        // The pattern 0.0# keeps one or two decimals: 1572864 bytes gives 1.5M, and 1610612736
        // bytes gives 1.5G.
        DecimalFormat df = new DecimalFormat("0.0#");
        // Zero and negative sizes both print 0M. Anything under one gigabyte is shown in
        // megabytes, however small, so 1024 bytes prints 0.0M.
        if (size < 1) {
            formatSize = "0M";
        } else if (size < 1024 * 1024 * 1024) {
            formatSize = df.format((double) size / (1024 * 1024)) + "M";
        } else {
            formatSize = df.format((double) size / (1024 * 1024 * 1024)) + "G";
        }
        return formatSize;

    }

    public static File saveBitmap(Bitmap bm, String path, String picName) throws IOException {
        new File(path).mkdirs();
        // path and picName are joined with no separator, so path must already end with one: /a/b/
        // plus x.jpg gives /a/b/x.jpg.
        File f = new File(path + picName);
        // createNewFile leaves an existing file in place, and the stream opened next truncates it
        // before the JPEG is written at quality 100.
        f.createNewFile();
        FileOutputStream fos = new FileOutputStream(f);
        bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        fos.flush();
        fos.close();
        return f;
    }

    public static File saveBytes(byte[] bytes, String path, String name) throws IOException {
        File targetFolders = new File(path);
        if (!targetFolders.exists()) {
            targetFolders.mkdirs();
        }
        // Unlike saveBitmap, a separator is inserted between path and name here.
        File target = new File(path + File.separator + name);
        FileOutputStream fos = new FileOutputStream(target);
        BufferedOutputStream bos = new BufferedOutputStream(fos);
        try {
            bos.write(bytes);
            // Closing the buffered stream flushes the bytes and also closes fos. The finally block
            // still closes fos when write throws.
            bos.close();
        } finally {
            fos.close();
        }
        return target;
    }

    /**
     * 获取缓存目录，外部缓存不可用时使用内部缓存
     */
    private static File getCacheDir(Context context) {
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return cacheDir;
    }

    /**
     * Root of the netcache and nim paths, and the directory that clearCache empties.
     */
    public static String getCacheDirPath(Context context) {
        return getCacheDir(context).getAbsolutePath();
    }

    private static File getDownloadDir(Context context) {
        File downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (downloadDir == null) {
            // getDir creates a private directory named after DIRECTORY_DOWNLOADS, which the
            // platform prefixes with app_.
            downloadDir = context.getDir(Environment.DIRECTORY_DOWNLOADS, Context.MODE_PRIVATE);
        }
        return downloadDir;
    }

    public static String getDownloadDirPath(Context context) {
        return getDownloadDir(context).getAbsolutePath();
    }


    public static String getApkPath(Context context, String name) {
        // Only a path string is built; no directory is created. For example, name 2.1 makes the
        // path end in _2.1.apk.
        String fileDir = getDownloadDirPath(context) + File.separator + "ZHDJ_Android_" + name + ".apk";
        File temp = new File(fileDir);
        return temp.getPath();
    }

    public static String getPicturesPath(Context context) {
        // Falls back to a private app directory when external files are unavailable, like getDownloadDir.
        File picturesDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (picturesDir == null) {
            picturesDir = context.getDir(Environment.DIRECTORY_PICTURES, Context.MODE_PRIVATE);
        }
        return picturesDir.getPath();
    }

    /*获取assets根目录上的文件*/
    public static String readAsset(Context context, String name) {
        InputStream is = null;
        try {
            is = context.getAssets().open(name);
            // The whole asset is read in one call into a buffer sized by available(), then decoded
            // with the platform default charset.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            return new String(buffer);
        } catch (Exception e) {
            // Any failure, such as a missing asset, returns null instead of throwing.
            return null;
        }
    }


    public static String getBookDir(Context context) {
        String fileDir = getDownloadDirPath(context) + File.separator + BOOK_DIR;
        File temp = new File(fileDir);
        if (!temp.exists()) {
            temp.mkdirs();
        }
        return temp.getPath();
    }

    public static String getBookImagePath(Context context, String name) {
        String fileDir = getDownloadDirPath(context) + File.separator + BOOK_IMAGE_DIR;
        File temp = new File(fileDir);
        if (!temp.exists()) {
            temp.mkdirs();
        }
        // The name is appended after a separator. An existing file is deleted so the caller writes
        // a fresh one.
        File image = new File(fileDir + File.separator + name);
        if (image.exists())
            image.delete();

        return image.getPath();
    }

    /**
     * Matches any one of backslash, slash, colon, asterisk, question mark, double quote,
     * less-than, greater-than and pipe.
     */
    private static Pattern ILLEGAL_FILE_NAME_PATTERN =
            Pattern.compile("[\\\\/:*?\"<>|]");

    /**
     * 去掉文件名中不允许出现的符号，仅用于文件名而非路径
     *
     * @param s 需要处理的字符串
     */
    public static String removeIllegalChars(String s) {

        if (s == null)
            return null;
        // Each match is removed rather than replaced, so a:b/c.txt becomes abc.txt.
        return ILLEGAL_FILE_NAME_PATTERN.matcher(s)
                .replaceAll("");
    }

    /*删除文件*/
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            // Returns false both when the file is absent and when the delete fails.
            return file.delete();
        }
        return false;
    }

    // 删除文件夹及其内容,只删除文件及其文件夹

    public static void deleteRecursively(String fileOrDirectoryPath, boolean isDeleteFolder) throws IOException {
        // A null or empty path returns at once.
        if (TextUtils.isEmpty(fileOrDirectoryPath))
            return;
        File fileOrDirectory = new File(fileOrDirectoryPath);
        // Children are removed first, so the directory can be empty by the time its own delete is
        // tried.
        if (fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();
            for (int i = 0; i < files.length; i++) {
                deleteRecursively(files[i].getAbsolutePath(), isDeleteFolder);
            }
            // With isDeleteFolder false, only files go and the directory tree stays. With true, a
            // directory is deleted only if a fresh listing finds it empty, so a parent of any
            // undeletable child is kept.
            if (isDeleteFolder && fileOrDirectory.listFiles().length == 0)
                fileOrDirectory.delete();
        } else {
            // Plain files are deleted whatever isDeleteFolder says.
            fileOrDirectory.delete();
        }
    }

    public static void clearCache(Context context) {
        File file = getCacheDir(context);
        if (null != file && file.exists() && file.isDirectory()) {
            // Clears the contents of top-level subdirectories recursively, then each top-level entry.
            // File.delete only removes empty directories.
            for (File item : file.listFiles()) {
                if (item.isDirectory()) {
                    for (File cacheItem : item.listFiles()) {
                        try {
                            // Passing true removes nested folders too. An IOException on one entry
                            // is swallowed, so the remaining entries are still cleared.
                            deleteRecursively(cacheItem.getAbsolutePath(), true);
                        } catch (IOException ignored) {
                        }
                    }
                }
                // Deletes top-level files and the subdirectories emptied above; a subdirectory
                // that still holds something stays.
                item.delete();
            }
        }

    }

    /**
     * 检查文件是否存在
     */
    public static boolean fileExists(String strFile) {
        // Null or empty names count as absent before any File is built.
        if (TextUtils.isEmpty(strFile)) {
            return false;
        }
        File f = new File(strFile);
        return f.exists();
    }

    public static String getPathFromUri(Uri selectedVideoUri, ContentResolver resolver) {
        // Stays an empty string when the query returns no cursor, no rows or no DATA column. A row
        // whose DATA value is null yields null instead.
        String filePath = "";
        String[] filePathColumn = {MediaStore.Video.Media.DATA};
        Cursor cursor = resolver.query(selectedVideoUri, filePathColumn, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    if (columnIndex >= 0) {
                        filePath = cursor.getString(columnIndex);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return filePath;
    }

    public static String formatSizeMb(long size) {
        // Divides as float: 1572864 bytes prints 1.50M. Locale.CHINA keeps the decimal separator a
        // dot.
        return String.format(Locale.CHINA, "%.2fM", size * 1.F / 1024 / 1024);
    }

    public static long getDirSize(File file) throws Exception {
        // 递归计算目录内容的总大小
        long size = 0;
        File[] children = file.listFiles();
        // Lengths of files at every depth are summed; a directory entry never adds its own length.
        for (int i = 0; i < children.length; i++) {
            if (children[i].isDirectory()) {
                size = size + getDirSize(children[i]);
            } else {
                size = size + children[i].length();
            }
        }
        return size;
    }

    public static String getNetCacheDir(Context context) {
        // Only builds the path; unlike getNimDir, it does not create the directory.
        return getCacheDirPath(context) + File.separator + NET_CACHE_DIR;
    }

    public static String getNimDir(Context context) {
        String fileDir = getCacheDirPath(context) + File.separator + NIM_DIR;
        File temp = new File(fileDir);
        if (!temp.exists()) {
            temp.mkdirs();
        }
        return temp.getPath();
    }

    public static int getProgressPercent(long soFarBytes, long totalBytes) {
        // Multiplies before dividing in long arithmetic so the integer division keeps precision:
        // 512 of 2048 bytes gives 25. A zero total returns 0 instead of dividing by zero.
        return (totalBytes != 0) ? (int) (100 * soFarBytes / totalBytes) : 0;
    }

    public static String formatProgress(long soFarBytes, long totalBytes) {
        // Both values are shown in megabytes with one decimal, so 524288 of 2097152 bytes prints
        // 0.5M/2.0M.
        return String.format(Locale.CHINA, "%.1fM/%.1fM", soFarBytes * 1.F / 1024 / 1024, totalBytes * 1.F / 1024 / 1024);
    }

    public static String getAudioDir(Context context) {
        String fileDir = getDownloadDirPath(context) + File.separator + AUDIO_DIR;
        File temp = new File(fileDir);
        if (!temp.exists()) {
            temp.mkdirs();
        }
        return temp.getPath();
    }

    public static void scanMediaFile(Context context, String path) {
        // Queues one path for the media scanner, with no MIME type and no callback, so the call
        // returns before the scan finishes.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
