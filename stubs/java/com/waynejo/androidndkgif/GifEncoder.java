// Stand-in for androidndkgif's GifEncoder (com.waynejo, a native library, not served): writes a real animated GIF
// file through the pure-Java com.squareup:gifencoder. Only the members GifRenderer calls.
package com.waynejo.androidndkgif;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import com.squareup.gifencoder.ImageOptions;
import com.squareup.gifencoder.NearestColorDitherer;
import com.squareup.gifencoder.UniformQuantizer;

public class GifEncoder {
    public enum EncodingType {
        ENCODING_TYPE_SIMPLE_FAST
    }

    private OutputStream out;
    private com.squareup.gifencoder.GifEncoder encoder;
    private int width, height;

    public void init(int width, int height, String path, EncodingType encodingType) throws FileNotFoundException {
        this.width = width;
        this.height = height;
        out = new BufferedOutputStream(new FileOutputStream(path));
        try {
            encoder = new com.squareup.gifencoder.GifEncoder(out, width, height, 0);
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
    }

    // delayMs is how long this frame stays on screen; the bitmap is scaled to the size given to init.
    public void encodeFrame(Bitmap bitmap, int delayMs) {
        if (encoder == null) return;
        Bitmap frame = bitmap.getWidth() == width && bitmap.getHeight() == height ? bitmap
                : Bitmap.createScaledBitmap(bitmap, width, height, true);
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        // the simple fast type: a uniform palette and no dithering
        ImageOptions options = new ImageOptions().setDelay(Math.max(delayMs, 0), TimeUnit.MILLISECONDS)
                .setColorQuantizer(UniformQuantizer.INSTANCE).setDitherer(NearestColorDitherer.INSTANCE);
        try {
            encoder.addImage(pixels, width, options);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void close() {
        if (encoder == null) return;
        try {
            encoder.finishEncoding();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        encoder = null;
    }
}
