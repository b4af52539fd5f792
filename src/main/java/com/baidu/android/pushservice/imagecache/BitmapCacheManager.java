/*
 * Looks up bitmaps for URIs first in a memory cache and then in a disk cache under external
 * storage, keyed by an encoding of each URI string. loadBitmaps returns one slot per URI, in
 * order, with null for URIs that are invalid, give an empty key or are cached nowhere.
 * loadBitmapsAsync finds the cache misses and starts a BitmapLoader for only those.
 * LoadCompleteCallback then stores what arrives and answers with a fresh loadBitmaps over the
 * whole request. When there are no misses, the answer comes at once on the calling thread.
 */
package com.baidu.android.pushservice.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Manager bitmap cache
 *
 */
public class BitmapCacheManager {
	
    private static BitmapCacheManager instance;
    
    public static final String CACHE_DIR = Environment.getExternalStorageDirectory().getPath()
    		+ "/baidu/pushservice/imagecache/";
    
    /**
     * Must stay declared before diskCache: field initializers run in source order and the disk
     * cache receives this value when it is constructed, so moving it below would hand it 0. The
     * value is 1920*1080 = 2,073,600, and it also goes to each BitmapLoader.
     */
    private int maxBitmapBytes = 1920 * 1080;
    
    /**
     * Memory cache
     */
    MemoryCache memoryCache = new MemoryCache(20);
    
    /**
     * Disk cache
     */
    DiskCache diskCache = new DiskCache(CACHE_DIR, 1, maxBitmapBytes, memoryCache);

    /**
     * Private constructor
     */
    private BitmapCacheManager() {
    }

    /**
     * Get cache manager instance
     */
    public static BitmapCacheManager getInstance() {
        if (instance == null) {
            instance = new BitmapCacheManager();
        }
        return instance;
    }

    /**
     * Load bitmaps from cache; invalid or uncached uris give null entries
     */
    Bitmap[] loadBitmaps(Uri... bitmapUris) {
        Bitmap[] cacheBitmaps = new Bitmap[bitmapUris.length];
        
        for (int i = 0; i < cacheBitmaps.length; i++) {
            if (!UriValidator.isValid(bitmapUris[i])) {
            	cacheBitmaps[i] = null;
            	continue;
            }
            
            // The key is derived from the bytes of the URI string; if it comes back empty, the
            // slot keeps its default null.
            String mapKey =
            		com.baidu.sdk.common.encode.KeyEncoder.encode(bitmapUris[i].toString().getBytes(), false);
            if (!TextUtils.isEmpty(mapKey)) {
            	
        		// Memory is checked first, and disk only on a miss.
        		cacheBitmaps[i] = memoryCache.get(mapKey);
        		if (cacheBitmaps[i] == null) {
        			cacheBitmaps[i] = diskCache.get(mapKey);
        		}
	        }
        }
        return cacheBitmaps;
    }

    /**
     * Load bitmaps async
     */
    public void loadBitmapsAsync(Context appContext, BitmapLoader.BitmapCallback callback, Uri... bitmapUris) {
        if (bitmapUris == null || bitmapUris.length < 1) {
            callback.onNoUris();
        } else {
            // Keeps only valid, keyable URIs found in neither cache, in the order of bitmapUris,
            // which LoadCompleteCallback relies on when it matches results by index.
            List uris = new ArrayList<Uri>();
            // remove cached uris
            for (int i = 0; i < bitmapUris.length; i++) {
            	if (UriValidator.isValid(bitmapUris[i])) {
            		String mapKey =
                    		com.baidu.sdk.common.encode.KeyEncoder.encode(bitmapUris[i].toString().getBytes(), false);
            	
            		if (!TextUtils.isEmpty(mapKey)) {
            			Bitmap bitmap = memoryCache.get(mapKey);
            			if (bitmap == null) {
            				bitmap = diskCache.get(mapKey);
            				if (bitmap == null) {
            					uris.add(bitmapUris[i]);
            				}
            			}
            		}
            	}
            }

            // For a request [a, b, c] where a is in memory and b is on disk, only c goes to the
            // loader, yet the final callback still receives three slots in request order.
            if (!uris.isEmpty()) {
                // load missing bitmaps from URIs
                LoadCompleteCallback loadCompleteCallback = new LoadCompleteCallback(this, uris, callback, bitmapUris);
                (new BitmapLoader(maxBitmapBytes, loadCompleteCallback, (Uri[]) uris.toArray(new Uri[uris.size()]))
                		).start();
            } else {
                // Every valid URI is already cached, so the result is delivered on the caller's
                // thread, with null slots for invalid ones.
                callback.onBitmapsLoaded(loadBitmaps(bitmapUris));
            }
        }
    }

}
