/*
 * Lets the user crop an image whose URI string arrives in the "imageUri" extra, then hands the
 * crop back to the caller. The crop button saves the cropped bitmap through Utils and returns its
 * URI path as "imageCropUri" with RESULT_OK. The toolbar's up arrow goes back without setting any
 * result.
 */
package com.eltanix.urban.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.eltanix.urban.R;
import com.eltanix.urban.utils.Utils;
import com.theartofdev.edmodo.cropper.CropImageView;

public class ImageCropActivity extends BaseActivity {

    CropImageView cropImageView;
    Button cropButton;
    /**
     * Holds the URI path of the saved crop. It stays empty until the crop button is pressed.
     */
    String croppedUri = "";

    private Utils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        utils = new Utils(this);

        Toolbar toolbar = findViewById(R.id.imageCropToolbar);
        setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(utils.getLightBackActionBarButton());

        cropImageView = findViewById(R.id.cropImageActivityImageView);
        cropButton = findViewById(R.id.cropImageActivityCropButton);

        String imageUri = getIntent().getStringExtra("imageUri");

        // An empty string leaves the view without an image. Loading is asynchronous, so the image
        // may not be shown yet when onCreate returns.
        if (!imageUri.isEmpty()) {
            cropImageView.setImageUriAsync(Uri.parse(imageUri));
        }

        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whatever the view currently holds is cropped and saved at the moment of the
                // click, and that path becomes the result.
                croppedUri = utils.getImageUriPath(cropImageView.getCroppedImage());
                Intent intent = new Intent();
                intent.putExtra("imageCropUri", croppedUri);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow is routed through back handling, so no "imageCropUri" extra is set on
            // this path.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
