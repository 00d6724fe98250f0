/*
 * Takes a profile form through to a saved account. setUpUI binds the views through setUpForm and
 * reads the token and phone number, and clicks open the photo dialog, the birthday picker or
 * submit. A photo goes from the camera or gallery through ImageCropActivity to an upload, and the
 * URL it returns is kept in photoUrl. Submit sends an MAuth update, and on success a getUserData
 * request fetches the full user, which onUserUpdated stores. Both requests share one progress
 * dialog, and their callbacks touch views directly because APIClient delivers them on the main
 * thread.
 */
package com.eltanix.urban.activities;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.eltanix.urban.R;
import com.eltanix.urban.client.APIClient;
import com.eltanix.urban.client.APIInterface;
import com.eltanix.urban.client.APIItems;
import com.eltanix.urban.models.UserData;
import com.eltanix.urban.models.UserInfoModel;
import com.eltanix.urban.utils.CustomPreferences;
import com.eltanix.urban.utils.DBHelper;
import com.eltanix.urban.utils.ProfilePhotoDialog;
import com.eltanix.urban.utils.Utils;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the profile form, photo flow and MAuth update shared with EditAccountActivity, which
 * extends it and overrides setUpUI, isFormFilled and onUserUpdated.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener,
        ProfilePhotoDialog.ItemClickListener, APIItems {

    /**
     * The three request codes tell the results apart in onActivityResult; RC_TAKE_PHOTO also
     * serves as the CAMERA permission request code.
     */
    private final int RC_TAKE_PHOTO = 1;
    private final int RC_PICK_PHOTO = 2;
    private final int RC_CROP_PHOTO = 3;

    /**
     * Protected so that EditAccountActivity can fill these views once setUpForm has bound them.
     */
    protected ImageView profilePhoto;
    protected EditText nameEditText, surnameEditText;
    protected TextView birthdayTextView;
    protected RadioButton maleRadioButton, femaleRadioButton;
    protected Switch notificationSwitch;

    protected Utils utils;
    private APIInterface apiInterface;

    /**
     * Sent with every request and set in setUpUI before the user can submit.
     */
    protected String token;
    protected String phoneNumber;
    /**
     * The uploaded photo's URL, sent as "photo" on submit; empty when there is none.
     */
    private String photoUrl = "";
    /**
     * Kept from takePhoto until the camera returns, because the camera's result carries no Uri.
     */
    private Uri cameraPhotoUri;
    /**
     * Shown when the server refuses the update or sends back no user.
     */
    protected int refusalMessage = R.string.unable_to_register;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // utils and apiInterface are built before setUpUI because EditAccountActivity's setUpUI
        // already calls utils.
        utils = new Utils(this);
        apiInterface = APIClient.getRetrofit(this).create(APIInterface.class);

        setUpUI();
    }

    protected void setUpUI() {
        setContentView(R.layout.activity_register);
        setUpForm(R.id.registerToolbar, R.id.registerProfilePhoto, R.id.registerUserName,
                R.id.registerUserSurname, R.id.registerUserBirthday,
                R.id.registerUserGenderMaleRadioButton, R.id.registerUserGenderFemaleRadioButton,
                R.id.registerUserNotificationSwitch, R.id.registerUserSubmitButton);

        Bundle bundle = getIntent().getExtras();
        // Missing extras fall back to empty strings.
        phoneNumber = bundle.getString("PHONE", "");
        token = bundle.getString("token", "");
    }

    /**
     * Both screens hold the same form under their own view ids.
     */
    protected void setUpForm(int toolbarId, int photoId, int nameId, int surnameId, int birthdayId,
                             int maleId, int femaleId, int notificationId, int submitId) {
        Toolbar toolbar = findViewById(toolbarId);
        setSupportActionBar(toolbar);

        profilePhoto = findViewById(photoId);
        nameEditText = findViewById(nameId);
        surnameEditText = findViewById(surnameId);
        birthdayTextView = findViewById(birthdayId);
        maleRadioButton = findViewById(maleId);
        femaleRadioButton = findViewById(femaleId);
        notificationSwitch = findViewById(notificationId);

        // Only these three views get this listener, so onClick treats any other view as the submit
        // button.
        profilePhoto.setOnClickListener(this);
        birthdayTextView.setOnClickListener(this);
        findViewById(submitId).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == profilePhoto) {
            new ProfilePhotoDialog().show(getSupportFragmentManager(), "profilePhoto");
        } else if (view == birthdayTextView) {
            showBirthdayPicker();
        } else {
            submit();
        }
    }

    /**
     * The picker opens on the birthday already shown, or on today when there is none, and writes
     * the chosen date as dd.MM.yyyy, the form PersonalAccountFragment reads the year from.
     */
    private void showBirthdayPicker() {
        // Locale.US keeps the digits and separators fixed whatever the device locale.
        final SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy", Locale.US);
        final Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(birthdayTextView.getText().toString()));
        } catch (ParseException e) {
            // No birthday yet: the picker opens on today.
        }

        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // DatePicker and Calendar both count months from zero, so the month passes
                // straight through: picking 5 March 1990 gives month 2 and the text 05.03.1990.
                calendar.set(year, month, day);
                birthdayTextView.setText(format.format(calendar.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void onClickedItem(int value) {
        switch (value) {
            case ProfilePhotoDialog.TAKE_PHOTO:
                // With CAMERA declared in the manifest, the camera app may only be started once
                // the permission is granted.
                if (utils.isPermissionGranted(Manifest.permission.CAMERA)) {
                    takePhoto();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, RC_TAKE_PHOTO);
                }
                break;
            case ProfilePhotoDialog.PICK_PHOTO:
                // Any app that offers images can answer; the picked image's Uri comes back in
                // onActivityResult under RC_PICK_PHOTO.
                Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
                pickIntent.setType("image/*");
                startActivityForResult(pickIntent, RC_PICK_PHOTO);
                break;
            case ProfilePhotoDialog.REMOVE_PHOTO:
                // Only the form changes here; the empty URL reaches the server on the next submit.
                setPhoto("");
                break;
        }
    }

    private void takePhoto() {
        // The file name never changes, so each capture overwrites the last one in the app's
        // pictures directory.
        File photoFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "profile_photo.jpg");
        // The camera app gets a FileProvider content Uri instead of a file path, and the write
        // grant below lets it save into that Uri.
        cameraPhotoUri = FileProvider.getUriForFile(this, "com.eltanix.urban.provider", photoFile);

        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraPhotoUri);
        takePhotoIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(takePhotoIntent, RC_TAKE_PHOTO);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty grantResults, as when the request is interrupted, is ignored and shows no
        // toast.
        if (requestCode == RC_TAKE_PHOTO && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            } else {
                Toast.makeText(this, R.string.access_denied, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled camera, gallery or crop step ends the flow with nothing changed.
        if (resultCode != RESULT_OK) {
            return;
        }

        // The camera writes into cameraPhotoUri and returns no data; the gallery returns the
        // picked image's Uri. Either goes to the crop screen, whose result is uploaded.
        if (requestCode == RC_TAKE_PHOTO) {
            openImageCrop(cameraPhotoUri);
        } else if (requestCode == RC_PICK_PHOTO && data != null && data.getData() != null) {
            openImageCrop(data.getData());
        } else if (requestCode == RC_CROP_PHOTO && data != null) {
            uploadPhoto(data.getStringExtra("imageCropUri"));
        }
    }

    private void openImageCrop(Uri imageUri) {
        Intent cropIntent = new Intent(this, ImageCropActivity.class);
        cropIntent.putExtra("imageUri", imageUri.toString());
        startActivityForResult(cropIntent, RC_CROP_PHOTO);
    }

    private void uploadPhoto(String imageCropUri) {
        final ProgressDialog progressDialog = getLoadingProgress(R.string.please_wait);
        progressDialog.show();

        // The crop result is read as a local file path, so it must be a file Uri; the file goes
        // out as the multipart part named "image".
        File imageFile = new File(Uri.parse(imageCropUri).getPath());
        MultipartBody.Part imagePart = MultipartBody.Part.createFormData("image", imageFile.getName(),
                RequestBody.create(imageFile, MediaType.parse("image/*")));

        Call<JsonObject> call = apiInterface.uploadImage(token, imagePart);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progressDialog.dismiss();
                try {
                    // The URL sits at result, then data, then the photo key; a null body or any
                    // missing level throws and is reported as a failed upload.
                    setPhoto(response.body().get(RESULT).getAsJsonObject().get(DATA).getAsJsonObject()
                            .get(DATA_REGISTER_PHOTO).getAsString());
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(RegisterActivity.this, R.string.failed_upload_photo, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(RegisterActivity.this, R.string.failed_upload_photo, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * An empty or null URL shows the placeholder and sends an empty photo.
     */
    protected void setPhoto(String url) {
        photoUrl = url == null ? "" : url;
        if (photoUrl.isEmpty()) {
            profilePhoto.setImageResource(R.drawable.reg_photo_placeholder);
        } else {
            // Picasso shows the placeholder while the remote image loads.
            Picasso.get().load(photoUrl).placeholder(R.drawable.reg_photo_placeholder).into(profilePhoto);
        }
    }

    protected String getFieldText(TextView textView) {
        // Trimming makes a field holding only spaces count as empty in isFormFilled.
        return textView.getText().toString().trim();
    }

    /**
     * Returns the word sent to the server, or empty when neither button is checked, and
     * isFormFilled refuses that empty value.
     */
    private String getGender() {
        if (maleRadioButton.isChecked()) {
            return "male";
        }
        return femaleRadioButton.isChecked() ? "female" : "";
    }

    protected boolean isFormFilled() {
        // Registration needs name, surname, birthday and gender; EditAccountActivity overrides
        // this with a smaller set.
        return !getFieldText(nameEditText).isEmpty() && !getFieldText(surnameEditText).isEmpty()
                && !getFieldText(birthdayTextView).isEmpty() && !getGender().isEmpty();
    }

    private void submit() {
        if (!isFormFilled()) {
            Toast.makeText(this, R.string.register_user_required_inputs, Toast.LENGTH_SHORT).show();
            return;
        }

        final ProgressDialog progressDialog = getLoadingProgress(R.string.register_wait_dialog_message);
        progressDialog.show();

        // Notification goes out as 1 or 0, and the photo as the last uploaded URL, which is empty
        // when there is none.
        JsonObject data = new JsonObject();
        data.addProperty(DATA_REGISTER_NAME, getFieldText(nameEditText));
        data.addProperty(DATA_REGISTER_LAST_NAME, getFieldText(surnameEditText));
        data.addProperty(DATA_REGISTER_BIRTHDAY, getFieldText(birthdayTextView));
        data.addProperty(DATA_REGISTER_GENDER, getGender());
        data.addProperty(DATA_REGISTER_NOTIFICATION, notificationSwitch.isChecked() ? 1 : 0);
        data.addProperty(DATA_REGISTER_PHOTO, photoUrl);

        // The update request carries the form under the data key, and the token travels beside it
        // in the call.
        JsonObject jsonObject = utils.createJsonRequest(ACTION_MAuth, METHOD_UPDATE, TYPE_RPC);
        jsonObject.add(DATA, data);

        Call<JsonObject> call = apiInterface.getCustomTokenData(jsonObject, token);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                boolean success = false;
                try {
                    // A null body or a missing result or success key counts as a refusal.
                    success = response.body().get(RESULT).getAsJsonObject().get(RESULT_SUCCESS).getAsBoolean();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // On success getUserInfo owns dismissing the dialog.
                if (success) {
                    getUserInfo(progressDialog);
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(RegisterActivity.this, refusalMessage, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                // A network failure shows the connection warning in place of a toast.
                utils.getWarnConnectionDialog();
            }
        });
    }

    private void getUserInfo(final ProgressDialog progressDialog) {
        // The update response does not carry the user, so a second MAuth request fetches it with
        // the same token.
        JsonObject jsonObject = utils.createJsonRequest(ACTION_MAuth, METHOD_GET_USER_DATA, TYPE_RPC);

        Call<UserInfoModel> call = apiInterface.getUserData(jsonObject, token);
        call.enqueue(new Callback<UserInfoModel>() {
            @Override
            public void onResponse(Call<UserInfoModel> call, Response<UserInfoModel> response) {
                progressDialog.dismiss();

                // If any level of the response is missing, the refusal toast is shown and no user
                // is stored.
                if (response.body() != null && response.body().getResult() != null && response.body().getResult().getData() != null) {
                    UserInfoModel.Response.Data data = response.body().getResult().getData();
                    UserInfoModel.Response.Data.Sale sale = data.getSale();
                    UserInfoModel.Response.Data.Cashback cashback = data.getCashback();

                    // Gender is stored as its first letter in upper case, as the other screens
                    // store it.
                    onUserUpdated(new UserData(token, phoneNumber, data.getName(), data.getLast_name(),
                            String.valueOf(data.getGender().charAt(0)).toUpperCase(), data.getBirthday(),
                            data.getPhoto(), sale.getMinSale(), sale.getMaxSale(), sale.getSaleSum(),
                            cashback.getCashbackSum(), cashback.getCashbackMax(), sale.getPercent(),
                            sale.getNextPercent(), sale.getPrevPercent(), cashback.getCashbackStatus(),
                            data.getUserQrCode()));
                } else {
                    Toast.makeText(RegisterActivity.this, refusalMessage, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UserInfoModel> call, Throwable t) {
                progressDialog.dismiss();
                // The dialog was already dismissed above, so only the connection warning remains.
                utils.getWarnConnectionDialog();
            }
        });
    }

    /**
     * Stores the new user as SmsConfirmActivity stores a signed-in one and opens the main screen
     * as a new task, so back cannot return to the login flow.
     */
    protected void onUserUpdated(UserData userData) {
        new DBHelper(this).authUser(userData, false);

        CustomPreferences pref = new CustomPreferences(this);
        pref.setAuthorised(true);
        // The switch state is saved locally as well, matching the value sent in the update.
        pref.setNotificationEnable(notificationSwitch.isChecked() ? 1 : 0);

        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    private ProgressDialog getLoadingProgress(int message) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(message));
        // Not cancelable, so the dialog blocks the form until a callback dismisses it.
        progressDialog.setCancelable(false);
        return progressDialog;
    }
}
