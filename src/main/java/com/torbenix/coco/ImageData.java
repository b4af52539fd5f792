/*
 * Holds a bitmap as a pixel array together with its width and height.
 */
package com.torbenix.coco;

public class ImageData {
    public int[] pixels;
    public int width;
    public int height;
}
