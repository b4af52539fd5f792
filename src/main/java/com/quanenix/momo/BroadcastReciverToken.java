/*
 * Listens for two actions prefixed with the app's package name. The TOKEN action starts a new
 * login through AndroidHelper.sMomo, and the LOGOUT action logs out and clears the cached
 * persional profile.
 */
package com.quanenix.momo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torbenix.coco.momo.AndroidHelper;

public class BroadcastReciverToken extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // AndroidHelper.sMomo must be set before either broadcast arrives.
        if (intent.getAction().equals(context.getPackageName()+".com.talvetra.com.TOKEN")) {
            System.out.println(context.getPackageName()+"TOKEN 过期，清空token====");
            AndroidHelper.sMomo.login();
        } else if (intent.getAction().equals(context.getPackageName()+".com.talvetra.com.LOGOUT")) {
            System.out.println(context.getPackageName()+"注销账号，请重新回到登录页====");
            AndroidHelper.sMomo.sdkLogout();
            AndroidHelper.sMomo.persional = null;
        }
    }
}
