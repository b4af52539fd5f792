package com.talvetra.gamesdk.bean;

import android.net.Uri;

/**
 * Stand-in for the social SDK's share: 1 a feed post, 2 a message to a friend.
 */
public class MDKShareParams {
    final int type;
    String callbackScheme;
    String text;
    Uri imageUri;
    String targetId;
    MDKLocation location;

    public MDKShareParams(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setCallbackScheme(String callbackScheme) {
        this.callbackScheme = callbackScheme;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setLocation(MDKLocation location) {
        this.location = location;
    }
}
