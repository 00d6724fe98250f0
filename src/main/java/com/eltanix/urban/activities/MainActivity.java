/*
 * Hosts the app's main screen: a navigation drawer, a toolbar with a cashback panel, and a
 * container into which the feed, brands, history, branch map, account and scanned-product
 * fragments are swapped. onCreate builds the toolbar and drawer first, then loads the stored user
 * from the local database and, when a token exists, fills the cashback panel and refreshes the
 * profile from the server, which rewrites the shared static userData and the database. Drawer
 * picks either open a fragment on the back stack or start the barcode scanner after permission and
 * Play services checks. A scan comes back through onActivityResult, is looked up on the server and
 * opens the scanned-product fragment. setToolBarTitle and onBackPressed keep the title, back arrow
 * and drawer lock in step with the fragment shown.
 */
package com.eltanix.urban.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.sumimakito.awesomeqr.AwesomeQRCode;
import com.eltanix.urban.R;
import com.eltanix.urban.adapters.NavDrawerListAdapter;
import com.eltanix.urban.client.APIClient;
import com.eltanix.urban.client.APIInterface;
import com.eltanix.urban.client.APIItems;
import com.eltanix.urban.fragments.BrandsFragment;
import com.eltanix.urban.fragments.FragmentTags;
import com.eltanix.urban.fragments.GenerateChequeFragment;
import com.eltanix.urban.fragments.HistoryFragment;
import com.eltanix.urban.fragments.MainLayoutFragment;
import com.eltanix.urban.fragments.MapsBranchesFragment;
import com.eltanix.urban.fragments.PersonalAccountFragment;
import com.eltanix.urban.fragments.ScannedProductCashbackFragment;
import com.eltanix.urban.fragments.ScannedProductFragment;
import com.eltanix.urban.models.PurchaseModel;
import com.eltanix.urban.models.UserData;
import com.eltanix.urban.models.UserInfoModel;
import com.eltanix.urban.utils.CustomPreferences;
import com.eltanix.urban.utils.DBHelper;
import com.eltanix.urban.utils.OfflineData;
import com.eltanix.urban.utils.Utils;
import com.eltanix.urban.views.CustomTextView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;
import com.yandex.metrica.YandexMetrica;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the drawer adapter's selection listener and one click listener for all of its own
 * views, which switches on the view id.
 */
