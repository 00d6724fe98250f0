/*
 * Collects a phone number, asks the server to send an SMS code for it and, on success, opens
 * SmsConfirmActivity with the number under "PHONE". The submit button is enabled only by checking
 * the offer checkbox. It is disabled again while a request is in flight, and re-enabled when the
 * request fails or when the activity restarts. Touching any non-text view in the layout hides the soft
 * keyboard.
 */
package com.eltanix.urban.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eltanix.urban.R;
import com.eltanix.urban.client.APIClient;
import com.eltanix.urban.client.APIInterface;
import com.eltanix.urban.client.APIItems;
import com.eltanix.urban.utils.CustomPreferences;
import com.eltanix.urban.utils.RoundedDialog;
import com.eltanix.urban.utils.Utils;
import com.eltanix.urban.views.MaskedEditText;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IntroActivity extends BaseActivity implements View.OnClickListener {
    private MaskedEditText maskedEditText;
    private ProgressBar progressBar;
    private Button submitBtn;
    private APIInterface apiInterface;
    private CheckBox offerCheckBox;
    private Utils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (new CustomPreferences(this).isAuthorised()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_intro);
        utils = new Utils(this);
        // Must run after setContentView so the container and its children exist. The whole view
        // tree is walked once here.
        setupUIForKeyboard(findViewById(R.id.introActivityContainerView));
        setUpUI();
    }

    private void setUpUI() {
        apiInterface = APIClient.getRetrofit(this).create(APIInterface.class);
        progressBar = findViewById(R.id.introActivityProgressBar);
        maskedEditText = findViewById(R.id.introActivityPhoneNumberEditText);
        submitBtn = findViewById(R.id.introActivitySubmitButton);
        offerCheckBox = findViewById(R.id.introActivityOfferCheckbox);
        submitBtn.setOnClickListener(this);

        Typeface customFont = Typeface.createFromAsset(getAssets(), "fonts/ubuntu-light.ttf");
        offerCheckBox.setTypeface(customFont);
        // Checking the box is the only place here that enables submit. Each check also opens the
        // offer dialog, tagged "sale", while unchecking only disables submit.
        offerCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                submitBtn.setEnabled(b);

                if (b) {
                    RoundedDialog dialog = new RoundedDialog();
                    dialog.setTitle(getString(R.string.offer));
                    dialog.setRequestMethod(APIItems.METHOD_INFO_OFFER, APIItems.API_OFFLINE_INFO_OFFER, null);
                    dialog.show(getSupportFragmentManager(), "sale");
                }
            }
        });

        maskedEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An IME Done action (often delivered with a null event) or the Enter key's down
                // event submits once. Returning false lets the editor's default handling still run.
                if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN) && ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE)) {
                    submitBtn.performClick();
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The raw text excludes the mask characters. Prefixing three digits means only exactly
        // nine entered digits pass: 9 digits give 3 + 9 = 12, while 8 digits give 11 and show the
        // format toast.
        String phoneNumber = "998" + maskedEditText.getRawText();
        if (phoneNumber.length() == 12) {
            progressBar.setVisibility(View.VISIBLE);
            // Disabled so repeated taps cannot send another request while this one is pending.
            submitBtn.setEnabled(false);
            makeRequest(phoneNumber);
        } else {
            Toast.makeText(this, R.string.wrong_phone_number_format, Toast.LENGTH_SHORT).show();
        }
    }

    private void makeRequest(final String phoneNumber) {
        // Builds the JSON body for the "MAuth"/"auth" RPC call, passing the phone number.
        JsonObject jsonObject = utils.createJsonRequest(APIItems.ACTION_MAuth, APIItems.METHOD_AUTH, APIItems.TYPE_RPC, phoneNumber, null);
        apiInterface.getCustomData(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progressBar.setVisibility(View.GONE);
                if (response.body() != null && response.body().get(APIItems.RESULT) instanceof JsonObject
                        && response.body().getAsJsonObject(APIItems.RESULT).get(APIItems.RESULT_SUCCESS) instanceof JsonPrimitive) {
                    // On success the button stays disabled while SmsConfirmActivity is on top.
                    // onRestart re-enables it when the user comes back.
                    if (response.body().get(APIItems.RESULT).getAsJsonObject().get(APIItems.RESULT_SUCCESS).getAsBoolean()) {
                        Intent intent = new Intent(IntroActivity.this, SmsConfirmActivity.class);
                        intent.putExtra("PHONE", phoneNumber);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    } else {
                        submitBtn.setEnabled(true);
                        Toast.makeText(IntroActivity.this, R.string.failed_send_sms_code, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    submitBtn.setEnabled(true);
                    utils.getWarnConnectionDialog();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // A transport failure resets both the spinner and the button so the user can
                // retry.
                submitBtn.setEnabled(true);
                utils.getWarnConnectionDialog();
            }
        });
    }

    public void setupUIForKeyboard(View view) {
        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            // Returns false so the touch still reaches the view's normal handling after the
            // keyboard is hidden.
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    utils.hideKeyboard();
                    return false;
                }
            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            // Recurses into every child, so nested containers are covered too. EditText views are
            // skipped above, so tapping a field keeps the keyboard open.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUIForKeyboard(innerView);
            }
        }
    }

    @Override
    protected void onRestart() {
        // Undoes the disable from onClick when the user navigates back to this activity.
        if (!submitBtn.isEnabled()) {
            submitBtn.setEnabled(true);
        }
        super.onRestart();
    }
}
