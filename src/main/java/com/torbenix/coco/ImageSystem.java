/*
 * Converts between image files, raw pixel buffers and rendered text. readImage decodes a file into
 * ARGB ints of a requested size. writeImage builds a bitmap from RGBA bytes and compresses it to
 * disk. drawTextToBitmap draws text into an ImageData sized to fit it. Each method makes its own
 * bitmaps, and the class keeps no state.
 */
package com.torbenix.coco;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class ImageSystem {

    public ImageSystem(Context pContext) {
    }

    /**
     * Decodes the image file scaled to width x height; returns its ARGB pixels, or null when the
     * file cannot be decoded.
     */
    public int[] readImage(String filename, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeFile(filename);
        if (bitmap == null)
            return null;
        // The image is stretched to exactly width x height, ignoring its aspect ratio, so the
        // pixel array below fits it exactly.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }

    /**
     * Writes RGBA bytes of width x height, scaled by scale, as PNG, or as JPEG for a .jpg file.
     */
    public void writeImage(String filename, byte[] bytes, int width, int height, float scale) {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            // bytes must hold at least width*height*4 values in R, G, B, A order; & 0xff turns a
            // signed byte such as -1 into 255.
            int r = bytes[i * 4] & 0xff;
            int g = bytes[i * 4 + 1] & 0xff;
            int b = bytes[i * 4 + 2] & 0xff;
            int a = bytes[i * 4 + 3] & 0xff;
            pixels[i] = Color.argb(a, r, g, b);
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        // Example: width 100 at scale 0.333 rounds to 33; a scale small enough to round to 0 still
        // yields a side of 1 pixel.
        int w = Math.max(1, Math.round(width * scale));
        int h = Math.max(1, Math.round(height * scale));
        if (w != width || h != height)
            bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);

        // Only a case-insensitive .jpg suffix picks JPEG; .jpeg and every other name give PNG.
        Bitmap.CompressFormat format = filename.toLowerCase().endsWith(".jpg")
                ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        File file = new File(filename);
        if (file.getParentFile() != null)
            file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(format, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the UTF-8 text in color (ARGB) at size pixels, with a black outline of edge pixels,
     * into an image just large enough for it.
     */
    public ImageData drawTextToBitmap(byte[] bytes, int size, int color, int edge) {
        String text = "";
        try {
            text = new String(bytes, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(size);
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Example: text measuring 40.3 px with edge 2 gives ceil 41 plus 4, a width of 45.
        int width = Math.max(1, (int) Math.ceil(paint.measureText(text)) + edge * 2);
        int height = Math.max(1, fm.bottom - fm.top + edge * 2);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float x = edge;
        // fm.top is negative, so the baseline sits -fm.top below the top margin and the tallest
        // glyphs start edge pixels down.
        float y = edge - fm.top;
        if (edge > 0) {
            Paint stroke = new Paint(paint);
            stroke.setStyle(Paint.Style.STROKE);
            // A stroke is centred on the glyph outline, so a width of 2*edge puts edge pixels
            // outside it; the fill drawn next covers the inner half.
            stroke.setStrokeWidth(edge * 2);
            stroke.setColor(Color.BLACK);
            canvas.drawText(text, x, y, stroke);
        }
        paint.setColor(color);
        canvas.drawText(text, x, y, paint);

        ImageData data = new ImageData();
        data.width = width;
        data.height = height;
        data.pixels = new int[width * height];
        bitmap.getPixels(data.pixels, 0, width, 0, 0, width, height);
        return data;
    }
}
