/*
 * Confirms a phone login with the SMS code the user types, then sends the user either to
 * registration or, after loading their profile, to the main screen. The phone number arrives in
 * the "PHONE" intent extra. A submit click or the keyboard's Enter/Done action calls
 * makeConfirmRequest, which posts the number and code through the Retrofit APIInterface. If the
 * reply marks the account as not activated, RegisterActivity gets the phone and token; otherwise
 * getUserInfo fetches the profile with that token, stores it through DBHelper and
 * CustomPreferences, and opens MainActivity. The resend link calls resendSms, and each request
 * shows a non-cancelable ProgressDialog that every callback path dismisses.
 */
package com.eltanix.urban.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import com.eltanix.urban.R;
import com.eltanix.urban.client.APIClient;
import com.eltanix.urban.client.APIInterface;
import com.eltanix.urban.client.APIItems;
import com.eltanix.urban.models.UserData;
import com.eltanix.urban.models.UserInfoModel;
import com.eltanix.urban.utils.CustomPreferences;
import com.eltanix.urban.utils.DBHelper;
import com.eltanix.urban.utils.Utils;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the single click listener for both the submit button and the resend link, so onClick
 * has to tell them apart by view id.
 */
public class SmsConfirmActivity extends BaseActivity implements View.OnClickListener, APIItems {

    private Button smsConfirmButton;
    private EditText smsCodeEditText;
    private TextView resendSmsCode;
    /**
     * Error label that toggleWrongEditText shows together with the red input background when the
     * login reply can't be read as a result.
     */
    private TextView wrongSmsCode;


    private Utils utils;

    private APIInterface apiInterface;

