/*
 * Helpers bound to one Context: builders for API request JSON, permission and connectivity checks,
 * a no-network dialog, keyboard hiding, back-arrow drawables, height animations that expand and
 * collapse views, phone number formatting, and writing bitmaps to files. The request builders
 * layer on each other: the variants that carry data start from the three-field request and attach
 * a data object to it. expandView and collapseView drive a view's layout height frame by frame and
 * request a layout each time. hideKeyboard works only when the context is an Activity.
 */
package com.eltanix.urban.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.eltanix.urban.R;
import com.eltanix.urban.client.APIItems;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utils {

    /**
     * The single context used for system services, resources, dialogs and files; hideKeyboard
     * casts it to Activity.
     */
    private Context context;

    public Utils(Context context) {
        this.context = context;
    }

    /**
     * Builds the top-level request under the APIItems key names, so ("MAuth", "auth", "rpc") gives
     * an object with those three string properties.
     */
    public JsonObject createJsonRequest(String action, String method, String type) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(APIItems.ACTION, action);
        jsonObject.addProperty(APIItems.METHOD, method);
        jsonObject.addProperty(APIItems.TYPE, type);
        return jsonObject;
    }

    /**
     * Adds "data": {"phone": phone, "code": code}; a null code is left out.
     */
    public JsonObject createJsonRequest(String action, String method, String type, String phone, String code) {
        JsonObject data = new JsonObject();
        data.addProperty(APIItems.DATA_PHONE, phone);
        if (code != null) {
            data.addProperty(APIItems.DATA_SMS_CODE, code);
        }
        // The data object is built first and then attached as a fourth property of the base
        // request.
        JsonObject jsonObject = createJsonRequest(action, method, type);
        jsonObject.add(APIItems.DATA, data);
        return jsonObject;
    }

    /**
     * The data here is an object with the single property key: value, not a JSON array.
     */
    public JsonObject createJsonArrayRequest(String action, String method, String type, String key, String value) {
        JsonObject data = new JsonObject();
        data.addProperty(key, value);
        JsonObject jsonObject = createJsonRequest(action, method, type);
        jsonObject.add(APIItems.DATA, data);
        return jsonObject;
    }

    public boolean isPermissionGranted(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which is why null is
        // checked before isConnected.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public void getWarnConnectionDialog() {
        // The OK button has no listener, so tapping it only dismisses the dialog.
        new AlertDialog.Builder(context)
                .setMessage(R.string.no_network_connection)
                .setPositiveButton(R.string.ok_button, null)
                .show();
    }

    /**
     * The context must be an Activity.
     */
    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's token identifies the activity's window, so no focused view is needed; a
        // non-Activity context throws ClassCastException here.
        inputMethodManager.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView().getWindowToken(), 0);
    }

    public Drawable getBackActionBarButton() {
        return ContextCompat.getDrawable(context, R.drawable.ic_arrow_back_grey);
    }

    public Drawable getLightBackActionBarButton() {
        // mutate gives this drawable its own state, so the white tint does not recolour other
        // drawables loaded from the same resource.
        Drawable drawable = DrawableCompat.wrap(getBackActionBarButton().mutate());
        DrawableCompat.setTint(drawable, Color.WHITE);
        return drawable;
    }

    /**
     * Shows the view and animates its height from 1 px to its measured height; at the end the
     * height is wrap_content again.
     */
    public void expandView(final View view, int duration) {
        // Measuring at the parent's exact width lets wrapping content report its true height; a
        // parent with no width yet falls back to an unspecified width.
        int parentWidth = ((View) view.getParent()).getWidth();
        int widthSpec = parentWidth > 0
                ? View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();

        // The view is shrunk to 1 px before it becomes visible, so it does not show at full height
        // for a frame.
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // With targetHeight 200 and interpolatedTime 0.25 the height is 50; Math.max keeps
                // early frames at least 1 px, and the last frame restores WRAP_CONTENT so later
                // content changes can resize the view.
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : Math.max(1, (int) (targetHeight * interpolatedTime));
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(duration);
        view.startAnimation(animation);
    }

    /**
     * Animates the view's height down to nothing, 1 ms per dp, and then hides it.
     */
    public void collapseView(final View view) {
        // Uses the current measured height, so the view must already be laid out; an unmeasured
        // view gives 0 and a zero-length animation.
        final int initialHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    // The last frame hides the view instead of setting a height; expandView later
                    // resets the height from 1 px.
                    view.setVisibility(View.GONE);
                } else {
                    // With initialHeight 300 and interpolatedTime 0.5 the height becomes 150.
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // Duration in milliseconds equals the height in dp: 300 px at density 2.0 collapses in 150
        // ms.
        animation.setDuration((int) (initialHeight / context.getResources().getDisplayMetrics().density));
        view.startAnimation(animation);
    }

    /**
     * "998901234567" becomes "+998 90 123 45 67"; a number of another length is returned as it is.
     */
    public String convertPhoneNumber(String phoneNumber) {
        // Non-digits are stripped first, so "+12 (345) 678-90-12" still has 12 digits and becomes
        // "+123 45 678 90 12"; null gives no digits and is returned unchanged.
        String digits = phoneNumber == null ? "" : phoneNumber.replaceAll("\\D", "");
        if (digits.length() != 12) {
            return phoneNumber;
        }
        return "+" + digits.substring(0, 3) + " " + digits.substring(3, 5) + " " + digits.substring(5, 8)
                + " " + digits.substring(8, 10) + " " + digits.substring(10);
    }

    /**
     * Saves the bitmap as a JPEG file in the app's own storage and returns its file Uri as a
     * string, or null when it cannot be written.
     */
    public String getImageUriPath(Bitmap bitmap) {
        // getExternalFilesDir returns null when external storage is unavailable, and internal
        // files are used instead.
        File directory = context.getExternalFilesDir(null);
        if (directory == null) {
            directory = context.getFilesDir();
        }
        File file = new File(directory, "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            // JPEG at quality 90; an IOException from opening or closing the stream makes the
            // method return null.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return Uri.fromFile(file).toString();
    }

    /**
     * Draws the view into a bitmap and saves it as a PNG file in the public Pictures folder.
     */
    public void downloadLayoutToFile(View view) {
        try {
            // A view that has not been laid out has width or height 0, which makes createBitmap
            // throw; the catch below turns that into the failure toast.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The white fill makes transparent parts of the view come out white in the PNG.
            canvas.drawColor(Color.WHITE);
            view.draw(canvas);

            File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // A failure to create the folder is raised as an IOException, so it reaches the same
            // failure toast.
            if (!directory.exists() && !directory.mkdirs()) {
                throw new IOException("Cannot create " + directory);
            }
            File file = new File(directory, "cheque_" + System.currentTimeMillis() + ".png");
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            }
            // Reached only when every step above has completed without an exception.
            Toast.makeText(context, R.string.generate_cheque_download_success, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // Any exception, including runtime ones from bitmap creation, is logged and reported
            // by a toast instead of propagating to the caller.
            e.printStackTrace();
            Toast.makeText(context, R.string.generate_cheque_download_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
