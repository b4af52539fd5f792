package com.talvetra.gamesdk.bean;

/**
 * Stand-in for the social SDK's location of a share: latitude, longitude and accuracy.
 */
public class MDKLocation {
    final double latitude;
    final double longitude;
    final double accuracy;

    public MDKLocation(double latitude, double longitude, double accuracy) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
    }
}
