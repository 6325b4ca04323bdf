/*
 * Encodes a string as a QR code with ZXing and paints each module into a black-and-white bitmap,
 * returning null when encoding fails.
 */
package com.elderex.app.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

public class QRCodeUtil {

    private QRCodeUtil() {}

    public static Bitmap generateQRCode(final String content) {
        final int SIZE = 512;//pixels
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Sets the quiet-zone border to 1 module.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix bitMatrix = null;
        Bitmap bitmap = null;
        try {
            bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
            // The size is read from the matrix, which can be larger than the requested 512.
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            // RGB_565 has no alpha and uses 2 bytes per pixel, which is enough for two colors.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    // One setPixel call per pixel, 262,144 of them at 512x512.
                    bitmap.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        }
        catch (WriterException e) {
            // encoding failed: return null
            bitmap = null;
        }
        return bitmap;
    }
}
