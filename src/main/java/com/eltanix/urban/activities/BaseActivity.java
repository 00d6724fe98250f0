/*
 * A common AppCompat base that the app's activities extend; it adds no behaviour of its own.
 */
package com.eltanix.urban.activities;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
