/*
 * Resolves app storage folders and file paths on Android, creating folders where needed, and
 * writes, deletes, measures and formats files. Most folder getters prefer external app storage and
 * fall back to internal storage when the external call returns null. Book, book-image, audio and
 * APK paths are built on the download folder, and the net-cache and nim paths on the cache folder.
 * Other methods hand work to the system: the media scanner, the package installer through a
 * FileProvider URI and MediaStore inserts. Byte counts are turned into B/K/M/G or progress
 * strings.
 */
package com.norsavik.android.libarch.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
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

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.regex.Pattern;

public class FileUtils {
    public static final String GLIDE_DIR = "glide";
    public static final String AUDIO_DIR = "audio";
    public static final String BOOK_DIR = "book";
    public static final String BOOK_IMAGE_DIR = "bookimage";
    public static final String NET_CACHE_DIR = "netcache";
    public static final String NIM_DIR = "nim";
    /**
     * Matches backslash, slash, colon, asterisk, question mark, double quote, angle brackets and
     * the pipe character.
     */
    private static Pattern ILLEGAL_FILENAME_PATTERN = Pattern.compile("[\\\\/:*?\"<>|]");


    public static long getUsableCacheSpace(Context context) {
        // getExternalCacheDir returns null when external storage is not available, so internal
        // cache space is measured instead.
        File dir = context.getExternalCacheDir();
        if (null == dir) {
            dir = context.getCacheDir();
        }
        return dir.getUsableSpace();
    }

