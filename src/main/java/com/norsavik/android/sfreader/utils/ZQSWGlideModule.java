/*
 * Sets up Glide's caches when it starts: an LRU memory cache of one eighth of the runtime heap
 * limit, and a 52428800-byte disk cache in a folder named glide, placed under FileUtils' cache
 * path when one is returned and under the internal cache otherwise.
 */
package com.norsavik.android.sfreader.utils;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;
import com.norsavik.android.libarch.utils.FileUtils;

@GlideModule
public class ZQSWGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
//        default disk cache size
        int diskCacheSizeBytes = 1024 * 1024 * 50;

        int maxMemory = (int) Runtime.getRuntime().maxMemory();//获取系统分配给应用的总内存大小
        // For example, a 268435456-byte limit gives 33554432 bytes of memory cache.
        int memoryCacheSize = maxMemory / 8;//设置图片内存缓存占用八分之一
        //设置内存缓存大小
        builder.setMemoryCache( new LruResourceCache(memoryCacheSize));

//DiskCache
        String internalCacheDirPath = FileUtils.getCacheDirPath(context);
        // Both branches share the glide folder name and the same size; only the base directory
        // differs.
        if (internalCacheDirPath == null){
            //设置磁盘缓存大小
            builder.setDiskCache( new InternalCacheDiskCacheFactory(context, "glide" ,diskCacheSizeBytes));
        }
        else {
            //设置磁盘缓存大小
            builder.setDiskCache( new DiskLruCacheFactory(internalCacheDirPath, "glide", diskCacheSizeBytes));
        }
    }
}
