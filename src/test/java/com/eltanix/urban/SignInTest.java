/*
 * Runs the sign-in screens end to end against the backend held in the server field. IntroActivity
 * sends the phone and starts SmsConfirmActivity; a right code then starts MainActivity for a known
 * customer or RegisterActivity for a new one. Sign-in is judged by DBHelper's stored user and
 * CustomPreferences.isAuthorised, and codes are read back through server.lastCode. Starts may
 * happen after a network reply, so started waits for one before taking it.
 */
package com.eltanix.urban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.eltanix.urban.activities.IntroActivity;
import com.eltanix.urban.activities.MainActivity;
import com.eltanix.urban.activities.RegisterActivity;
import com.eltanix.urban.activities.SmsConfirmActivity;
import com.eltanix.urban.models.UserData;
import com.eltanix.urban.utils.CustomPreferences;
import com.eltanix.urban.utils.DBHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Start, SMS code, confirmation and registration; the phone-length and wrong-code rules. */
public class SignInTest extends AppTest {

    @Test
    public void startOpensIntroUntilSignedIn() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(IntroActivity.class.getName(), launch.getComponent().getClassName());
        // Without sign-in, the launch activity stays open and starts nothing.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, launch).setup().get();
        assertFalse(intro.isFinishing());
        assertNotNull(intro.findViewById(R.id.introActivityPhoneNumberEditText));
        assertNull(nextStarted(intro));

