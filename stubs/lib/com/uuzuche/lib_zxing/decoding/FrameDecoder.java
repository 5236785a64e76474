// Part of the android-zxingLibrary stand-in (written from this app's calls): decodes one camera
// frame with zxing core (MultiFormatReader over an RGBLuminanceSource and a HybridBinarizer).
package com.uuzuche.lib_zxing.decoding;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

public final class FrameDecoder {

    private FrameDecoder() {
    }

    /** The code found in the frame, or null if there is none. */
    public static Result decode(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
        } catch (NotFoundException e) {
            return null;
        }
    }
}
