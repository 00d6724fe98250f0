/*
 * Covers the scan-to-purchase flow in MainActivity: the camera permission request, a real decode
 * inside BarcodeScannerActivity, the product screen, buying with or without cashback, the cheque
 * screen and saving it. Most tests skip the camera by handing MainActivity a result intent
 * carrying "scannedResult", then move between fragments found by tag. view and text look a
 * fragment up by tag and dereference it at once, so they may only be used after shown(tag) has
 * become true, which click and showProduct wait for. Prices and bonuses asserted here all derive
 * from the 459 000 sum product and its 5% discount.
 */
package com.eltanix.urban;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.eltanix.urban.activities.AttentionActivity;
import com.eltanix.urban.activities.BarcodeScannerActivity;
import com.eltanix.urban.activities.MainActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;


public class ScanTest extends AppTest {
    /**
     * EAN-13 code of the product every purchase test scans; a code not known to the backend gives
     * the not-found toast.
     */
    private static final String JEANS = "4780000100370";
    private static final String SCANNED = "fragmentScannedProduct", CASHBACK = "fragmentScannedProductCashback",
            CHEQUE = "fragmentGenerateCheque";
    private MainActivity main;

    private void start() throws Exception {
        signIn(CUSTOMER_PHONE);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Intent scanFromDrawer(int item) {
        drawerRow(main, item).findViewById(R.id.rowNavDrawerItemListClick).performClick();
        // Returns whatever start the drawer click produced; when a permission request comes
        // instead, this can be empty and callers ignore it.
        return nextStarted(main);
    }

    private boolean shown(String tag) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment != null && fragment.getView() != null;
    }

    private View view(String tag, int id) {
        // Throws a NullPointerException if the fragment or its view is missing, so callers wait on
        // shown(tag) first.
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(id);
    }

    private String text(String tag, int id) {
        return ((TextView) view(tag, id)).getText().toString();
    }

    private void click(String tag, int id, String next) {
        view(tag, id).performClick();
        // Waits for the next fragment, not just the click, so the following lookups by tag are
        // safe.
        waitFor(() -> shown(next));
    }

    /** The scanner's answer for a code, as BarcodeScannerActivity returns it (decoding is scanned()'s own test). */
    private void showProduct(String code) {
        grant(CAMERA);
        // receiveResult pairs the result with the intent just started from drawer row 1, so CAMERA
        // is granted first for that start to happen.
        shadowOf(main).receiveResult(scanFromDrawer(1), Activity.RESULT_OK, new Intent().putExtra("scannedResult", code));
        waitFor(() -> shown(SCANNED));
    }

    private void payWithCashback(String amount) {
        ((EditText) view(CASHBACK, R.id.fragmentScannedProductCashbackEditText)).setText(amount);
        // Neither waits nor checks the outcome; callers read the toast or wait for the cheque
        // fragment.
        view(CASHBACK, R.id.fragmentScannedProductBuyButton).performClick();
    }