public class MainActivity extends BaseActivity implements
        NavDrawerListAdapter.NavigationItemSelectedListener, View.OnClickListener, FragmentTags {

    /**
     * Request codes keep the scanner result and the three permission requests apart; only the
     * scanner and camera codes lead to an action in the result callbacks.
     */
    private final int RC_BARCODE_SCANNER = 1;
    private final int RC_PERMISSION_CAMERA = 2;
    private final int RC_PERMISSION_STORAGE = 1127;
    private final int RC_PERMISSION_NOTIFICATIONS = 1128;

    private Utils utils;
    private DrawerLayout drawer;
    private ActionBarDrawerToggle drawerToggle;
    private CustomTextView toolbarTitle;

    private ConstraintLayout cashBackPanel;
    private ImageView accountSettingsIcon, cashbackBadgeIcon, userAccountQrCodeImageView;

    private NavDrawerListAdapter navDrawerListAdapter;
    /**
     * True while the toolbar back arrow's click listener is installed, so setToolBarTitle
     * registers it only once per switch into back-arrow mode.
     */
    private boolean mToolBarNavigationListenerIsRegistered = false;

    private FragmentManager fragmentManager;
    private APIInterface apiInterface;

    private DBHelper dbHelper;
    private OfflineData offlineData;
    /**
     * Set by a first back press on the root screen and cleared by a handler three seconds later; a
     * second press inside that window exits.
     */
    private boolean exit = false;
    private TextView cashbackPriceTextView, cashbackMinorPriceTextView;

    /**
     * Static, so every instance and every caller of getUserData sees the same user; it is replaced
     * wholesale when the server refresh succeeds, and its token is read for every request.
     */
    public static UserData userData;

    /**
     * setUpSystemUI must run before setUpUI, because setUpUI uses the utils object it creates. The
     * notification permission is asked for one second later by a runnable posted on the cashback
     * panel, and only on Android 13 and up, where that runtime permission exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        setUpSystemUI();
        setUpUI(savedInstanceState);

        cashBackPanel.postDelayed(() -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !utils.isPermissionGranted(Manifest.permission.POST_NOTIFICATIONS)) {
                requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, RC_PERMISSION_NOTIFICATIONS);
            }
        }, 1000);
    }

    /**
     * Creates the API client, subscribes to push messages on the topic stored in preferences,
     * loads the saved user from the local database, binds the toolbar views and shows the main
     * feed fragment.
     */
    private void setUpUI(Bundle savedInstanceState) {
        apiInterface = APIClient.getRetrofit(this).create(APIInterface.class);

        CustomPreferences customPreferences = new CustomPreferences(this);
        // The push token is only logged; the topic subscription is what links this device to
        // notifications.
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(s -> Log.d("FirebaseToken", s));
        FirebaseMessaging.getInstance().subscribeToTopic(customPreferences.getNotificationChannel());

        dbHelper = new DBHelper(this);
        offlineData = new OfflineData(this);
        // Holds null when no user is stored, which the token check below guards against.
        userData = dbHelper.getUserData();

        cashBackPanel = findViewById(R.id.mainActivityCashbackPanel);
        accountSettingsIcon = findViewById(R.id.mainActivitySettingsMenuIcon);
        cashbackBadgeIcon = findViewById(R.id.mainActivityCashbackBadgeIcon);

        cashbackPriceTextView = findViewById(R.id.mainActivityCashbackPriceTextView);
        cashbackMinorPriceTextView = findViewById(R.id.mainActivityCashbackMinorPriceTextView);

        userAccountQrCodeImageView = findViewById(R.id.mainActivityDrawerUserQrImageView);

        accountSettingsIcon.setOnClickListener(this);
        cashBackPanel.setOnClickListener(this);

        fragmentManager = getSupportFragmentManager();
        // After a recreation the fragment manager restores its own fragments, so the feed is added
        // only on a fresh start; replacing it again would stack a new feed over the restored one.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.mainActivityContainerLayout, new MainLayoutFragment(), FRAGMENT_MAIN_LAYOUT);
            transaction.commit();
        }

        // Without a stored user or token, the panel keeps its layout defaults and no refresh is
        // sent, since both need the token.
        if (userData != null && !userData.getToken().isEmpty()) {
            setUpCashbackPanel();
            updateUserData();
        }


        // Storage permission is asked for at startup from Android 6 up; its result is not acted on
        // in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                !utils.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) {
            requestPermissions(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    RC_PERMISSION_STORAGE
            );
        }

    }

    /**
     * Splits the cashback sum at its last space into a main part and a minor part. For "1 250 50"
     * the last space is at index 5, so the main text gets "1 250" and the minor text gets "50". A
     * value with no space, such as "300", goes wholly into the main text and leaves the minor text
     * as it was. An empty value shows "0" in both.
     */
    private void setUpCashbackPanel() {
        String priceString = userData.getCashbackSum().trim();
        if (priceString.length() > 0) {
            if (priceString.lastIndexOf(" ") > 0) {
                String sumString = priceString.substring(0, priceString.lastIndexOf(" ")).trim();
                cashbackPriceTextView.setText(sumString);

                if (priceString.length() > priceString.lastIndexOf(" ") + 1) {
                    String minorSumString = priceString.substring(priceString.lastIndexOf(" ") + 1).trim();
                    cashbackMinorPriceTextView.setText(minorSumString);
                }
            } else {
                cashbackPriceTextView.setText(priceString);
            }
        } else {
            cashbackPriceTextView.setText("0");
            cashbackMinorPriceTextView.setText("0");
        }

        // Status 2 shows the badge tinted with the warning colour and status 3 shows it tinted
        // red; any other status hides it.
        if (userData.getCashbackStatus() == 2) {
            cashbackBadgeIcon.setVisibility(View.VISIBLE);
            cashbackBadgeIcon.setColorFilter(
                    ContextCompat.getColor(this, R.color.toolbar_badge_warn),
                    PorterDuff.Mode.SRC_IN
            );
        } else if (userData.getCashbackStatus() == 3) {
            cashbackBadgeIcon.setVisibility(View.VISIBLE);
            cashbackBadgeIcon.setColorFilter(
                    ContextCompat.getColor(this, R.color.urbanRed),
                    PorterDuff.Mode.SRC_IN
            );
        } else {
            cashbackBadgeIcon.setVisibility(View.GONE);
        }

        // The QR code is rendered asynchronously at 800 pixels with a 20 pixel margin. The bitmap
        // is posted back with runOnUiThread because views may only be changed on the main thread.
        // A render error is only printed, and the image view keeps what it had.
        if (userData.getProfileQrCode() != null && !userData.getProfileQrCode().isEmpty()) {
            new AwesomeQRCode.Renderer()
                    .contents(userData.getProfileQrCode())
                    .size(800).margin(20)
                    .renderAsync(new AwesomeQRCode.Callback() {
                        @Override
                        public void onRendered(AwesomeQRCode.Renderer renderer, Bitmap bitmap) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    userAccountQrCodeImageView.setImageBitmap(bitmap);
                                }
                            });
                        }

                        @Override
                        public void onError(AwesomeQRCode.Renderer renderer, Exception e) {
                            e.printStackTrace();
                        }
                    });

        }
    }

    /**
     * Creates utils, installs the toolbar as the action bar with an empty built-in title, wires
     * the drawer toggle to it and fills the drawer list. The adapter reports picks to
     * onItemSelected, while the QR row and the social rows report to onClick.
     */
    private void setUpSystemUI() {
        utils = new Utils(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");

        toolbarTitle = findViewById(R.id.mainActivityToolbarTitle);

        drawer = findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close
        );
        drawer.addDrawerListener(drawerToggle);
        // syncState makes the toggle show the indicator that matches the drawer's current open or
        // closed state.
        drawerToggle.syncState();

        RecyclerView drawerItemList = findViewById(R.id.mainActivityDrawerItemListRV);
        drawerItemList.setNestedScrollingEnabled(false);
        LinearLayout userQrLayout = findViewById(R.id.mainActivityDrawerUserQrLayout);

        userQrLayout.setOnClickListener(this);

        RecyclerView.LayoutManager itemListLayoutManager =
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        drawerItemList.setLayoutManager(itemListLayoutManager);

        navDrawerListAdapter = new NavDrawerListAdapter(this);
        navDrawerListAdapter.setNavigationItemSelectedListener(this);

        drawerItemList.setAdapter(navDrawerListAdapter);

        RelativeLayout facebookLayout = findViewById(R.id.mainActivityDrawerSocialFacebook);
        RelativeLayout telegramLayout = findViewById(R.id.mainActivityDrawerSocialTelegram);
        RelativeLayout instagramLayout = findViewById(R.id.mainActivityDrawerSocialInstagram);

        facebookLayout.setOnClickListener(this);
        telegramLayout.setOnClickListener(this);
        instagramLayout.setOnClickListener(this);
    }

    /**
     * Back first closes an open drawer, then pops a fragment, and only on the root screen starts
     * the two-press exit.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (fragmentManager.getBackStackEntryCount() > 0) {
            // popBackStack is asynchronous, so the count read next still includes the entry being
            // popped. A count of 1 means the feed is coming back, so the drawer selection is reset
            // and the feed title is restored with the drawer enabled.
            fragmentManager.popBackStack();

            if (fragmentManager.getBackStackEntryCount() == 1) {
                navDrawerListAdapter.setPrevSelectedItem();
                setToolBarTitle(R.string.title_feed, false, false);
            } else if (fragmentManager.findFragmentByTag(FRAGMENT_BRANDS) instanceof BrandsFragment) {
                setToolBarTitle(R.string.title_brands, true, false);
            } else if (fragmentManager.findFragmentByTag(FRAGMENT_HISTORY) instanceof HistoryFragment) {
                setToolBarTitle(R.string.title_history, true, false);
            } else if (fragmentManager.findFragmentByTag(FRAGMENT_GENERATE_CHEQUE) instanceof GenerateChequeFragment ||
                    fragmentManager.findFragmentByTag(FRAGMENT_SCANNED_PRODUCT) instanceof ScannedProductFragment ||
                    fragmentManager.findFragmentByTag(FRAGMENT_SCANNED_PRODUCT_CASHBACK) instanceof ScannedProductCashbackFragment) {
                setToolBarTitle(0, true, false);
            } else if (fragmentManager.findFragmentByTag(FRAGMENT_BRANCHES_MAPS) instanceof MapsBranchesFragment) {
                setToolBarTitle(R.string.title_maps_branches, true, false);
            }
        } else {

            if (exit) {
                finish();
                System.exit(0);
                super.onBackPressed();
            } else { // показать сообщение для подтверждения выхода
                exit = true;
                Toast.makeText(this, "Press again to exit!", Toast.LENGTH_SHORT).show();
                // The no-argument Handler binds to the looper of the thread calling onBackPressed,
                // the main thread, so the flag is reset there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exit = false;
                    }
                }, 3 * 1000);
            }
        }
    }

    /**
     * Closes the drawer, then acts on the picked item. Scanner items need the camera permission,
     * and below Android 12 storage as well; below Android 6 permissions are granted at install, so
     * the check is skipped there. With the permissions in place, the scanner starts only when
     * Google Play services are available. Each listed item that ends up opening no fragment calls
     * setPrevSelectedItem on the adapter.
     */
    @Override
    public void onItemSelected(int position) {
        drawer.closeDrawer(GravityCompat.START, true);

        switch (position) {
            // items that open the barcode scanner
            case NAV_ITEM_ID_BARCODE:
            case NAV_ITEM_ID_ADD_SHIP:
            case NAV_ITEM_ID_USE_CASHBACK: {
                boolean cameraPermissionIsGranted = utils.isPermissionGranted(Manifest.permission.CAMERA);
                boolean storagePermissionIsGranted = true;

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    if (!utils.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        storagePermissionIsGranted = false;
                    }
                }

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                        (cameraPermissionIsGranted && storagePermissionIsGranted)
                ) {
                    GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
                    int resultCode = googleAPI.isGooglePlayServicesAvailable(this);

                    if (resultCode == ConnectionResult.SUCCESS) {
                        Intent scanQrIntent = new Intent(this, BarcodeScannerActivity.class);
                        startActivityForResult(scanQrIntent, RC_BARCODE_SCANNER);
                    } else {
                        Toast.makeText(this, R.string.play_services_warning, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        // From Android 12 only the camera is asked for, matching the storage check
                        // above; a grant comes back into this method through
                        // onRequestPermissionsResult.
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, RC_PERMISSION_CAMERA);
                    } else {
                        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, RC_PERMISSION_CAMERA);
                    }
                }

                navDrawerListAdapter.setPrevSelectedItem();
                break;
            }
            case NAV_ITEM_ID_BRANCHES: // branches map
                // The branch map needs a live connection, while brands and history also open from
                // cached offline data.
                if (utils.isNetworkConnected()) {
                    setToolBarTitle(R.string.title_maps_branches, true, false);
                    openFragment(new MapsBranchesFragment(), FRAGMENT_BRANCHES_MAPS);
                } else {
                    utils.getWarnConnectionDialog();
                    navDrawerListAdapter.setPrevSelectedItem();
                }

                break;
            case NAV_ITEM_ID_BRANDS: // brands list
                if (utils.isNetworkConnected() || offlineData.isOfflineDataAvailable(APIItems.API_OFFLINE_BRANDS_LIST)) {
                    setToolBarTitle(R.string.title_brands, true, false);
                    openFragment(new BrandsFragment(), FRAGMENT_BRANDS);
                } else {
                    utils.getWarnConnectionDialog();
                    navDrawerListAdapter.setPrevSelectedItem();
                }

                break;
            case NAV_ITEM_ID_MY_SHOPPING: // purchase history
                if (utils.isNetworkConnected() || offlineData.isOfflineDataAvailable(APIItems.API_OFFLINE_PURCHASE_HISTORY)) {
                    setToolBarTitle(R.string.title_history, true, false);
                    openFragment(new HistoryFragment(), FRAGMENT_HISTORY);
                } else {
                    utils.getWarnConnectionDialog();
                    navDrawerListAdapter.setPrevSelectedItem();
                }

                break;
            case NAV_ITEM_ID_PERSONAL_CABINET: // personal account
                openFragment(new PersonalAccountFragment(), FRAGMENT_PERSONAL_ACCOUNT);
                break;
        }
    }

    /**
     * Replaces the container's fragment and records the step on the back stack, so back returns to
     * the previous screen; the tag lets onBackPressed find the shown screen to choose its title.
     */
    private void openFragment(Fragment openingFragment, String fragmentTag) {
        @SuppressLint("CommitTransaction")
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .addToBackStack(null);

        fragmentTransaction.replace(R.id.mainActivityContainerLayout, openingFragment, fragmentTag);
        fragmentTransaction.commit();
    }

    /**
     * The cashback panel opens the personal account fragment without changing the toolbar title.
     * The settings icon, the QR row and the social rows start other activities, and each social
     * row opens its page in whatever app handles the view intent.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mainActivityCashbackPanel:
                openFragment(new PersonalAccountFragment(), FRAGMENT_PERSONAL_ACCOUNT);
                break;
            case R.id.mainActivitySettingsMenuIcon:
                startActivity(new Intent(this, EditAccountActivity.class));
                break;
            case R.id.mainActivityDrawerUserQrLayout:
                startActivity(new Intent(this, FullQRActivity.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.mainActivityDrawerSocialFacebook:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplestore")));
                break;
            case R.id.mainActivityDrawerSocialTelegram:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/examplestore")));
                break;
            case R.id.mainActivityDrawerSocialInstagram:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/examplestore")));
                break;
        }
    }

    /**
     * Only a successful scanner result is handled; the scanned text and the captured image bytes
     * are read from the extras that the scanner activity set.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_BARCODE_SCANNER && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("scannedResult");
            byte[] scanResultImageBytes = data.getByteArrayExtra("scannedImageBytes");

            getScannedData(scanResult, scanResultImageBytes);
        }
    }

    /**
     * Looks up the scanned code on the server with the user's token while a blocking progress
     * dialog is shown; both callbacks dismiss it. The first data item fills the arguments of the
     * scanned-product fragment, and the scanned text and image bytes are passed through unchanged.
     * An empty reply shows a not-found message, an exception while building the arguments shows a
     * try-later message, and a network failure shows the connection dialog.
     */
    private void getScannedData(String scanResult, byte[] scannedImageBytes) {
        ProgressDialog loadingProgressDialog = createLoadingProgress();
        loadingProgressDialog.show();

        JsonObject jsonObject = utils.createJsonArrayRequest(
                APIItems.ACTION_MPursache,
                APIItems.METHOD_SHOW,
                APIItems.TYPE_RPC,
                APIItems.RESULT_ID.toLowerCase(),
                scanResult);

        Call<PurchaseModel> getPurchasesCall = apiInterface.getPurchases(jsonObject, userData.getToken());
        getPurchasesCall.enqueue(new Callback<PurchaseModel>() {
            @Override
            public void onResponse(@NonNull Call<PurchaseModel> call, @NonNull Response<PurchaseModel> response) {
                loadingProgressDialog.dismiss();

                try {
                    if (response.body() != null && response.body().getResult() != null &&
                            response.body().getResult().getData() != null &&
                            response.body().getResult().getData().size() > 0
                    ) {
                        PurchaseModel.Response.Data scannedData = response.body().getResult().getData().get(0);

                        Fragment openingFragment = new ScannedProductFragment();
                        Bundle args = new Bundle();

                        args.putString("productName", scannedData.getProductName());
                        args.putString("productDetails", getString(
                                R.string.scanned_result_item_info,
                                scannedData.getProductType(),
                                scannedData.getProductColor(),
                                scannedData.getProductSize(),
                                scannedData.getProductArticul()));

                        // Prices get the currency word appended after a space; for example, a
                        // scanner price of 120000 becomes "120000" followed by a space and the sum
                        // string.
                        args.putString("productFreePrice", scannedData.getScannerPrice() +
                                " " + getString(R.string.sum));

                        args.putString("productSaledPrice", scannedData.getScannerPercentPrice() +
                                " " + getString(R.string.sum));

                        // A missing percent shows as "null%", and a percent of "5" shows as "5%".
                        // The cashback below gets a leading plus, so 1500 becomes "+1500" followed
                        // by the currency word.
                        args.putString("userSalePercent", (scannedData.getScannerPercent() != null
                                ? scannedData.getScannerPercent() : "null") + "%");

                        args.putString("bonusCashback", "+" +
                                scannedData.getPurchaseCashback() +
                                " " + getString(R.string.sum));

                        args.putString("scannedResult", scanResult);
                        args.putByteArray("scannedImageBytes", scannedImageBytes);

                        openingFragment.setArguments(args);
                        openFragment(openingFragment, FRAGMENT_SCANNED_PRODUCT);

                    } else {
                        Toast.makeText(MainActivity.this, R.string.scanned_result_not_found, Toast.LENGTH_SHORT).show();
                        navDrawerListAdapter.setPrevSelectedItem();
                    }
                } catch (Exception e) {
                    Toast.makeText(MainActivity.this, R.string.failed_try_later, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<PurchaseModel> call, @NonNull Throwable t) {
                loadingProgressDialog.dismiss();
                utils.getWarnConnectionDialog();
            }
        });
    }

    /**
     * Not cancelable, so the user cannot dismiss it while the request runs; the caller has to
     * dismiss it in every outcome.
     */
    private ProgressDialog createLoadingProgress() {
        ProgressDialog loadingProgressDialog = new ProgressDialog(this);
        loadingProgressDialog.setCancelable(false);
        loadingProgressDialog.setMessage(getString(R.string.please_wait));
        return loadingProgressDialog;
    }

    /**
     * Fetches the current profile with the stored token. On a full reply it rebuilds userData,
     * keeping the token and phone number from the local copy, saves it to the database and redraws
     * the cashback panel. A failure is ignored, so the stored data stays in use.
     */
    private void updateUserData() {
        JsonObject requestObject = utils.createJsonRequest(APIItems.ACTION_MAuth, APIItems.METHOD_GET_USER_DATA, APIItems.TYPE_RPC);

        Call<UserInfoModel> updateUserDataCall = apiInterface.getUserData(requestObject, userData.getToken());
        updateUserDataCall.enqueue(new Callback<UserInfoModel>() {
            @Override
            public void onResponse(Call<UserInfoModel> call, Response<UserInfoModel> response) {
                // A reply without the sale or cashback block is ignored like a failure.
                if (response.body() != null && response.body().getResult() != null && response.body().getResult().getData() != null
                        && response.body().getResult().getData().getSale() != null && response.body().getResult().getData().getCashback() != null) {
                    UserInfoModel.Response.Data userInfoData = response.body().getResult().getData();
                    UserInfoModel.Response.Data.Sale saleInfo = userInfoData.getSale();
                    UserInfoModel.Response.Data.Cashback cashbackInfo = userInfoData.getCashback();

                    // Gender is stored as its first letter in upper case, e.g. "male" becomes "M";
                    // a missing or empty gender is stored as null.
                    String gender = userInfoData.getGender() == null || userInfoData.getGender().isEmpty()
                            ? null : String.valueOf(userInfoData.getGender().charAt(0)).toUpperCase();

                    userData = new UserData(
                            userData.getToken(),
                            userData.getPhoneNumber(),
                            userInfoData.getName(),
                            userInfoData.getLast_name(),
                            gender,
                            userInfoData.getBirthday(),
                            userInfoData.getPhoto(),
                            saleInfo.getMinSale(),
                            saleInfo.getMaxSale(),
                            saleInfo.getSaleSum(),
                            cashbackInfo.getCashbackSum(),
                            cashbackInfo.getCashbackMax(),
                            saleInfo.getPercent(),
                            saleInfo.getNextPercent(),
                            saleInfo.getPrevPercent(),
                            cashbackInfo.getCashbackStatus(),
                            userInfoData.getUserQrCode()
                    );

                    dbHelper.authUser(userData, true);
                    setUpCashbackPanel();
                }
            }

            @Override
            public void onFailure(@NonNull Call<UserInfoModel> call, @NonNull Throwable t) {

            }
        });
    }

    /**
     * A title id of 0 clears the title. In back-arrow mode the drawer indicator is replaced by the
     * back icon, a click on it runs onBackPressed and the drawer is locked shut; otherwise the
     * hamburger, an unlocked drawer and no listener are restored. showAccountIcons shows the
     * settings icon in place of the cashback panel, and the two are never visible together.
     */
    public void setToolBarTitle(int newTitle, boolean afterDrawerMenuItemSelected, boolean showAccountIcons) {
        if (newTitle != 0) {
            toolbarTitle.setText(getString(newTitle));
        } else {
            toolbarTitle.setText("");
        }

        if (afterDrawerMenuItemSelected) {
            drawerToggle.setDrawerIndicatorEnabled(false);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(utils.getBackActionBarButton());

            // The flag stops the listener and lock from being set again when back-arrow titles
            // follow one another.
            if (!mToolBarNavigationListenerIsRegistered) {
                drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });

                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                mToolBarNavigationListenerIsRegistered = true;
            }
        } else {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);

            drawerToggle.setDrawerIndicatorEnabled(true);
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            drawerToggle.setToolbarNavigationClickListener(null);

            mToolBarNavigationListenerIsRegistered = false;
        }

        if (showAccountIcons) {
            accountSettingsIcon.setVisibility(View.VISIBLE);
            cashBackPanel.setVisibility(View.GONE);
        } else {
            accountSettingsIcon.setVisibility(View.GONE);
            cashBackPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An interrupted request arrives with empty result arrays; it is reported to analytics and
     * otherwise ignored. Only the camera request code leads to an action, and storage and
     * notification results are not acted on.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length == 0) {
            YandexMetrica.reportError("MainActivityPermission", "Requester permission is empty, code=" + requestCode + ", permissions=" + Arrays.toString(permissions) + ", results=" + Arrays.toString(grantResults));
            return;
        }

        if (requestCode == RC_PERMISSION_CAMERA) {
            // Every result is checked: the camera, and storage too below Android 12. When all are
            // granted, the scan flow is re-run as drawer item 1.
            boolean granted = true;
            for (int grantResult : grantResults) {
                granted &= grantResult == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                onItemSelected(NAV_ITEM_ID_BARCODE);
            } else {
                Toast.makeText(this, R.string.access_denied, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns the shared static user, so it reflects the latest successful refresh.
     */
    public UserData getUserData(){
        return userData;
    }
}
