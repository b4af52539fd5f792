/*
 * Declares the Java entry points into the native library gamecoco. Some calls drive the engine:
 * init, resize, render, lifecycle, key and touch input, back press and exit. Others are callbacks
 * that pass results into native code, such as HTTP replies, login, purchases, rank, band and
 * friend lists, and device registration. Every method is static native and bound by its JNI name,
 * so renaming the package, class or a method breaks the link to the library.
 */
package com.torbenix.coco;

import android.content.res.AssetManager;

public class JniProxy {
    static {
        // Runs the first time the class is used, so the library is loaded before any native call.
        // If the library cannot be found, that first use fails with UnsatisfiedLinkError.
        System.loadLibrary("gamecoco");
    }

    public static native void nativeInit(String assetPath, String tempPath,
            String language);
    
    public static native void nativeInitOpenSL(AssetManager am);

    public static native void nativeResize(int width, int height);

    public static native void nativeRender(float dt);

    public static native void nativeOnResume();

    public static native void nativeOnPause();

    public static native void nativeOnBackPress();

    public static native void nativeHandleOpenUrl(String url);

    public static native void nativeHandleError(int requestcode, String error);

    public static native void nativeExit();

    public static native boolean nativeKeyDown(int keyCode);

    /**
     * Move and cancel carry every affected pointer as parallel arrays of ids and coordinates,
     * while begin and end carry a single pointer.
     */
    public static native void nativeTouchesMove(int[] ids, float[] xs, float[] ys);

    public static native void nativeTouchesCancel(int[] ids, float[] xs, float[] ys);

    public static native void nativeTouchesBegin(int id, float x, float y);

    public static native void nativeTouchesEnd(int id, float x, float y);
    
    public static native void nativeMessage(int eid, byte[] data);
    
    public static native void nativeMessageNull(int eid);
    
    public static native void nativeOnCallbackSuccess(int cbid, String data);
    
    public static native void nativeOnCallbackFail(int cbid, String msg);
    
    public static native void nativeOnHttpProgress(int cbid, float progress);

    public static native void nativeOnLocation(double lat, double lon, String address);
    
    public static native void nativeOnBuySuccess(String uid, String order);

    public static native void nativeOnBuyFail(String order);
    
    public static native void nativeOnLoginSuccess(String uid, String token, String nick);

    public static native void nativeOnLoginFail(int code, int what, String msg);
    
    public static native void nativeOnSdkLogout();
    
    public static native void nativeOnUploadImageSuccess(String data);
    
    public static native void nativeOnReceiveBandBandkey(String data);
    
    public static native void nativeOnReceiveBandUserkey(String data);
    
    public static native void nativeOnReceiveBandUserinfo(String uid, String nickname, String avatar);
    
    public static native void nativeOnRankListSuccess(int type);

    public static native void nativeOnRankListFail(int type);
    
    public static native void nativeOnBandsListSuccess(int type);

    public static native void nativeOnBandsListFail(int type);

    public static native void nativeOnFriendsListSuccess(int type);

    public static native void nativeOnFriendsListFail(int type);

    public static native void nativeOnRegisterDevice(String device, String token);
}