    /** An NV21 camera frame of 640x480 whose Y plane shows the EAN-13 code. */
    private static byte[] frame(String code) {
        BitMatrix bars = new EAN13Writer().encode(code, BarcodeFormat.EAN_13, 640, 480);
        // NV21 holds a full-size Y plane followed by interleaved V/U bytes at quarter resolution:
        // 640 × 480 + 640 × 480 / 2 = 460 800 bytes. Filling with 128 makes the chroma neutral, so
        // only the luminance written below carries the bars.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < 480; y++) {
            // Bars become Y 0 (black) and spaces 255 (white); the matrix is already stretched to
            // 640 × 480 by the writer.
            for (int x = 0; x < 640; x++) nv21[y * 640 + x] = (byte) (bars.get(x, y) ? 0 : 255);
        }
        return nv21;
    }

    @Test
    public void scanned() throws Exception {
        start();
        scanFromDrawer(1);
        // Without CAMERA the drawer click requests only CAMERA; the returned intent is unused.
        assertArrayEquals(new String[]{CAMERA}, shadowOf(main).getLastRequestedPermission().requestedPermissions);

        grant(CAMERA);
        Intent request = scanFromDrawer(2);
        assertEquals(BarcodeScannerActivity.class.getName(), request.getComponent().getClassName());
        BarcodeScannerActivity scanner = Robolectric.buildActivity(BarcodeScannerActivity.class, request).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scanner.findViewById(R.id.barcodeScannerActivitySurfaceView)).getFakeSurfaceHolder();
        // surfaceCreated is fired here on every callback the activity registered, after which its
        // private camera field must be previewing.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        Field field = BarcodeScannerActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(scanner);
        assertTrue(shadowOf(camera).isPreviewing());
        // One decodable frame is enough: the scanner is finishing right after the preview callback
        // returns.
        shadowOf(camera).invokePreviewCallback(frame(JEANS));
        assertTrue(scanner.isFinishing());

        shadowOf(main).receiveResult(request, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        waitFor(() -> shown(SCANNED));
        assertEquals("Джинсы прямые", text(SCANNED, R.id.fragmentScannedProductNameTextView));
        assertEquals("Type: Мужское, color: Синий, size: 32, article: UM1001", text(SCANNED, R.id.fragmentScannedProductDetailsTextView));
        assertEquals("459 000 sum", text(SCANNED, R.id.fragmentScannedProductFreePriceTextView));
        // 459 000 less 5% is 436 050.
        assertEquals("436 050 sum", text(SCANNED, R.id.fragmentScannedProductSaledPriceTextView));
        assertEquals("Your discount 5%", text(SCANNED, R.id.fragmentScannedProductPriceWithSaleLabel));
        assertEquals(JEANS, text(SCANNED, R.id.fragmentScannedProductBarcodeImageView_text));

        // A second result on the same request with an unknown code is answered by the not-found
        // toast.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("scannedResult", "4780000000000"));
        waitFor(() -> "Product not found".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void cameraGrantedButStorageDeniedBelowAndroid12IsAccessDenied() throws Exception {
        start();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 30 (Android 11) so the app takes the branch that also asks for
        // storage; the real value is put back in finally, since the static field is shared by
        // later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.R);
        try {
            scanFromDrawer(1);
            PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
            assertArrayEquals(new String[]{CAMERA, WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
            grant(CAMERA);
            main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
            assertEquals("Access denied", ShadowToast.getTextOfLatestToast());
            // The same request object is still the last one, so a denied storage grant does not
            // trigger a second request.
            assertSame(asked, shadowOf(main).getLastRequestedPermission());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void buyWithoutCashback() throws Exception {
        start();
        showProduct(JEANS);
        click(SCANNED, R.id.fragmentScannedProductBuyButton, CHEQUE);
        assertEquals("Джинсы прямые", text(CHEQUE, R.id.fragmentGenerateChequeProductNameTextView));
        assertEquals("Type: Мужское, color: Синий, size: 32, article: UM1001", text(CHEQUE, R.id.fragmentGenerateChequeProductDetailsTextView));
        assertEquals("Your discount 5%", text(CHEQUE, R.id.fragmentGenerateChequeSaledPriceLabelTextView));
        assertEquals("436 050 sum", text(CHEQUE, R.id.fragmentGenerateChequeTotalPriceTextView));
        // The expected bonus equals 5% of 436 050 (21 802.5) with the fraction dropped; the
        // paid-with-cashback case below matches the same figure for 336 050.
        assertEquals("+21 802 sum", text(CHEQUE, R.id.fragmentGenerateChequeBonusCashbackMoneyTextView));
        assertEquals(View.GONE, view(CHEQUE, R.id.fragmentGenerateChequeCashbackInfoLayout).getVisibility());
    }

    @Test
    public void payPartWithCashback() throws Exception {
        start();
        showProduct(JEANS);
        click(SCANNED, R.id.fragmentScannedProductUseCashbackButton, CASHBACK);
        assertEquals("436 050 sum", text(CASHBACK, R.id.fragmentScannedProductSaledPriceTextView));

        payWithCashback("1500");
        assertEquals("Cashback is used in whole thousands only", ShadowToast.getTextOfLatestToast());
        payWithCashback("246000");
        // 246 000 is above the 245 000 cashback balance the signed-in customer has in SignInTest.
        assertEquals("The amount is more than your cashback balance", ShadowToast.getTextOfLatestToast());

        payWithCashback("100000");
        waitFor(() -> shown(CHEQUE));
        assertEquals("-100 000 sum", text(CHEQUE, R.id.fragmentGenerateChequeCashbackUsedMoneyTextView));
        // 436 050 minus 100 000 cashback.
        assertEquals("336 050 sum", text(CHEQUE, R.id.fragmentGenerateChequeTotalPriceTextView));
        assertEquals("+16 802 sum", text(CHEQUE, R.id.fragmentGenerateChequeBonusCashbackMoneyTextView));
        assertTrue(text(CHEQUE, R.id.fragmentGenerateChequeSaledPriceLabelTextView).startsWith("Your discount with cashback"));
    }

    @Test
    public void cashbackRulesAtStatusThree() throws Exception {
        // Called before start so the activity is built after the changed cashback.
        restartWithCashback("1000000");
        start();

        showProduct(JEANS);
        assertEquals("Your cashback is limited at your current status", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        click(SCANNED, R.id.fragmentScannedProductUseCashbackButton, CASHBACK);
        EditText input = (EditText) view(CASHBACK, R.id.fragmentScannedProductCashbackEditText);
        input.setText("1234567.5");
        // The input is reformatted as it is typed, with comma grouping and the decimal part kept.
        assertEquals("1,234,567.5", input.getText().toString());
        payWithCashback("100000");
        waitFor(() -> shown(CHEQUE));
        assertEquals("336 050 sum", text(CHEQUE, R.id.fragmentGenerateChequeTotalPriceTextView));
        assertEquals("+0 sum", text(CHEQUE, R.id.fragmentGenerateChequeBonusCashbackMoneyTextView));

        // more cashback than the price: the price stops at 0
        showProduct("4780000102961");
        click(SCANNED, R.id.fragmentScannedProductUseCashbackButton, CASHBACK);
        payWithCashback("100000");
        waitFor(() -> shown(CHEQUE));
        assertEquals("0 sum", text(CHEQUE, R.id.fragmentGenerateChequeTotalPriceTextView));
        // Only the second product's price, 94 050, is taken from the 100 000 entered; the total
        // stops at 0.
        assertEquals("-94 050 sum", text(CHEQUE, R.id.fragmentGenerateChequeCashbackUsedMoneyTextView));
    }

    @Test
    public void saveCheque() throws Exception {
        // Granted before the activity is built, so the download does not stop at a permission
        // request.
        grant(WRITE_EXTERNAL_STORAGE);
        start();
        showProduct(JEANS);
        click(SCANNED, R.id.fragmentScannedProductBuyButton, CHEQUE);
        view(CHEQUE, R.id.fragmentGenerateChequeDownloadButton).performClick();
        assertEquals("The cheque has been saved", ShadowToast.getTextOfLatestToast());
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // Exactly one file is expected, so the public Pictures directory must start empty for this
        // test.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("cheque_\\d+\\.png"));
        assertTrue(saved[0].length() > 0);

        view(CHEQUE, R.id.fragmentGenerateChequeInfoButton).performClick();
        assertEquals(AttentionActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }
}
