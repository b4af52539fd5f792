package com.talvetra.gamesdk.trade;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Stand-in for the pay SDK's settings and device checks.
 */
public class TradeConfig {
    private static boolean tryAgainDisabled;
    private static String phoneNumber = "";

    static boolean isTryAgainDisabled() {
        return tryAgainDisabled;
    }

    static void setTryAgainDisabled(boolean disabled) {
        tryAgainDisabled = disabled;
    }

    /** The pay server's way of signing SMS payments; the stand-in's asks the phone number (1). */
    static int getSignType(Context context) {
        return 1;
    }

    static void savePhoneNumber(String number) {
        phoneNumber = number;
    }

    public static String getPhoneNumber() {
        return phoneNumber;
    }

    /** The SIM's operator: 1 mobile, 2 unicom, 3 telecom, 0 unknown. */
    static int getOperatorType(Context context) {
        String operator = telephony(context).getSimOperator();
        if (operator == null) {
            return 0;
        }
        switch (operator) {
        case "46000":
        case "46002":
        case "46007":
            return 1;
        case "46001":
        case "46006":
        case "46009":
            return 2;
        case "46003":
        case "46005":
        case "46011":
            return 3;
        default:
            return 0;
        }
    }

    static boolean isSimCardReady(Context context) {
        return telephony(context).getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    static boolean isValidVerifyCode(String code) {
        return code.matches("[0-9]{4,6}");
    }

    static String getDeviceInfo() {
        return Build.MODEL + "|" + Build.VERSION.RELEASE;
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
