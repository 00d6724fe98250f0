/*
 * Shows a notice screen. The toolbar cancel button and the close button share the activity as
 * their click listener, and either one ends the screen with a fade.
 */
package com.eltanix.urban.activities;

import android.os.Bundle;
import android.view.View;

import com.eltanix.urban.R;

public class AttentionActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention);

        findViewById(R.id.attentionActivityCancelButtonToolbar).setOnClickListener(this);
        findViewById(R.id.attentionActivityCloseButton).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
