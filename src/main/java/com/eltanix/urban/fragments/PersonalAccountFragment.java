/*
 * Shows the signed-in user's profile, discount and cashback progress, and keeps it current from
 * the server. onCreateView takes the cached UserData from MainActivity, and setUpUI binds the
 * views and renders that data at once through loadData. It then starts updateUserData, which
 * fetches fresh data, replaces userData, stores it through DBHelper and re-renders. If the
 * fragment is not visible when the reply arrives, invalidateUserData stays true and onStart
 * re-renders later. Swipe-to-refresh repeats the fetch. The info icons open a RoundedDialog, and
 * the logout button asks for confirmation and then clears the stored session.
 */
package com.eltanix.urban.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.eltanix.urban.R;
import com.eltanix.urban.activities.IntroActivity;
import com.eltanix.urban.activities.MainActivity;
import com.eltanix.urban.client.APIClient;
import com.eltanix.urban.client.APIInterface;
import com.eltanix.urban.client.APIItems;
import com.eltanix.urban.models.UserData;
import com.eltanix.urban.models.UserInfoModel;
import com.eltanix.urban.utils.CustomPreferences;
import com.eltanix.urban.utils.DBHelper;
import com.eltanix.urban.utils.RoundedDialog;
import com.eltanix.urban.utils.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Response;

