/*
 * Robolectric tests that drive the account screens end to end against the local HTTP backend that
 * AppTest starts: logging out from the drawer, editing profile fields and notification settings,
 * picking, cropping, uploading and removing a profile photo, restoring the photo dialog after
 * recreation, and updating the stored user row. All but the dialog test sign in through the API
 * first. The tests then build each activity themselves from the intent the previous one started.
 * Because the app's network work finishes later on the main looper, the tests wait for the screens
 * to change before asserting.
 */
package com.eltanix.urban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.eltanix.urban.activities.EditAccountActivity;
import com.eltanix.urban.activities.ImageCropActivity;
import com.eltanix.urban.activities.IntroActivity;
import com.eltanix.urban.activities.MainActivity;
import com.eltanix.urban.models.UserData;
import com.eltanix.urban.utils.CustomPreferences;
import com.eltanix.urban.utils.DBHelper;
import com.eltanix.urban.utils.ProfilePhotoDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Log out, edit account, profile photo; the stored user's row. */
public class AccountTest extends AppTest {

    @Test
    public void logOutFromPersonalAccount() throws Exception {
        signIn(CUSTOMER_PHONE);
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.POST_NOTIFICATIONS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drawer row 7 leads to the personal account screen, and its logout button appears only
        // later, so the test waits for it.
        drawerRow(main, 7).findViewById(R.id.rowNavDrawerItemListClick).performClick();
        waitFor(() -> main.findViewById(R.id.fragmentPersonalAccountLogoutButton) != null);
        main.findViewById(R.id.fragmentPersonalAccountLogoutButton).performClick();

        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.logout_confirm),
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // Confirming must start IntroActivity, finish MainActivity, and clear both the stored user
        // and the authorised flag.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The start happens after asynchronous work, so a plain nextStarted could still be empty
        // here.
        Intent intro = waitForStart(main);
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertNull(new DBHelper(app).getUserData());
        assertFalse(new CustomPreferences(app).isAuthorised());
    }

    @Test
    public void editAccountFromSettingsIcon() throws Exception {
        signIn(CUSTOMER_PHONE);
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.POST_NOTIFICATIONS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The settings icon becomes visible only after the cashback panel is clicked, and not at
        // once, so the test waits for VISIBLE.
        main.findViewById(R.id.mainActivityCashbackPanel).performClick();
        View settings = main.findViewById(R.id.mainActivitySettingsMenuIcon);
        waitFor(() -> settings.getVisibility() == View.VISIBLE);
        settings.performClick();
        Intent intent = nextStarted(main);
        assertEquals(EditAccountActivity.class.getName(), intent.getComponent().getClassName());

        EditAccountActivity edit = Robolectric.buildActivity(EditAccountActivity.class, intent).setup().get();
        // The stored 12-digit phone is shown in the grouped form that Utils.convertPhoneNumber
        // produces.
        assertEquals("+998 90 123 45 67", text(edit, R.id.editAccountUserPhoneNumber));
        // Name, surname and birthday are joined so that a single assertion checks all three fields
        // loaded from the stored user.
        assertEquals("Азиз Каримов 15.04.1990", text(edit, R.id.editAccountUserName) + " "
                + text(edit, R.id.editAccountUserSurname) + " " + text(edit, R.id.editAccountUserBirthday));
        assertTrue(((RadioButton) edit.findViewById(R.id.editAccountUserGenderMaleRadioButton)).isChecked());
        assertTrue(((RadioButton) edit.findViewById(R.id.editAccountUserLanguageRu)).isChecked());

        EditText name = edit.findViewById(R.id.editAccountUserName);
        // A name that is only a space must count as empty: submitting shows the required-inputs
        // toast and the activity stays open.
        name.setText(" ");
        edit.findViewById(R.id.editAccountUserSubmitButton).performClick();
        assertEquals(edit.getString(R.string.register_user_required_inputs), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        // A valid name, female gender, Uzbek language and the notification switch toggled; a
        // successful submit is seen as the activity finishing.
        name.setText("Тимур");
        edit.findViewById(R.id.editAccountUserGenderFemaleRadioButton).performClick();
        edit.findViewById(R.id.editAccountUserLanguageUz).performClick();
        edit.findViewById(R.id.editAccountUserNotificationSwitch).performClick();
        edit.findViewById(R.id.editAccountUserSubmitButton).performClick();
        waitFor(edit::isFinishing);
        UserData user = new DBHelper(app).getUserData();
        // Gender is stored as the single letter F.
        assertEquals("Тимур Каримов F", user.getName() + " " + user.getLastName() + " " + user.getGender());
        assertEquals("uz", new CustomPreferences(app).getLanguage());

        // reopened, the switch shows the saved "off"; on again with English subscribes to that topic
        EditAccountActivity again = Robolectric.buildActivity(EditAccountActivity.class, intent).setup().get();
        // Built from the same intent, it must read the values saved by the first submit.
        Switch notifications = again.findViewById(R.id.editAccountUserNotificationSwitch);
        assertFalse(notifications.isChecked());
        assertFalse(new CustomPreferences(app).isNotificationEnabled());
        notifications.performClick();
        again.findViewById(R.id.editAccountUserLanguageEng).performClick();
        again.findViewById(R.id.editAccountUserSubmitButton).performClick();
        waitFor(again::isFinishing);
        // The notification channel follows the language chosen at submit time.
        assertEquals("channel_en", new CustomPreferences(app).getNotificationChannel());
    }

    @Test
    public void profilePhotoIsPickedCroppedUploadedAndRemoved() throws Exception {
        signIn(CUSTOMER_PHONE);
        EditAccountActivity edit = Robolectric.buildActivity(EditAccountActivity.class).setup().get();
        ImageView photo = edit.findViewById(R.id.editAccountProfilePhoto);
        photo.performClick();
        dialogButton(edit, R.id.dialogProfilePhotoMakePickPhotoBtn).performClick();
        // The pick button starts a GET_CONTENT request for a result, and the test answers it
        // below.
        IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        // A real 60 by 40 PNG in the cache directory is returned as the picked image through a
        // file Uri.
        File picked = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The pick result must lead at once to a crop request, which the test runs in its own
        // activity built from that intent.
        IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        ImageCropActivity cropper = Robolectric.buildActivity(ImageCropActivity.class, crop.intent).setup().get();
        ImageView cropView = cropper.findViewById(R.id.cropImageActivityImageView);
        // The image loads into the crop view asynchronously, so cropping waits until a drawable is
        // set.
        waitFor(() -> cropView.getDrawable() != null);
        cropper.findViewById(R.id.cropImageActivityCropButton).performClick();
        assertTrue(cropper.isFinishing());
        // The cropper's result code and intent are passed back to the editing activity, as the
        // system would deliver them.
        shadowOf(edit).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);
        edit.findViewById(R.id.editAccountUserSubmitButton).performClick();
        waitFor(edit::isFinishing);
        String url = new DBHelper(app).getUserData().getProfilePhoto();
        // The upload is proven by the stored URL pointing at the local server's photo path; the
        // URL itself is the failure message.
        assertTrue(url, url.startsWith("http://127.0.0.1:" + server.port() + "/photo/"));

        // A fresh activity must load the uploaded photo from that URL before removal is tried.
        EditAccountActivity again = Robolectric.buildActivity(EditAccountActivity.class).setup().get();
        ImageView shown = again.findViewById(R.id.editAccountProfilePhoto);
        waitFor(() -> shown.getDrawable() instanceof BitmapDrawable);
        shown.performClick();
        dialogButton(again, R.id.dialogProfilePhotoRemovePhotoBtn).performClick();
        // Removal clears the shown image at once, before any submit.
        assertFalse(shown.getDrawable() instanceof BitmapDrawable);
        again.findViewById(R.id.editAccountUserSubmitButton).performClick();
        waitFor(again::isFinishing);
        // After submit, the stored photo is the empty string, not null.
        assertEquals("", new DBHelper(app).getUserData().getProfilePhoto());
    }

    @Test
    public void photoDialogRestoredWithoutItsListenerCloses() {
        // Recreating the host rebuilds the dialog fragment from saved state, so the listener set
        // in code is not carried over; a click must still close it, and once the looper runs the
        // fragment must be gone.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        ProfilePhotoDialog dialog = new ProfilePhotoDialog();
        dialog.setItemClickListener(value -> { });
        dialog.show(host.get().getSupportFragmentManager(), "profilePhoto");
        host.recreate();
        dialogButton(host.get(), R.id.dialogProfilePhotoTakePhotoBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(host.get().getSupportFragmentManager().findFragmentByTag("profilePhoto"));
    }

    @Test
    public void storedUserRowIsUpdatedAfterLogoutAndNewSignIn() throws Exception {
        DBHelper db = new DBHelper(app);
        // signIn stores the user once; clearing must leave no row, then two authUser calls follow,
        // first with false and then with true.
        UserData first = signIn(CUSTOMER_PHONE);
        db.clearUser();
        assertNull(db.getUserData());
        db.authUser(first, false);
        // Arguments follow the UserData order used in AppTest.signIn: the cashback sum and max are
        // "0" and "0", then the sale percent, next percent, previous percent and cashback status
        // are 7, 10, 5 and 2; the photo is empty.
        db.authUser(new UserData(first.getToken(), first.getPhoneNumber(), "Тимур", first.getLastName(), "M",
                first.getBirthDay(), "", first.getSaleMin(), first.getSaleMax(), first.getSaleSum(), "0", "0",
                7, 10, 5, 2, first.getProfileQrCode()), true);
        // The second call must replace the stored values, so the new name and numbers are read
        // back.
        UserData stored = db.getUserData();
        assertEquals("Тимур", stored.getName());
        // The "0" passed for both cashback values comes back as "0 000", while the three percents
        // and the status come back as given.
        assertEquals("0 000 0 000 7 10 5 2", stored.getCashbackSum() + " " + stored.getCashbackMax() + " "
                + stored.getSalePercent() + " " + stored.getSaleNextPercent() + " " + stored.getSalePrevPercent()
                + " " + stored.getCashbackStatus());
    }

    private static View dialogButton(FragmentActivity activity, int id) {
        // The DialogFragment exists only once its pending transaction has run, so the helper waits
        // for the tag; requireDialog then throws if the fragment has no dialog.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("profilePhoto") != null);
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("profilePhoto"))
                .requireDialog().findViewById(id);
    }

    private static Intent waitForStart(Activity activity) {
        // Polls until a start is recorded, then removes it from the queue, for starts that follow
        // asynchronous work.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return nextStarted(activity);
    }
}
