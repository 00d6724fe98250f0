/*
 * Shows the signed-in user's profile QR code full screen. The code is read from the local database
 * and drawn asynchronously by AwesomeQRCode, and the toolbar cancel button closes the screen with
 * a fade.
 */
package com.eltanix.urban.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.eltanix.urban.R;
import com.eltanix.urban.models.UserData;
import com.eltanix.urban.utils.DBHelper;
import com.github.sumimakito.awesomeqr.AwesomeQRCode;

public class FullQRActivity extends BaseActivity {

    /**
     * Set only from the render callback.
     */
    private ImageView qrImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_qr);

        qrImageView = findViewById(R.id.fullQrActivityQRImageView);

        findViewById(R.id.fullQrActivityCancelButtonToolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        UserData userData = new DBHelper(this).getUserData();

        // Rendered as in MainActivity's drawer; without a code the image stays empty.
        if (userData != null && userData.getProfileQrCode() != null && !userData.getProfileQrCode().isEmpty()) {
            // Rendered at size 800 with a margin of 20; a render error is only logged, so the
            // image stays empty in that case too.
            new AwesomeQRCode.Renderer()
                    .contents(userData.getProfileQrCode())
                    .size(800).margin(20)
                    .renderAsync(new AwesomeQRCode.Callback() {
                        @Override
                        public void onRendered(AwesomeQRCode.Renderer renderer, Bitmap bitmap) {
                            // The bitmap is applied through runOnUiThread because views may be
                            // changed only on the main thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    qrImageView.setImageBitmap(bitmap);
                                }
                            });
                        }

                        @Override
                        public void onError(AwesomeQRCode.Renderer renderer, Exception e) {
                            e.printStackTrace();
                        }
                    });
        }
    }
}