        signIn(CUSTOMER_PHONE);
        intro = Robolectric.buildActivity(IntroActivity.class, launch).setup().get();
        // After signIn, a fresh IntroActivity finishes itself and hands over to MainActivity.
        assertTrue(intro.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted(intro).getComponent().getClassName());
    }

    @Test
    public void askForSmsCodeNeedsOfferAndNineDigits() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        Button submit = intro.findViewById(R.id.introActivitySubmitButton);
        assertFalse(submit.isEnabled());
        intro.findViewById(R.id.introActivityOfferCheckbox).performClick();
        // Ticking the offer both enables submit and shows the offer dialog; its message is filled
        // in later, so the test waits for the text.
        assertTrue(submit.isEnabled());
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        TextView offerText = offer.findViewById(R.id.roundedDialogMessageTextView);
        waitFor(() -> offerText.getText().toString().startsWith("Регистрируясь, вы соглашаетесь"));
        assertEquals(intro.getString(R.string.offer),
                ((TextView) offer.findViewById(R.id.roundedDialogTitleTextView)).getText().toString());
        offer.findViewById(R.id.roundedDialogCloseButton).performClick();

        EditText phone = intro.findViewById(R.id.introActivityPhoneNumberEditText);
        phone.setText("90123456");
        submit.performClick();
        // Eight digits are refused with a toast and no activity start; nine are accepted next.
        assertEquals(intro.getString(R.string.wrong_phone_number_format), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(intro).peekNextStartedActivity());

        phone.setText("901234567");
        submit.performClick();
        Intent next = started(intro);
        assertEquals(SmsConfirmActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(CUSTOMER_PHONE, next.getStringExtra("PHONE"));
        // A non-null code shows the request reached the backend.
        assertNotNull(server.lastCode(CUSTOMER_PHONE));
    }

    @Test
    public void confirmCodeSignsRegisteredCustomerIn() {
        SmsConfirmActivity confirm = confirmScreen(CUSTOMER_PHONE);
        EditText code = confirm.findViewById(R.id.smsConfirmSmsCodeEditText);
        String right = server.lastCode(CUSTOMER_PHONE);
        // Picks a code sure to differ from the right one: "1111" when the right code is "0000",
        // "0000" otherwise.
        code.setText(right.equals("0000") ? "1111" : "0000");
        confirm.findViewById(R.id.smsConfirmSubmitButton).performClick();
        View wrongText = confirm.findViewById(R.id.smsConfirmWrongCodeTextView);
        waitFor(() -> wrongText.getVisibility() == View.VISIBLE);
        // Compares constant states because each getDrawable call returns a new Drawable instance.
        assertSame(ResourcesCompat.getDrawable(confirm.getResources(), R.drawable.edittext_bg_red, null)
                .getConstantState(), code.getBackground().getConstantState());
        // Nothing is stored after a wrong code.
        assertNull(new DBHelper(app).getUserData());

        code.setText(right);
        confirm.findViewById(R.id.smsConfirmSubmitButton).performClick();
        assertEquals(MainActivity.class.getName(), started(confirm).getComponent().getClassName());
        UserData user = new DBHelper(app).getUserData();
        assertEquals(CUSTOMER_PHONE, user.getPhoneNumber());
        assertEquals("Азиз Каримов M 15.04.1990", user.getName() + " " + user.getLastName() + " "
                + user.getGender() + " " + user.getBirthDay());
        assertEquals("5 7 3 1", user.getSalePercent() + " " + user.getSaleNextPercent() + " "
                + user.getSalePrevPercent() + " " + user.getCashbackStatus());
        // The three values are joined with single spaces, so this reads as "3 653 500", "245 000"
        // and "1 000 000".
        assertEquals("3 653 500 245 000 1 000 000", user.getSaleSum() + " " + user.getCashbackSum() + " " + user.getCashbackMax());
        assertFalse(user.getToken().isEmpty());
        assertTrue(new CustomPreferences(app).isAuthorised());
    }

    @Test
    public void newCustomerRegisters() {
        String phone = "998935554433";
        SmsConfirmActivity confirm = confirmScreen(phone);
        ((EditText) confirm.findViewById(R.id.smsConfirmSmsCodeEditText)).setText(server.lastCode(phone));
        confirm.findViewById(R.id.smsConfirmSubmitButton).performClick();
        Intent intent = started(confirm);
        assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(phone, intent.getStringExtra("PHONE"));
        String token = intent.getStringExtra("token");
        // The token passed to RegisterActivity is checked later to be the one stored for the new
        // user.
        assertFalse(token.isEmpty());

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        ((EditText) register.findViewById(R.id.registerUserSurname)).setText("Юсупова");
        register.findViewById(R.id.registerUserBirthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so 5 is June and the field shows 20.06.1995.
        picker.updateDate(1995, 5, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(register, R.id.registerUserBirthday).equals("20.06.1995"));
        register.findViewById(R.id.registerUserGenderFemaleRadioButton).performClick();
        register.findViewById(R.id.registerUserSubmitButton).performClick();
        assertEquals(register.getString(R.string.register_user_required_inputs), ShadowToast.getTextOfLatestToast());
        // A missing first name is refused with a toast and nothing is stored.
        assertNull(new DBHelper(app).getUserData());

        ((EditText) register.findViewById(R.id.registerUserName)).setText("Лола");
        register.findViewById(R.id.registerUserSubmitButton).performClick();
        assertEquals(MainActivity.class.getName(), started(register).getComponent().getClassName());
        UserData user = new DBHelper(app).getUserData();
        assertEquals(token, user.getToken());
        assertEquals(phone + " Лола Юсупова F 20.06.1995", user.getPhoneNumber() + " " + user.getName() + " "
                + user.getLastName() + " " + user.getGender() + " " + user.getBirthDay());
        // UserData's rule: a cashback of exactly "0" is kept as "0 000"
        assertEquals("0 000", user.getCashbackSum());
        assertTrue(new CustomPreferences(app).isAuthorised());
    }

    @Test
    public void errorReplyWithoutResultWarnsOnOfferSmsCodeAndResend() throws Exception {
        // Every backend reply becomes this JSON, which has an error but no result.
        answerAllWith("{\"error\":\"internal\"}");
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        intro.findViewById(R.id.introActivityOfferCheckbox).performClick();
        // Ticking the offer already brings a warning, since the offer text cannot be loaded.
        Dialog warning = warning(null);
        ((EditText) intro.findViewById(R.id.introActivityPhoneNumberEditText)).setText("901234567");
        intro.findViewById(R.id.introActivitySubmitButton).performClick();
        // Each later warning must be a different dialog from the one before, so a stale dialog
        // cannot satisfy the wait.
        warning = warning(warning);
        assertNull(shadowOf(intro).peekNextStartedActivity());

        SmsConfirmActivity confirm = Robolectric.buildActivity(SmsConfirmActivity.class,
                new Intent(app, SmsConfirmActivity.class).putExtra("PHONE", CUSTOMER_PHONE)).setup().get();
        confirm.findViewById(R.id.smsConfirmResendSmsCodeButton).performClick();
        warning(warning);
    }

    /** Waits for a connection warning newer than the one given. */
    private Dialog warning(Dialog previous) {
        String text = app.getString(R.string.no_network_connection);
        // Passing null accepts any dialog. The instanceof test is false for a missing view and
        // short-circuits before the cast and getText.
        waitFor(() -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) instanceof TextView
                && text.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
        return ShadowDialog.getLatestDialog();
    }

    /** The confirmation screen after the user asked for the code again (resend). */
    private SmsConfirmActivity confirmScreen(String phone) {
        SmsConfirmActivity confirm = Robolectric.buildActivity(SmsConfirmActivity.class,
                new Intent(app, SmsConfirmActivity.class).putExtra("PHONE", phone)).setup().get();
        // Resend is pressed so the backend issues a code for this phone before the test types one.
        confirm.findViewById(R.id.smsConfirmResendSmsCodeButton).performClick();
        String sent = confirm.getString(R.string.resend_sms_success_sent);
        waitFor(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(server.lastCode(phone));
        return confirm;
    }

    private static Intent started(Activity activity) {
        // Waits until a start is pending; a bare nextStarted could come back empty while a network
        // reply is still outstanding.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return nextStarted(activity);
    }
}
