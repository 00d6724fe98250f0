/*
 * Ties the camera to the activity's life: onResume opens it and onPause releases it, while the
 * surface callbacks keep the preview surface in surfaceHolder and start or stop the preview.
 * Preview needs both the camera and the surface, so whichever of onResume and surfaceCreated comes
 * second calls startPreview. Each preview frame is decoded with the reader set up in onCreate. A
 * frame with no code is dropped and the next frame is tried.
 */
package com.eltanix.urban.activities;

import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.eltanix.urban.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

/**
 * Shows the back camera's preview and decodes its frames; the first code found is returned as
 * "scannedResult" with the frame as JPEG in "scannedImageBytes". Cancel returns no result.
 */
public class BarcodeScannerActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Assigned in onResume and cleared in onPause, so a null value means there is no usable
     * camera.
     */
    private Camera camera;
    /**
     * Non-null only between surfaceCreated and surfaceDestroyed; onResume checks it to decide
     * whether to start the preview itself.
     */
    private SurfaceHolder surfaceHolder;
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_scanner);

        SurfaceView surfaceView = findViewById(R.id.barcodeScannerActivitySurfaceView);
        surfaceView.getHolder().addCallback(this);

        findViewById(R.id.barcodeScannerActivityCancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Limiting the hints to these five formats means only their readers run on each frame, and
        // TRY_HARDER gives up speed for more reliable reads.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
                BarcodeFormat.UPC_A, BarcodeFormat.CODE_128, BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // With no argument this opens the first back-facing camera and returns null when there
            // is none; a camera held elsewhere throws instead, which leaves the field null too.
            camera = Camera.open();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        if (camera == null) {
            Toast.makeText(this, R.string.failed_try_later, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        camera.setPreviewCallback(this);
        // When the surface outlived a pause, surfaceCreated does not come again.
        if (surfaceHolder != null) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is removed before release so no frame reaches onPreviewFrame for a
            // released camera, and nulling the field tells surfaceCreated that there is no camera.
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (camera != null) {
            camera.stopPreview();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // After the first result finish() has run, but frames already queued can still arrive, and
        // this check keeps them from setting a second result.
        if (isFinishing()) {
            return;
        }

        // The whole preview frame is used as the decode area, for example 1280x720 from (0,0),
        // with no mirroring.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The Y plane of an NV21 frame is the luminance zxing reads.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        Result result;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (NotFoundException e) {
            return;
        } finally {
            // Runs whether or not a code was found, so state that decodeWithState keeps never
            // carries over to the next frame.
            reader.reset();
        }

        // The returned JPEG is the same NV21 frame at quality 90 over the full preview size.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        new YuvImage(data, ImageFormat.NV21, size.width, size.height, null)
                .compressToJpeg(new Rect(0, 0, size.width, size.height), 90, jpeg);

        Intent intent = new Intent();
        intent.putExtra("scannedResult", result.getText());
        intent.putExtra("scannedImageBytes", jpeg.toByteArray());
        setResult(RESULT_OK, intent);
        finish();
    }
}
