package com.talvetra.gamesdk.activity;

import android.content.Context;

/**
 * Stand-in for the SDK's resource lookup: the id of the app's resource of that type and name.
 */
public class MResource {
    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
