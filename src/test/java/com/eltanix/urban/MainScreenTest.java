/*
 * Checks MainActivity's cashback panel and badge, the drawer with its QR code and links, the
 * Personal account screen with its info dialogs, profile refreshes, odd profile replies at
 * sign-in, and back handling. Most tests sign in as CUSTOMER_PHONE and build a new activity with
 * main(). They act on views, then wait on the main looper for server replies before asserting on
 * views and on the profile stored through DBHelper. Expected info texts come from the stub
 * server's data file through serverText, QR images are decoded back with zxing by qr, and dialogs
 * are matched through ShadowDialog by their message text.
 */
package com.eltanix.urban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eltanix.urban.activities.FullQRActivity;
import com.eltanix.urban.activities.MainActivity;
import com.eltanix.urban.activities.SmsConfirmActivity;
import com.eltanix.urban.client.APIClient;
import com.eltanix.urban.client.APIInterface;
import com.eltanix.urban.fragments.PersonalAccountFragment;
import com.eltanix.urban.models.UserData;
import com.eltanix.urban.utils.CustomPreferences;
import com.eltanix.urban.utils.DBHelper;
import com.eltanix.urban.utils.Utils;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.time.Duration;
import java.time.Year;


public class MainScreenTest extends AppTest {
    /**
     * Path of the JSON the stub server serves, resolved against the test's working directory.
     */
    private static final String DATA = "stubs/server/data.json";

