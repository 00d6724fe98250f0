/*
 * Reuses RegisterActivity's form, photo flow and update request, and replaces three of its steps.
 * setUpUI takes the token, phone and field values from the local database rather than from the
 * launching intent. isFormFilled asks only for name and surname. onUserUpdated stores the
 * refreshed user and returns to the caller rather than opening the main screen. The language
 * buttons map to language codes through two parallel arrays, read once at setup and once on save.
 */
package com.eltanix.urban.activities;

import android.widget.RadioGroup;
import android.widget.TextView;

import com.eltanix.urban.R;
import com.eltanix.urban.models.UserData;
import com.eltanix.urban.utils.CustomPreferences;
import com.eltanix.urban.utils.DBHelper;

/**
 * The registration form filled from the stored user, with the phone number and the language
 * choice added; a successful save updates the stored user and closes the screen.
 */
public class EditAccountActivity extends RegisterActivity {

    /**
     * Index i in languages pairs with index i in languageButtons, so both arrays must keep the
     * same order and length.
     */
    private final String[] languages = {"ru", "uz", "en"};
    private final int[] languageButtons = {
            R.id.editAccountUserLanguageRu, R.id.editAccountUserLanguageUz, R.id.editAccountUserLanguageEng
    };

    private RadioGroup languageGroup;
    private CustomPreferences pref;

    @Override
    protected void setUpUI() {
        setContentView(R.layout.activity_edit_account);
        setUpForm(R.id.editAccountToolbar, R.id.editAccountProfilePhoto, R.id.editAccountUserName,
                R.id.editAccountUserSurname, R.id.editAccountUserBirthday,
                R.id.editAccountUserGenderMaleRadioButton, R.id.editAccountUserGenderFemaleRadioButton,
                R.id.editAccountUserNotificationSwitch, R.id.editAccountUserSubmitButton);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(utils.getBackActionBarButton());

        // A refused update shows the general retry message in place of the registration one.
        refusalMessage = R.string.failed_try_later;
        pref = new CustomPreferences(this);
        languageGroup = findViewById(R.id.editAccountUserLanguageGroup);
        TextView phoneNumberTextView = findViewById(R.id.editAccountUserPhoneNumber);

        UserData userData = new DBHelper(this).getUserData();
        // Token and phone come from the stored user, because this override never reads the intent
        // extras that the base setUpUI expects.
        token = userData.getToken();
        phoneNumber = userData.getPhoneNumber();

        phoneNumberTextView.setText(utils.convertPhoneNumber(phoneNumber));
        nameEditText.setText(userData.getName());
        surnameEditText.setText(userData.getLastName());
        birthdayTextView.setText(userData.getBirthDay());
        // Any stored gender other than "M" is female, as PersonalAccountFragment shows it.
        if (userData.getGender() != null) {
            (userData.getGender().equals("M") ? maleRadioButton : femaleRadioButton).setChecked(true);
        }
        setPhoto(userData.getProfilePhoto());
        notificationSwitch.setChecked(pref.isNotificationEnabled());

        // For example, a stored "uz" matches index 1 and checks editAccountUserLanguageUz, while a
        // code that is not in the array leaves every button unchecked.
        for (int i = 0; i < languages.length; i++) {
            if (languages[i].equals(pref.getLanguage())) {
                languageGroup.check(languageButtons[i]);
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected boolean isFormFilled() {
        // Birthday and gender may stay empty here, unlike during registration.
        return !getFieldText(nameEditText).isEmpty() && !getFieldText(surnameEditText).isEmpty();
    }

    /**
     * A changed language is saved, then the switch's state sets the push topic for it, before the
     * screen closes.
     */
    @Override
    protected void onUserUpdated(UserData userData) {
        new DBHelper(this).authUser(userData, true);
        // The static field on MainActivity is replaced so that it holds the same user just written
        // to the database.
        MainActivity.userData = userData;

        for (int i = 0; i < languages.length; i++) {
            // With no button checked, getCheckedRadioButtonId returns -1 and matches no entry, so
            // the stored language stays as it was.
            if (languageButtons[i] == languageGroup.getCheckedRadioButtonId() && !languages[i].equals(pref.getLanguage())) {
                pref.setLanguage(languages[i]);
            }
        }
        pref.setNotificationEnable(notificationSwitch.isChecked() ? 1 : 0);

        finish();
    }
}
