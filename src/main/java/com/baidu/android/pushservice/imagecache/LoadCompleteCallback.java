/*
 * Takes the bitmaps a loader fetched for the pending URIs and writes each non-null one to the disk
 * and memory caches, under the same key the manager computes. It then answers the original
 * callback with a fresh lookup over every requested URI, so results come in request order.
 */
package com.baidu.android.pushservice.imagecache;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.List;

/**
 * Callback when all requested images loaded
 *
 */
class LoadCompleteCallback implements BitmapLoader.BitmapCallback {

    final BitmapCacheManager imageCache;
    final BitmapLoader.BitmapCallback callback;
    final List pendingUris;
    final Uri[] requestedUris;

    LoadCompleteCallback(BitmapCacheManager cacheManager, List pendingUris, BitmapLoader.BitmapCallback callback, Uri[] requestedUris) {
        this.imageCache = cacheManager;
        this.pendingUris = pendingUris;
        this.callback = callback;
        this.requestedUris = requestedUris;
    }

    @Override
    public void onBitmapsLoaded(Bitmap... bitmaps) {
        if (bitmaps != null) {
            for (int i = 0; i < bitmaps.length; i++) {
                if (bitmaps[i] != null) {
                	// The i-th bitmap is paired with the i-th pending URI by index.
                	String mapKey =
                    		com.baidu.sdk.common.encode.KeyEncoder.encode(((Uri)pendingUris.get(i)).toString().getBytes(), false);
                	imageCache.diskCache.put(mapKey, bitmaps[i]);
                	imageCache.memoryCache.put(mapKey, bitmaps[i]);
                }
            }
        }

        callback.onBitmapsLoaded(imageCache.loadBitmaps(requestedUris));
    }
}
