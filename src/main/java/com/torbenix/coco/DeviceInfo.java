/*
 * Holds a Context only to reach its ContentResolver, and reads Settings.Secure.ANDROID_ID anew on
 * each getDeviceID call without caching it.
 */
package com.torbenix.coco;

import android.content.Context;
import android.provider.Settings;

public class DeviceInfo {
    private final Context mContext;

    public DeviceInfo(Context pContext) {
        mContext = pContext;
    }

    /**
     * This device's ANDROID_ID.
     */
    public String getDeviceID() {
        return Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
}