    public static void scanMediaFile(Context context, String path) {
        // With no MIME types and no callback, the scan runs on its own and the caller gets no
        // notice when it ends.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /**
     * NEW_TASK lets a non-Activity context start the installer. The authority argument gets
     * ".fileprovider" appended, so the provider must be declared under that full name.
     */
    public static void installApk(Context context, String authority, File apkFile) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(context, authority + ".fileprovider", apkFile);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            // The permission request does not wait for an answer; the install intent is started
            // right after it either way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !context.getPackageManager().canRequestPackageInstalls() && context instanceof Activity) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{"android.permission.REQUEST_INSTALL_PACKAGES"}, 10000);
            }
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    @SuppressLint("CheckResult")
    public static void saveImageToGallery(final Context context, final String imagePath, Bitmap bitmap) {

        try {
            String[] split = imagePath.split("/");
            // The file name is the last "/" segment of imagePath. The bitmap is written under that
            // name in the app pictures folder.
            String name = split[split.length - 1];

            Context context1 = context;
            String path = FileUtils.getAppPicturesPath(context1);
            // getAppPicturesPath ends with a separator, so joining the name directly gives a valid
            // path.
            String absolutePath = path + name;
            FileUtils.saveBitmap(bitmap, path, name);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.ImageColumns.DATA, absolutePath);
            // Any failure, whether writing the file or inserting the row, is caught and dropped,
            // and the caller gets no signal.
            context1.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception ex) {
        }
    }

    public static String formatFileSize(long len) {
        String size;
        // "#.00" always prints two decimals and no leading zero below 1: 500 gives "500.00B", 1536
        // gives "1.50K", and 0.5 K would print ".50K". Zero and negative lengths give "0B".
        DecimalFormat df = new DecimalFormat("#.00");
        if (len < 1) {
            size = "0B";
        } else if (len < 1024) {
            size = df.format((double) len) + "B";
        } else if (len < 1024 * 1024) {
            size = df.format((double) len / 1024) + "K";
        } else if (len < 1024 * 1024 * 1024) {
            size = df.format((double) len / (1024 * 1024)) + "M";
        } else {
            size = df.format((double) len / (1024 * 1024 * 1024)) + "G";
        }
        return size;
    }

    public static File saveBitmap(Bitmap bitmap, String path, String fileName) throws IOException {
        File dir = new File(path);
        dir.mkdirs();
        // fileName is joined without a separator, so path must already end with one. createNewFile
        // does nothing if the file exists, and opening the stream truncates it.
        File imagePath = new File(path + fileName);
        imagePath.createNewFile();
        FileOutputStream out = new FileOutputStream(imagePath);
        // Writes JPEG at quality 100 whatever the name's extension.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.flush();
        out.close();
        return imagePath;
    }

    public static File writeBytesToFile(byte[] bytes, String path, String fileName) throws IOException {
        File dir = new File(path);
        if (!dir.exists()) {//判断文件目录是否存在
            dir.mkdirs();
        }
        // Unlike saveBitmap, a separator is placed between path and fileName here.
        File file = new File(path + File.separator + fileName);
        FileOutputStream fos = new FileOutputStream(file);
        try {
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            bos.write(bytes);
            // Closing the buffered stream flushes its bytes into fos. The finally block still
            // closes fos if the write throws.
            bos.close();
        } finally {
            fos.close();
        }
        return file;
    }

    public static void clearCacheDirectory(Context context) {
        File dirLog = getCacheDirectory(context);
        if (dirLog != null && dirLog.exists() && dirLog.isDirectory()) {
            File[] files = dirLog.listFiles();
            // Each top-level folder has its children deleted one by one, then every top-level
            // entry is deleted.
            for (File file : files) {
                if (file.isDirectory()) {
                    File[] files2 = file.listFiles();
                    for (File f : files2) {
                        try {
                            deleteRecursively(f.getAbsolutePath(), true);
                        } catch (IOException ignored) {
                        }
                    }
                }
                // delete on a folder only works once it is empty, which the inner loop tries to
                // ensure first.
                file.delete();
            }
        }
    }

    public static boolean deleteFile(String fileName) {
        boolean result = false;
        File f = new File(fileName);
        if (f.exists()) {
            // Returns false when the file is missing or the delete fails.
            result = f.delete();
        }
        return result;
    }

    public static void deleteRecursively(String directory, boolean isDeleteFolder) throws IOException {
        // A null or empty path does nothing.
        if (!TextUtils.isEmpty(directory)) {
            File directoryFile = new File(directory);
            if (directoryFile.isDirectory()) {
                File[] entries = directoryFile.listFiles();
                int sz = entries.length;
                for (int i = 0; i < sz; i++) {
                    deleteRecursively(entries[i].getAbsolutePath(), isDeleteFolder);
                }

                // When isDeleteFolder is false, only files are removed and the folder tree stays.
                // A folder is deleted only if it is found empty after its children have been
                // handled.
                if (isDeleteFolder) {
                    if (directoryFile.listFiles().length == 0) {
                        directoryFile.delete();
                    }
                }
            } else {
                directoryFile.delete();
            }
        }
    }

    public static boolean fileExists(String fileName) {
        File f = new File(fileName);
        return f.exists();
    }

    public static String sanitizeFileName(String fileName) {
        if (fileName == null) {
            return null;
        }
        // For example "a/b:c?.txt" becomes "abc.txt", and null stays null.
        return ILLEGAL_FILENAME_PATTERN.matcher(fileName).replaceAll("");
    }

    public static String getApkPath(Context context, String appName) {
        String downloadDirPath = getDownloadDirPath(context);
        // For example appName "2" gives "ZHDJ_Android_2.apk" in the download folder.
        String savePath = downloadDirPath + File.separator + "ZHDJ_Android_" + appName + ".apk";
        return new File(savePath).getPath();
    }

    public static String getPicturesDirPath(Context context) {
        File externalDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return externalDir.getPath();
    }

    public static String readAssetAsString(Context context, String fileName) {
        try {
            InputStream is = context.getAssets().open(fileName);
            // The buffer is sized from available() and filled with one read. The bytes are decoded
            // with the platform default charset, and any exception returns null.
            int length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            is.close();
            return new String(buffer);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getBookDirPath(Context context) {
        String downloadDirPath = getDownloadDirPath(context);
        String bookDirPath = downloadDirPath + File.separator + BOOK_DIR;
        File fileDir = new File(bookDirPath);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        return fileDir.getPath();
    }

    public static String getBookImagePath(Context context, String fileName) {
        String downloadDirPath = getDownloadDirPath(context);
        String bookDirPath = downloadDirPath + File.separator + BOOK_IMAGE_DIR;
        File fileDir = new File(bookDirPath);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        File file = new File(bookDirPath + File.separator + fileName);
        // An existing file of that name is deleted, so the caller gets a free path; no new file is
        // created here.
        if (file.exists()) {
            file.delete();
        }
        return file.getPath();
    }

    public static String getCacheDirPath(Context context) {
        return getCacheDirectory(context).getAbsolutePath();
    }

    private static File getCacheDirectory(Context context) {
        File appCacheDir = context.getExternalCacheDir();
        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }
        return appCacheDir;
    }

    public static String getDownloadDirPath(Context context) {
        return getDownloadDirectory(context).getAbsolutePath();
    }

    private static File getDownloadDirectory(Context context) {
        File appCacheDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (appCacheDir == null) {
            // The internal fallback is a private app folder, so the download-based paths never
            // depend on external storage being mounted.
            appCacheDir = context.getDir(Environment.DIRECTORY_DOWNLOADS, Context.MODE_PRIVATE);
        }
        return appCacheDir;
    }

    public static String getVideoPathFromUri(Uri videoUri, ContentResolver cr) {
        String videoPath = "";
        String[] projection = {MediaStore.Video.Media.DATA};
        // Only the DATA column is asked for. An empty string comes back when the query gives no
        // cursor or no rows.
        Cursor cursor = cr.query(videoUri, projection, null, null, null);
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(projection[0]);
                videoPath = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        return videoPath;
    }

    public static String formatSizeMegabytes(long fileSize) {
        float megaByte = 1024 * 1024;
        // Locale.CHINA fixes the decimal point, so 1572864 gives "1.50M".
        return String.format(Locale.CHINA, "%.2fM", fileSize * 1.f / megaByte);
    }

    /**
     * Adds up file lengths recursively; the folder entries themselves count nothing.
     */
    public static long getDirectorySize(File file) throws Exception {
        File flist[] = file.listFiles();
        long size = 0;
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size += getDirectorySize(flist[i]);
            } else {
                size += flist[i].length();
            }
        }
        return size;
    }

    public static String getNetCachePath(Context context) {
        String cacheDirPath = getCacheDirPath(context);
        // Unlike getNimPath, this folder is not created here.
        return cacheDirPath + File.separator + NET_CACHE_DIR;
    }

    public static String getNimPath(Context context) {
        String cacheDirPath = getCacheDirPath(context);
        String path = cacheDirPath + File.separator + NIM_DIR;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath();
    }

    public static int getPercent(long bytesSoFar, long totalBytes) {
        if (totalBytes != 0) {
            // Multiplying by 100 before dividing keeps the integer result exact, so 512 of 2048
            // gives 25. A zero total returns 0 and avoids division by zero.
            return (int) (bytesSoFar * 100 / totalBytes);
        } else {
            return 0;
        }
    }

    public static String formatProgress(long bytesSoFar, long totalBytes) {
        // For example 1048576 and 3145728 give "1.0M/3.0M".
        return String.format(Locale.CHINA, "%.1fM/%.1fM", bytesSoFar * 1.f / 1024 / 1024 , totalBytes * 1.f / 1024 / 1024);
    }

    public static String getAudioDirPath(Context context) {
        String downloadDirPath = getDownloadDirPath(context);
        String bookDirPath = downloadDirPath + File.separator + AUDIO_DIR;
        File fileDir = new File(bookDirPath);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        return fileDir.getPath();
    }


    public static String getAppPicturesPath(Context context) {
        File externalDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // A null external folder becomes "", so the empty check below switches to the private
        // internal folder.
        String absolutePath = externalDir == null ? "" : externalDir.getAbsolutePath();
        if (TextUtils.isEmpty(absolutePath)) {
            absolutePath = context.getDir(Environment.DIRECTORY_PICTURES, Context.MODE_PRIVATE).getAbsolutePath();
        }
        if (!absolutePath.endsWith(File.separator)) {
            absolutePath = absolutePath + File.separator;
        }
        // The result always ends with a separator, which saveImageToGallery relies on when it
        // appends a file name.
        absolutePath += "jtdj/";
        return absolutePath;
    }
}