    /**
     * Returns the string stored under texts.key in that file, so the dialog asserts follow the
     * served data instead of copies of it.
     */
    private static String serverText(String key) throws Exception {
        return JsonParser.parseString(Files.readString(Path.of(DATA))).getAsJsonObject()
                .getAsJsonObject("texts").get(key).getAsString();
    }

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text a QR image shows, read back with zxing; null while it shows no QR code. */
    private static String qr(ImageView image) {
        // Until a QR bitmap is set, the drawable is not a BitmapDrawable, and null makes waitFor
        // keep polling.
        Drawable drawable = image.getDrawable();
        if (!(drawable instanceof BitmapDrawable)) return null;
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // Copies the ARGB pixels row by row, with a stride equal to the width, into the int array
        // that RGBLuminanceSource takes.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            // HybridBinarizer turns the luminance into black and white, and QRCodeReader reads the
            // code's text from that.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        } catch (Exception e) {
            return null;
        }
    }

    /** Waits for the latest RoundedDialog to show the text and returns that text's view. */
    private static TextView infoDialogShows(String text) {
        // Waits for a dialog that is showing and whose message equals text, then returns its title
        // view so the caller can check the title as well.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && text.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.roundedDialogMessageTextView)).getText().toString()));
        return ShadowDialog.getLatestDialog().findViewById(R.id.roundedDialogTitleTextView);
    }

    private static void closeInfoDialog() {
        // Idles after the close click so the dismissal finishes before the next dialog is opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.roundedDialogCloseButton).performClick();
        idle();
    }

    @Test
    public void mainScreenShowsCashbackDrawerAndQrAndStoresRefreshedProfile() throws Exception {
        UserData user = signIn(CUSTOMER_PHONE);
        DBHelper db = new DBHelper(app);
        // Stores a stale profile, with name Old and other sums, so the asserts below prove that
        // the server's profile replaced it.
        db.authUser(new UserData(user.getToken(), CUSTOMER_PHONE, "Old", "Name", "M", "01.01.2000", "", "0", "2 000 000",
                "0", "1 000 000", "1 000 000", 3, 5, 3, 3, user.getProfileQrCode()), true);

        MainActivity activity = main();
        // The stored sum 245 000 is split at its last space into 245 and 000. The badge stays
        // hidden for this profile's status.
        waitFor(() -> text(activity, R.id.mainActivityCashbackPriceTextView).equals("245"));
        assertEquals("000", text(activity, R.id.mainActivityCashbackMinorPriceTextView));
        assertEquals(View.GONE, activity.findViewById(R.id.mainActivityCashbackBadgeIcon).getVisibility());
        assertEquals("Азиз", db.getUserData().getName());
        assertEquals("245 000", db.getUserData().getCashbackSum());
        // The refreshed profile is written back, with the server's name, sum and status replacing
        // the stale ones.
        assertEquals(1, db.getUserData().getCashbackStatus());

        // The drawer holds eight rows, with Feed first and Personal account last.
        assertEquals(8, ((RecyclerView) activity.findViewById(R.id.mainActivityDrawerItemListRV)).getAdapter().getItemCount());
        assertEquals("Feed", ((TextView) drawerRow(activity, 0).findViewById(R.id.rowNavDrawerItemListTextView)).getText().toString());
        assertEquals("Personal account", ((TextView) drawerRow(activity, 7).findViewById(R.id.rowNavDrawerItemListTextView)).getText().toString());
        ImageView qr = activity.findViewById(R.id.mainActivityDrawerUserQrImageView);
        // The QR is drawn after the screen opens, so the test polls until it decodes.
        waitFor(() -> qr(qr) != null);
        assertEquals("2998901234567", qr(qr));
    }

    @Test
    public void cashbackPanelSplitsSumAtLastSpaceAndColoursBadgeByStatus() throws Exception {
        // Each case holds the server's cashback sum, the expected major and minor parts, and the
        // badge colour. For 1000000, shown as 1 000 000, splitting at the last space gives 1 000
        // and 000.
        Object[][] cases = {{"850500", "850", "500", R.color.toolbar_badge_warn}, {"1000000", "1 000", "000", R.color.urbanRed}};
        for (Object[] c : cases) {
            // Restarts the stub with this sum and clears the stored user, so the sign-in stores
            // the new profile and not the previous case's.
            restartWithCashback((String) c[0]);
            new DBHelper(app).clearUser();
            signIn(CUSTOMER_PHONE);

            MainActivity activity = main();
            assertEquals(c[1], text(activity, R.id.mainActivityCashbackPriceTextView));
            assertEquals(c[2], text(activity, R.id.mainActivityCashbackMinorPriceTextView));
            ImageView badge = activity.findViewById(R.id.mainActivityCashbackBadgeIcon);
            assertEquals(View.VISIBLE, badge.getVisibility());
            // The badge tint is compared as an SRC_IN colour filter built from the expected colour
            // resource.
            assertEquals(new PorterDuffColorFilter(activity.getColor((int) c[3]), PorterDuff.Mode.SRC_IN), badge.getColorFilter());
        }
    }

    @Test
    public void personalAccountShowsProfileFiguresInfoAndRefreshes() throws Exception {
        UserData user = signIn(CUSTOMER_PHONE);
        MainActivity activity = main();
        // The cashback panel opens Personal account, the same screen as drawer row 7.
        activity.findViewById(R.id.mainActivityCashbackPanel).performClick();
        idle();

        assertEquals("Personal account", text(activity, R.id.mainActivityToolbarTitle));
        assertEquals("Азиз Каримов", text(activity, R.id.fragmentPersonalAccountUserName));
        assertEquals("+998 90 123 45 67", text(activity, R.id.fragmentPersonalAccountPhoneNumber));
        // The expected age is the current year minus 1990, so the assertion follows the year in
        // which the test runs.
        assertEquals("Mal., " + (Year.now().getValue() - 1990) + " years", text(activity, R.id.fragmentPersonalAccountGenderAge));
        assertEquals("5%", text(activity, R.id.fragmentPersonalAccountSalePercent));
        assertEquals("7%", text(activity, R.id.fragmentPersonalAccountSalePercentNext));
        assertEquals("3%", text(activity, R.id.fragmentPersonalAccountSalePercentPrev));
        assertEquals("3 653 500", text(activity, R.id.fragmentPersonalAccountSaleSum));
        assertEquals("2 000 000", text(activity, R.id.fragmentPersonalAccountSaleMin));
        assertEquals("10 000 000", text(activity, R.id.fragmentPersonalAccountSaleMax));
        assertEquals("245 000", text(activity, R.id.fragmentPersonalAccountCashbackSum));
        assertEquals("of 1 000 000", text(activity, R.id.fragmentPersonalAccountCashbackMax));
        // For the stub's sums, both bars are expected at progress 2.
        assertEquals(2, ((SeekBar) activity.findViewById(R.id.fragmentPersonalAccountSaleSeekbar)).getProgress());
        assertEquals(2, ((SeekBar) activity.findViewById(R.id.fragmentPersonalAccountCashbackSeekbar)).getProgress());

        activity.findViewById(R.id.fragmentPersonalAccountSaleInfo).performClick();
        // Each info icon opens a dialog with its own title and the matching text from the data
        // file.
        assertEquals("About discounts", infoDialogShows(serverText("sale")).getText().toString());
        closeInfoDialog();
        activity.findViewById(R.id.fragmentPersonalAccountCashbackInfo).performClick();
        assertEquals("About cashback", infoDialogShows(serverText("cashback")).getText().toString());
        closeInfoDialog();

        // Changes the name on the server through the API using the signed-in token. It then calls
        // onRefresh on the fragment found by its tag, which must reload the profile into both the
        // screen and the database.
        APIClient.getRetrofit(app).create(APIInterface.class).getCustomTokenData(new Utils(app)
                .createJsonArrayRequest("MAuth", "update", "rpc", "name", "Тимур"), user.getToken()).execute();
        ((PersonalAccountFragment) activity.getSupportFragmentManager().findFragmentByTag("fragmentPersonalAccount")).onRefresh();
        waitFor(() -> text(activity, R.id.fragmentPersonalAccountUserName).equals("Тимур Каримов"));
        assertEquals("Тимур", new DBHelper(app).getUserData().getName());
    }

    @Test
    public void profileReplyWithoutSaleOrCashbackKeepsTheStoredProfile() throws Exception {
        signIn(CUSTOMER_PHONE);
        // Every reply now lacks sale and cashback data, so confirming the SMS code fails with the
        // try-later toast.
        answerAllWith("{\"result\":{\"success\":true,\"data\":{\"token\":\"t1\",\"activated\":1,\"name\":\"Тимур\",\"gender\":\"male\"}}}");
        SmsConfirmActivity confirm = confirmScreen();
        confirm.findViewById(R.id.smsConfirmSubmitButton).performClick();
        waitFor(() -> app.getString(R.string.failed_try_later).equals(ShadowToast.getTextOfLatestToast()));

        // The profile stored by the first sign-in still shows and stays in the database. settle
        // gives any late reply time to arrive before the asserts.
        MainActivity activity = main();
        activity.findViewById(R.id.mainActivityCashbackPanel).performClick();
        settle();
        assertEquals("Азиз Каримов", text(activity, R.id.fragmentPersonalAccountUserName));
        assertEquals("Азиз", new DBHelper(app).getUserData().getName());
    }

    @Test
    public void profileWithoutGenderInATierWithEqualBoundsSignsInAndShows() throws Exception {
        // The stub's profile gets an empty gender and a discount tier whose min and max are both
        // 2000000.
        restartWith("\"gender\":\"male\"", "\"gender\":\"\"", "{\"min\":2000000,\"max\":10000000", "{\"min\":2000000,\"max\":2000000");
        SmsConfirmActivity confirm = confirmScreen();
        // Requests a fresh code, waits until the stub has recorded one for the phone, and types
        // that code in.
        confirm.findViewById(R.id.smsConfirmResendSmsCodeButton).performClick();
        waitFor(() -> server.lastCode(CUSTOMER_PHONE) != null);
        ((EditText) confirm.findViewById(R.id.smsConfirmSmsCodeEditText)).setText(server.lastCode(CUSTOMER_PHONE));
        confirm.findViewById(R.id.smsConfirmSubmitButton).performClick();
        waitFor(() -> new CustomPreferences(app).isAuthorised());
        // An empty gender is stored as null, and sign-in still completes.
        assertNull(new DBHelper(app).getUserData().getGender());

        MainActivity activity = main();
        activity.findViewById(R.id.mainActivityCashbackPanel).performClick();
        settle();
        assertEquals("Азиз Каримов", text(activity, R.id.fragmentPersonalAccountUserName));
        assertEquals(View.GONE, activity.findViewById(R.id.fragmentPersonalAccountGenderAge).getVisibility());
        // With equal bounds the discount bar sits at 10. The gender line is hidden, while the rest
        // of the screen still shows.
        assertEquals(10, ((SeekBar) activity.findViewById(R.id.fragmentPersonalAccountSaleSeekbar)).getProgress());
        assertNull(new DBHelper(app).getUserData().getGender());
    }

    /**
     * Opens the SMS screen for CUSTOMER_PHONE, passed in the PHONE extra.
     */
    private SmsConfirmActivity confirmScreen() {
        return Robolectric.buildActivity(SmsConfirmActivity.class,
                new Intent(app, SmsConfirmActivity.class).putExtra("PHONE", CUSTOMER_PHONE)).setup().get();
    }

    /** Runs the main looper for a second, so that replies that change nothing on screen are handled. */
    private static void settle() {
        // Compares against the wall clock rather than the looper's clock, so replies get a real
        // second to arrive.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void infoDialogsShowCachedTextOfflineElseWarn() throws Exception {
        signIn(CUSTOMER_PHONE);
        MainActivity activity = main();
        // Opening the cashback info once while online caches its text. The sale info is never
        // opened before the server stops.
        drawerRow(activity, 7).findViewById(R.id.rowNavDrawerItemListClick).performClick();
        idle();
        activity.findViewById(R.id.fragmentPersonalAccountCashbackInfo).performClick();
        infoDialogShows(serverText("cashback"));
        closeInfoDialog();

        server.stop();
        // Offline, the cached cashback text still shows.
        activity.findViewById(R.id.fragmentPersonalAccountCashbackInfo).performClick();
        infoDialogShows(serverText("cashback"));
        closeInfoDialog();
        // The uncached sale text instead brings up the plain no-network alert and adds no sale
        // fragment.
        activity.findViewById(R.id.fragmentPersonalAccountSaleInfo).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(android.R.id.message) instanceof TextView
                && "No network connection".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("sale"));
    }

    @Test
    public void drawerQrOpensFullScreenQrThatCancelCloses() throws Exception {
        signIn(CUSTOMER_PHONE);
        MainActivity activity = main();
        activity.findViewById(R.id.mainActivityDrawerUserQrLayout).performClick();
        // The QR row starts FullQRActivity, and the activity built from that intent must draw the
        // same QR text.
        Intent intent = nextStarted(activity);
        assertEquals(FullQRActivity.class.getName(), intent.getComponent().getClassName());

        FullQRActivity full = Robolectric.buildActivity(FullQRActivity.class, intent).setup().get();
        ImageView qr = full.findViewById(R.id.fullQrActivityQRImageView);
        waitFor(() -> qr(qr) != null);
        assertEquals("2998901234567", qr(qr));
        full.findViewById(R.id.fullQrActivityCancelButtonToolbar).performClick();
        // The cancel button in the toolbar finishes the full-screen activity.
        assertTrue(full.isFinishing());
    }

    @Test
    public void drawerCashbackInfoAndSocialLinks() throws Exception {
        signIn(CUSTOMER_PHONE);
        MainActivity activity = main();
        // The info icon on drawer row 3 opens the cashback info dialog, not the row's screen.
        drawerRow(activity, 3).findViewById(R.id.rowNavDrawerItemListInfoIcon).performClick();
        assertEquals("About cashback", infoDialogShows(serverText("cashback")).getText().toString());
        closeInfoDialog();

        // The three social rows are paired by index with the link that each ACTION_VIEW intent
        // must carry.
        int[] rows = {R.id.mainActivityDrawerSocialFacebook, R.id.mainActivityDrawerSocialTelegram, R.id.mainActivityDrawerSocialInstagram};
        String[] links = {"https://www.facebook.com/examplestore", "https://t.me/examplestore", "https://www.instagram.com/examplestore"};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            Intent intent = nextStarted(activity);
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(links[i], intent.getDataString());
        }
    }

    @Test
    public void backPopsSubScreensRestoringTitlesAndDoublePressExits() throws Exception {
        signIn(CUSTOMER_PHONE);
        MainActivity activity = main();
        drawerRow(activity, 5).findViewById(R.id.rowNavDrawerItemListClick).performClick();
        idle();
        assertEquals("Brands", text(activity, R.id.mainActivityToolbarTitle));
        // Opening Brands and then Personal account stacks two screens. The cashback panel hides on
        // Personal account and comes back after one back press.
        activity.findViewById(R.id.mainActivityCashbackPanel).performClick();
        idle();
        assertEquals("Personal account", text(activity, R.id.mainActivityToolbarTitle));
        assertEquals(View.GONE, activity.findViewById(R.id.mainActivityCashbackPanel).getVisibility());

        activity.onBackPressed();
        idle();
        assertEquals("Brands", text(activity, R.id.mainActivityToolbarTitle));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainActivityCashbackPanel).getVisibility());
        // After that first back, the settings icon stays hidden on Brands, and a second back
        // returns to the Feed.
        assertEquals(View.GONE, activity.findViewById(R.id.mainActivitySettingsMenuIcon).getVisibility());
        activity.onBackPressed();
        idle();
        assertEquals("Feed", text(activity, R.id.mainActivityToolbarTitle));

        // A second press within 3 s calls System.exit(0): a security manager turns it into an exception.
        System.setSecurityManager(new SecurityManager() {
            // Allowing every other permission lets the test keep running and remove this manager
            // in finally.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // The message carries the exit status so the test can check that it is 0.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.onBackPressed();
            assertEquals("Press again to exit!", ShadowToast.getTextOfLatestToast());
            // Waiting out the 3 s window makes the next press count as a first press again, so a
            // second toast shows and the activity keeps running.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            activity.onBackPressed();
            assertEquals(2, ShadowToast.shownToastCount());
            assertFalse(activity.isFinishing());
            try {
                // This press falls inside the window and reaches System.exit, which the manager
                // turns into the exception.
                activity.onBackPressed();
                fail("no exit");
            } catch (SecurityException e) {
                assertEquals("exit 0", e.getMessage());
            }
        } finally {
            // Removing the manager in finally restores normal exit handling for later tests, even
            // if an assertion failed.
            System.setSecurityManager(null);
        }
        // The activity is already finishing, so finish was called before the exit call threw.
        assertTrue(activity.isFinishing());
    }
}