public class PersonalAccountFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created in setUpUI and used to persist each fresh UserData returned by the server.
     */
    private DBHelper dbHelper;
    private Utils utils;

    private Context context;

    private TextView personName, personPhoneNumber, personAgeGender, salePercent, salePercentNext, salePercentPrev, cashbackSum, cashbackSumLabel, saleSum, saleMin, saleMax, cashbackMax;
    private ImageView saleInfo, cashbackInfo, profilePhoto;
    private LinearLayout logoutButton;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Starts as MainActivity's cached copy and is replaced with a new object on every successful
     * server reply; loadData always renders from this field.
     */
    private UserData userData;
    private ProgressBar profilePhotoProgressBar;
    private SeekBar saleSeekBar, cashbackSeekBar;
    /**
     * Set to true when fresh data arrives and reset to false at the end of loadData, so onStart
     * re-renders only when an update has not yet been shown.
     */
    private boolean invalidateUserData = false;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = layoutInflater.inflate(R.layout.fragment_personal_account, null);

        // Every later step casts this context to MainActivity, so the fragment works only when
        // hosted by that activity.
        this.context = getContext();

        ((MainActivity) context).setToolBarTitle(R.string.personal_account, true, true);
        this.userData = ((MainActivity) context).getUserData();

        setUpUI(rootView);

        return rootView;
    }

    private void setUpUI(View rootView) {
        utils = new Utils(context);
        dbHelper = new DBHelper(context);

        personName = rootView.findViewById(R.id.fragmentPersonalAccountUserName);
        personPhoneNumber = rootView.findViewById(R.id.fragmentPersonalAccountPhoneNumber);
        personAgeGender = rootView.findViewById(R.id.fragmentPersonalAccountGenderAge);
        saleInfo = rootView.findViewById(R.id.fragmentPersonalAccountSaleInfo);
        cashbackInfo = rootView.findViewById(R.id.fragmentPersonalAccountCashbackInfo);
        logoutButton = rootView.findViewById(R.id.fragmentPersonalAccountLogoutButton);

        saleMin = rootView.findViewById(R.id.fragmentPersonalAccountSaleMin);
        saleMax = rootView.findViewById(R.id.fragmentPersonalAccountSaleMax);
        saleSum = rootView.findViewById(R.id.fragmentPersonalAccountSaleSum);
        salePercent = rootView.findViewById(R.id.fragmentPersonalAccountSalePercent);
        salePercentNext = rootView.findViewById(R.id.fragmentPersonalAccountSalePercentNext);
        salePercentPrev = rootView.findViewById(R.id.fragmentPersonalAccountSalePercentPrev);

        cashbackSumLabel = rootView.findViewById(R.id.fragmentPersonalAccountCashbackSumLabel);
        cashbackSum = rootView.findViewById(R.id.fragmentPersonalAccountCashbackSum);
        cashbackMax = rootView.findViewById(R.id.fragmentPersonalAccountCashbackMax);

        profilePhoto = rootView.findViewById(R.id.fragmentPersonalAccountUserProfilePhoto);
        profilePhotoProgressBar = rootView.findViewById(R.id.fragmentPersonalAccountUserProfilePhotoProgress);

        saleSeekBar = rootView.findViewById(R.id.fragmentPersonalAccountSaleSeekbar);
        cashbackSeekBar = rootView.findViewById(R.id.fragmentPersonalAccountCashbackSeekbar);

        swipeRefreshLayout = rootView.findViewById(R.id.fragmentPersonalAccountSwipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);

        saleSeekBar.setOnTouchListener(this);
        cashbackSeekBar.setOnTouchListener(this);

        logoutButton.setOnClickListener(this);
        saleInfo.setOnClickListener(this);
        cashbackInfo.setOnClickListener(this);

        // The cached data is rendered first so the screen is filled before the network reply
        // arrives.
        loadData();
        updateUserData();
    }

    /**
     * Writes every field of userData into the views and positions both seek bars. It needs the
     * numeric strings to parse as longs once spaces are removed, because a parse failure throws
     * here.
     */
    private void loadData() {
        if (userData.getGender() != null) {
            // Any gender value other than "M" is shown with the female label.
            String genderString = userData.getGender().equals("M") ? getString(R.string.gender_male) : getString(R.string.gender_female);

            // Keeps only the first three characters of the label plus a dot, so the localized
            // label must be at least three characters long.
            genderString = genderString.substring(0, 3) + ".";

            if (userData.getBirthDay() != null && !userData.getBirthDay().isEmpty()) {
                // The text after the last dot of the birthday is parsed as the birth year, and age
                // is the current calendar year minus it. The month and day are ignored, so the
                // result can be one year too high before the birthday.
                int age = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(userData.getBirthDay().substring(userData.getBirthDay().lastIndexOf('.') + 1));

                genderString = getString(R.string.personal_account_gender_age, genderString, String.valueOf(age));
            }

            personAgeGender.setText(genderString);
        } else {
            personAgeGender.setVisibility(View.GONE);
        }

        personPhoneNumber.setText(utils.convertPhoneNumber(userData.getPhoneNumber()));
        personName.setText(userData.getName() + " " + userData.getLastName());

        salePercent.setText(getString(R.string.personal_account_sale, userData.getSalePercent()));
        salePercentNext.setText(getString(R.string.personal_account_sale, userData.getSaleNextPercent()));
        salePercentPrev.setText(getString(R.string.personal_account_sale, userData.getSalePrevPercent()));

        saleSum.setText(userData.getSaleSum());
        saleMin.setText(userData.getSaleMin());
        saleMax.setText(userData.getSaleMax());

        cashbackMax.setText(getString(R.string.personal_account_cashback_max, userData.getCashbackMax()));
        cashbackSum.setText(userData.getCashbackSum());
        cashbackSumLabel.setText(userData.getCashbackSum());

        // The spinner is shown only while Picasso loads a non-empty photo URL, and both callbacks
        // hide it whether the load succeeds or fails.
        if (userData.getProfilePhoto() != null && !userData.getProfilePhoto().isEmpty()) {
            profilePhotoProgressBar.setVisibility(View.VISIBLE);
            Picasso.get().load(userData.getProfilePhoto())
                    .into(profilePhoto, new Callback() {
                        @Override
                        public void onSuccess() {
                            profilePhotoProgressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception e) {
                            profilePhotoProgressBar.setVisibility(View.GONE);
                        }
                    });
        }

        // The amounts arrive with spaces as thousand separators, such as "10 000", so the spaces
        // are stripped before parsing.
        long cashbackSumStrToInt = Long.parseLong(userData.getCashbackSum().replace(" ", ""));
        long cashbackMaxStrToInt = Long.parseLong(userData.getCashbackMax().replace(" ", ""));
        long saleSumStrToInt = Long.parseLong(userData.getSaleSum().replace(" ", ""));
        long saleMaxStrToInt = Long.parseLong(userData.getSaleMax().replace(" ", ""));
        long saleMinStrToInt = Long.parseLong(userData.getSaleMin().replace(" ", ""));

        // Both ratios are computed in long arithmetic and truncate before they are stored as
        // doubles, on a 0–10 scale. For example, cashback sum 3500 and max 10000 give
        // 10*3500/10000 = 3. The sale ratio divides by max minus min; a tier whose min and max are
        // equal shows a full bar.
        double cashbackSeekbarProgress = 10 * (cashbackSumStrToInt) / cashbackMaxStrToInt;
        double saleSeekbarProgress = saleMaxStrToInt == saleMinStrToInt ? 10 : 10 * (saleSumStrToInt - saleMinStrToInt) / (saleMaxStrToInt - saleMinStrToInt);

        // The sale seek bar gets the position from sale sum, min and max, and the cashback seek
        // bar gets the position from cashback sum and max. Adding 0.5 before the int cast rounds
        // the value, but it is already whole here.
        saleSeekBar.setProgress((int) (saleSeekbarProgress + 0.5));
        cashbackSeekBar.setProgress((int) (cashbackSeekbarProgress + 0.5));
        
        setUpCashbackInfoStatus();

        invalidateUserData = false;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Re-renders data that arrived from updateUserData while the fragment was not visible.
        if (invalidateUserData)
            loadData();
    }

    /**
     * Tints the cashback info icon for status 2 or 3. Any other status leaves the icon's current
     * tint unchanged, including a tint set by an earlier render.
     */
    private void setUpCashbackInfoStatus() {
        if (userData.getCashbackStatus() == 2) {
            cashbackInfo.setColorFilter(ContextCompat.getColor(context, R.color.toolbar_badge_warn), PorterDuff.Mode.SRC_IN);
        } else if (userData.getCashbackStatus() == 3) {
            cashbackInfo.setColorFilter(ContextCompat.getColor(context, R.color.urbanRed), PorterDuff.Mode.SRC_IN);
        }
    }

    private void showBetaInfoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.warning)
                .setMessage(R.string.beta_info_text)
                .setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        final AlertDialog infoDialog = builder.create();
        infoDialog.show();
    }

    @Override
    public void onClick(View view) {
        // A new dialog is created on every click, including logout clicks where it is never shown.
        RoundedDialog roundedDialog = new RoundedDialog();

        switch (view.getId()) {
            case R.id.fragmentPersonalAccountCashbackInfo:
                roundedDialog.setTitle(getString(R.string.personal_account_cashback_amount));
                // The dialog receives both request names and the session token so it can load the
                // matching info text itself.
                roundedDialog.setRequestMethod(APIItems.METHOD_INFO_CASHBACK, APIItems.API_OFFLINE_INFO_CASHBACK, userData.getToken());
                roundedDialog.show(getFragmentManager(), "cashback");
                break;
            case R.id.fragmentPersonalAccountSaleInfo:
                roundedDialog.setTitle(getString(R.string.personal_account_sale_text));
                roundedDialog.setRequestMethod(APIItems.METHOD_INFO_SALE, APIItems.API_OFFLINE_INFO_SALE, userData.getToken());
                roundedDialog.show(getFragmentManager(), "sale");
                break;
            case R.id.fragmentPersonalAccountLogoutButton:
                userLogOut();
                break;
        }
    }

    private void userLogOut() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.logout)
                .setMessage(R.string.logout_confirm)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.logout, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The stored user is cleared and the authorised flag is reset before
                        // IntroActivity starts. CLEAR_TASK with NEW_TASK drops every activity in
                        // the task, so Back cannot return to the account screen.
                        new DBHelper(context).clearUser();
                        new CustomPreferences(context).setAuthorised(false);

                        Intent introActivityIntent = new Intent(context, IntroActivity.class);
                        introActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(introActivityIntent);
                        ((Activity) context).finish();
                    }
                });
        final AlertDialog logoutDialog = builder.create();
        logoutDialog.show();
    }

    @Override
    public void onRefresh() {
        // The refresh spinner is stopped at once instead of waiting for the reply; the views
        // update when updateUserData's callback arrives.
        if (swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(false);

        updateUserData();
    }

    private void updateUserData() {
        // Sends a "getuserinfo" RPC with the current token. Both the reply and the failure are
        // ignored silently when there is no body, no data or no sale or cashback block.
        APIInterface apiInterface = APIClient.getRetrofit(context).create(APIInterface.class);

        apiInterface.getUserData(utils.createJsonRequest(APIItems.ACTION_MAuth, APIItems.METHOD_GET_USER_DATA, APIItems.TYPE_RPC), userData.getToken()).enqueue(new retrofit2.Callback<UserInfoModel>() {
            @Override
            public void onResponse(Call<UserInfoModel> call, Response<UserInfoModel> response) {
                if (response.body() == null || response.body().getResult() == null || response.body().getResult().getData() == null
                        || response.body().getResult().getData().getSale() == null || response.body().getResult().getData().getCashback() == null) return;

                UserInfoModel.Response.Data data = response.body().getResult().getData();

                UserInfoModel.Response.Data.Sale sale = data.getSale();
                UserInfoModel.Response.Data.Cashback cashback = data.getCashback();
                // Only the first character of the returned gender is kept and upper-cased, to
                // match the "M" check in loadData. A missing or empty gender is kept as null.
                String userGender = data.getGender() == null || data.getGender().isEmpty()
                        ? null : String.valueOf(data.getGender().charAt(0)).toUpperCase();

                // The token and phone number are carried over from the old object; every other
                // field comes from the server reply.
                userData = new UserData(userData.getToken(), userData.getPhoneNumber(), data.getName(), data.getLast_name(),
                        userGender, data.getBirthday(), data.getPhoto(), sale.getMinSale(), sale.getMaxSale(),
                        sale.getSaleSum(), cashback.getCashbackSum(), cashback.getCashbackMax(), sale.getPercent(), sale.getNextPercent(),
                        sale.getPrevPercent(), cashback.getCashbackStatus(), data.getUserQrCode());

                dbHelper.authUser(userData, true);

                invalidateUserData = true;

                // The render is skipped when the fragment is hidden or detached, and the flag set
                // above makes onStart pick it up later.
                if (isVisible() && getContext() != null) loadData();
            }

            @Override
            public void onFailure(Call<UserInfoModel> call, Throwable t) {
            }
        });
    }

    /**
     * Consuming every touch keeps both seek bars read-only, so the user cannot drag them away from
     * the computed progress.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
