// Stand-in for the unserved library AwesomeQRCode (com.github.sumimakito:awesomeqr): a plain QR code
// encoded by zxing core and drawn into a size x size bitmap with a white margin.
package com.github.sumimakito.awesomeqr;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public class AwesomeQRCode {

    public interface Callback {
        void onRendered(Renderer renderer, Bitmap bitmap);

        void onError(Renderer renderer, Exception e);
    }

    public static class Renderer {
        private String contents;
        private int size = 800;
        private int margin = 20;

        public Renderer contents(String contents) {
            this.contents = contents;
            return this;
        }

        public Renderer size(int size) {
            this.size = size;
            return this;
        }

        public Renderer margin(int margin) {
            this.margin = margin;
            return this;
        }

        public void renderAsync(final Callback callback) {
            final Handler handler = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                try {
                    Bitmap bitmap = render();
                    handler.post(() -> callback.onRendered(this, bitmap));
                } catch (Exception e) {
                    handler.post(() -> callback.onError(this, e));
                }
            }).start();
        }

        private Bitmap render() throws WriterException {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 0);
            // width and height 0 give one matrix cell per QR module
            BitMatrix matrix = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, 0, 0, hints);
            int modules = matrix.getWidth();
            int inner = size - 2 * margin;
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    boolean inside = x >= margin && y >= margin && x < margin + inner && y < margin + inner;
                    boolean dark = inside && matrix.get((x - margin) * modules / inner, (y - margin) * modules / inner);
                    pixels[y * size + x] = dark ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        }
    }
}