    /**
     * Number from the "PHONE" extra, or an empty string when that key is absent; it is sent with
     * every request and forwarded to RegisterActivity.
     */
    private String phoneNumber;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_confirm);

        // Runs before setUpUI so that every non-EditText view in the container hides the keyboard
        // when touched.
        setupUIForKeyboard(findViewById(R.id.smsConfirmContainer));

        utils = new Utils(this);

        setUpUI();
    }

    private void setUpUI() {
        apiInterface = APIClient.getRetrofit(this).create(APIInterface.class);

        Toolbar toolbar = findViewById(R.id.smsConfirmToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(utils.getBackActionBarButton());

        Bundle bundle = getIntent().getExtras();

        // getExtras returns null when the activity was started without any extras, so callers must
        // always supply extras; only the "PHONE" key has a default.
        phoneNumber = bundle.getString("PHONE", "");


        smsConfirmButton = findViewById(R.id.smsConfirmSubmitButton);
        smsCodeEditText = findViewById(R.id.smsConfirmSmsCodeEditText);
        resendSmsCode = findViewById(R.id.smsConfirmResendSmsCodeButton);
        wrongSmsCode = findViewById(R.id.smsConfirmWrongCodeTextView);

        smsConfirmButton.setOnClickListener(this);
        resendSmsCode.setOnClickListener(this);

        smsCodeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // A null KeyEvent (many soft keyboards send only the action id) or a key-down event
                // may submit, so Enter submits once; returning false lets the IME still handle the
                // action.
                if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) || (i == EditorInfo.IME_ACTION_DONE)) {
                        // performClick goes through onClick, whose else branch sends the confirm
                        // request, so the keyboard and the button share one path.
                        smsConfirmButton.performClick();
                    }
                }
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like Back, including the slide-out transition.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        super.onBackPressed();
    }

    /**
     * Walks the view tree depth-first: every view that is not an EditText gets a touch listener
     * that hides the keyboard, and each ViewGroup's children are visited recursively, so text
     * fields keep their own touch handling.
     */
    public void setupUIForKeyboard(View view) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    utils.hideKeyboard();
                    // Returning false leaves the touch unconsumed, so clicks and scrolling still
                    // reach the touched view.
                    return false;
                }
            });
        }

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i) {
                View internalView = ((ViewGroup) view).getChildAt(i);
                setupUIForKeyboard(internalView);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only two views use this listener, so anything other than the resend link is the submit
        // button.
        if (view.getId() == R.id.smsConfirmResendSmsCodeButton) {
            resendSms();
        } else {
            makeConfirmRequest();
        }
    }

    private void makeConfirmRequest() {
        ProgressDialog progressDialog = getLoadingProgress();
        progressDialog.show();

        // The code is sent exactly as typed; there is no length check, so an empty field still
        // goes to the server.
        final String code = smsCodeEditText.getText().toString();

        JsonObject jsonObject = utils.createJsonRequest(
                ACTION_MAuth, METHOD_LOGIN, TYPE_RPC, phoneNumber, code
        );

        Call<JsonObject> call = apiInterface.getCustomData(jsonObject);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.body() != null) {
                    try {
                        // Expects the body to have the shape result.data with a token and an
                        // activated number; a missing key or a value of the wrong type throws
                        // here, and the catch below treats it as a wrong code.
                        JsonObject data = response.body().get(RESULT).getAsJsonObject().get(DATA).getAsJsonObject();
                        String token = data.get(RESULT_LOGIN_TOKEN).getAsString();
                        int activated = data.get(RESULT_LOGIN_ACTIVATED).getAsInt();

                        // Zero means the account still needs registration, so the dialog closes
                        // and the token goes to RegisterActivity; any other value keeps the dialog
                        // open for the profile request.
                        if (activated == 0) {
                            progressDialog.dismiss();

                            openIntent(RegisterActivity.class, token);
                        } else {
                            getUserInfo(token, progressDialog);
                        }
                    } catch (Exception e) {
                        progressDialog.dismiss();
                        e.printStackTrace();
                        toggleWrongEditText(true);
                    }
                } else {
                    // A response without a parsed body, such as an HTTP error, is reported as a
                    // connection problem rather than a wrong code.
                    progressDialog.dismiss();
                    utils.getWarnConnectionDialog();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                utils.getWarnConnectionDialog();
            }
        });
    }

    /**
     * Starts the given screen in a fresh task and clears this one, so Back cannot return to the
     * code screen. Phone and token are added only when a token is passed, so MainActivity, opened
     * with null, receives no extras.
     */
    private void openIntent(Class className, String token) {
        Intent intent = new Intent(this, className);

        if (token != null) {
            intent.putExtra("PHONE", phoneNumber);
            intent.putExtra("token", token);
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    /**
     * Second step of login: the token goes as its own argument to getUserData, and the dialog
     * opened by makeConfirmRequest is handed in so that it is closed here on every outcome.
     */
    private void getUserInfo(final String token, final ProgressDialog progressDialog) {
        JsonObject jsonObject = utils.createJsonRequest(
                ACTION_MAuth, METHOD_GET_USER_DATA, TYPE_RPC
        );

        Call<UserInfoModel> call = apiInterface.getUserData(jsonObject, token);
        call.enqueue(new Callback<UserInfoModel>() {
            @Override
            public void onResponse(Call<UserInfoModel> call, Response<UserInfoModel> response) {
                progressDialog.dismiss();

                // Result, data, sale and cashback must all be present because their fields fill
                // UserData below; if any is missing, a retry-later toast shows and the user stays
                // on this screen.
                if (response.body() != null && response.body().getResult() != null && response.body().getResult().getData() != null
                        && response.body().getResult().getData().getSale() != null && response.body().getResult().getData().getCashback() != null) {
                    UserInfoModel.Response.Data userDataModel =
                            response.body().getResult().getData();

                    UserInfoModel.Response.Data.Sale sale = userDataModel.getSale();
                    UserInfoModel.Response.Data.Cashback cashback = userDataModel.getCashback();

                    // Takes the first character of the gender string, upper-cased; a missing or
                    // empty gender is stored as null, which the screens show as not set.
                    String gender = userDataModel.getGender() == null || userDataModel.getGender().isEmpty()
                            ? null : String.valueOf(userDataModel.getGender().charAt(0)).toUpperCase();

                    // Arguments must follow UserData's constructor order, where sale and cashback
                    // values are interleaved (cashback sums sit between the sale sum and the sale
                    // percents); the last one is passed as null.
                    UserData userData = new UserData(token,
                            phoneNumber,
                            userDataModel.getName(),
                            userDataModel.getLast_name(),
                            gender,
                            userDataModel.getBirthday(),
                            userDataModel.getPhoto(),
                            sale.getMinSale(),
                            sale.getMaxSale(),
                            sale.getSaleSum(),
                            cashback.getCashbackSum(),
                            cashback.getCashbackMax(),
                            sale.getPercent(),
                            sale.getNextPercent(),
                            sale.getPrevPercent(),
                            cashback.getCashbackStatus(),
                            null
                    );

                    DBHelper dbHelper = new DBHelper(SmsConfirmActivity.this);
                    dbHelper.authUser(userData, false);

                    CustomPreferences pref = new CustomPreferences(SmsConfirmActivity.this);
                    // The user is marked as authorised and notifications are switched on before
                    // MainActivity opens, so the next screen sees a logged-in state.
                    pref.setAuthorised(true);
                    pref.setNotificationEnable(1);

                    openIntent(MainActivity.class, null);
                } else {
                    Toast.makeText(
                            SmsConfirmActivity.this,
                            R.string.failed_try_later,
                            Toast.LENGTH_SHORT)
                            .show();
                }
            }

            @Override
            public void onFailure(Call<UserInfoModel> call, Throwable t) {
                t.printStackTrace();
                progressDialog.dismiss();
                utils.getWarnConnectionDialog();
            }
        });
    }

    /**
     * Built non-cancelable so Back can't dismiss it while a request runs; each caller shows it and
     * each callback path dismisses it.
     */
    private ProgressDialog getLoadingProgress() {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    private void resendSms() {
        final ProgressDialog progressDialog = getLoadingProgress();
        progressDialog.show();
        // Hides any earlier wrong-code error before a new code is requested.
        toggleWrongEditText(false);

        // Uses the same request builder as the login call, but with METHOD_AUTH and a null code
        // instead of the typed one.
        JsonObject jsonObject = utils.createJsonRequest(
                ACTION_MAuth, METHOD_AUTH, TYPE_RPC, phoneNumber, null
        );

        Call<JsonObject> call = apiInterface.getCustomData(jsonObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progressDialog.dismiss();

                // The instanceof checks fail for a missing or non-object result and for a missing
                // success flag, so a malformed reply falls through to the connection warning
                // instead of throwing.
                if (response.body() != null && response.body().get(RESULT) instanceof JsonObject
                        && response.body().getAsJsonObject(RESULT).get(RESULT_SUCCESS) instanceof JsonPrimitive) {
                    boolean success = response.body().get(RESULT).getAsJsonObject().get(RESULT_SUCCESS).getAsBoolean();

                    if (success) {
                        Toast.makeText(
                                SmsConfirmActivity.this,
                                R.string.resend_sms_success_sent,
                                Toast.LENGTH_SHORT
                        ).show();
                    } else {
                        Toast.makeText(
                                SmsConfirmActivity.this,
                                R.string.failed_send_sms_code,
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                } else {
                    utils.getWarnConnectionDialog();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                utils.getWarnConnectionDialog();
            }
        });
    }

    /**
     * True paints the input red and shows the error label; false hides the label and restores the
     * normal background.
     */
    private void toggleWrongEditText(boolean toggle) {
        if (toggle) {
            smsCodeEditText.setBackground(
                    ResourcesCompat.getDrawable(
                            getResources(),
                            R.drawable.edittext_bg_red,
                            null));
            wrongSmsCode.setVisibility(View.VISIBLE);
        } else {
            wrongSmsCode.setVisibility(View.GONE);
            smsCodeEditText.setBackground(
                    ResourcesCompat.getDrawable(
                            getResources(),
                            R.drawable.edittext_bg,
                            null));
        }
    }
}
