/*
 * Shows a product that was just scanned. It reads the name, details, prices, sale percent, barcode
 * text and scan image from the fragment arguments, puts them into the views and styles the sale
 * label and the sale price with spans. onCreateView calls setUpUI, which finds the views and wires
 * the buttons, then calls getData to fill the String fields and fillData to render them. The
 * String fields are therefore valid only after getData has run. The host must be MainActivity,
 * whose user data decides whether a cashback warning appears, and the two buttons hand the same
 * argument bundle on to the next screen.
 */
package com.eltanix.urban.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.eltanix.urban.R;
import com.eltanix.urban.activities.MainActivity;
import com.eltanix.urban.utils.CustomTypefaceSpan;
import com.eltanix.urban.views.CustomTextView;

/**
 * Acts as the click listener for both of its buttons, so onClick tells the buttons apart by view
 * id.
 */
public class ScannedProductFragment extends Fragment implements View.OnClickListener {

    private CustomTextView productName;
    private CustomTextView productDetails;
    private CustomTextView productFreePrice;
    private CustomTextView productSaledPrice;
    private CustomTextView productSaledLabel;
    private Button productBuy;
    private Button productCashback;
    private ImageView productBarcodeImageView;
    private TextView productBarcodeTextView;

    /**
     * These fields are filled from the argument bundle by getData and are read by fillData.
     */
    private String scannedResult;
    private String strProductName;
    private String strProductDetails;
    private String strProductFreePrice;
    private String strProductSaledPrice;
    private String strSalePercent;
    private String strBonusCashback;

    /**
     * Holds the host context, cast to MainActivity wherever the toolbar or the user data is
     * needed.
     */
    private Context context;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with a null root, so the container is not used as the parent of the inflated
        // view.
        View view = inflater.inflate(R.layout.fragment_scanned_product, null);

        // The cast needs the host activity to be MainActivity, or it throws ClassCastException;
        // the context is stored for the later casts and for the spans and the dialog.
        context = getContext();
        ((MainActivity) context).setToolBarTitle(0, true, false);

        // Every view lookup and every data fill happens here, before the view is returned.
        setUpUI(view);

        return view;
    }

    private void setUpUI(View view) {

        productName = view.findViewById(R.id.fragmentScannedProductNameTextView);
        productDetails = view.findViewById(R.id.fragmentScannedProductDetailsTextView);
        productFreePrice = view.findViewById(R.id.fragmentScannedProductFreePriceTextView);
        productSaledLabel = view.findViewById(R.id.fragmentScannedProductPriceWithSaleLabel);
        productSaledPrice = view.findViewById(R.id.fragmentScannedProductSaledPriceTextView);

        productBarcodeImageView = view.findViewById(R.id.fragmentScannedProductBarcodeImageView_image);
        productBarcodeTextView = view.findViewById(R.id.fragmentScannedProductBarcodeImageView_text);

        productBuy = view.findViewById(R.id.fragmentScannedProductBuyButton);
        productCashback = view.findViewById(R.id.fragmentScannedProductUseCashbackButton);

        productBuy.setOnClickListener(this);
        productCashback.setOnClickListener(this);

        // The order matters: the view fields must be set before getData writes the barcode text
        // and image, and getData must run before fillData reads the String fields.
        getData();
        fillData();
    }

    private void getData() {
        // Every key below is read as a String, so a key that is absent leaves its field null.
        Bundle bundle = this.getArguments();

        scannedResult = bundle.getString("scannedResult");
        strProductName = bundle.getString("productName");
        strProductDetails = bundle.getString("productDetails");
        strProductFreePrice = bundle.getString("productFreePrice");
        strProductSaledPrice = bundle.getString("productSaledPrice");
        strSalePercent = bundle.getString("userSalePercent");
        strBonusCashback = bundle.getString("bonusCashback");

        productBarcodeTextView.setText(scannedResult);

        // The image is optional. If the bytes are missing, or BitmapFactory cannot decode them and
        // returns null, the image view keeps whatever the layout gives it.
        byte[] imgBytes = bundle.getByteArray("scannedImageBytes");
        if (imgBytes != null) {
            Bitmap scanImgBitmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);

            if (scanImgBitmap != null) {
                productBarcodeImageView.setImageBitmap(scanImgBitmap);
            }
        }
    }

    private void fillData() {

        productName.setText(strProductName);
        productDetails.setText(strProductDetails);

        // The plain sale price set here is replaced further down by the coloured version of the
        // same string.
        productFreePrice.setText(strProductFreePrice);
        productSaledPrice.setText(strProductSaledPrice);

        // Builds the label followed by a space and the sale percent. For a label "Price" and a
        // percent "10%", the text is "Price 10%".
        String str = getString(R.string.scanned_product_saled_price_label) + " " + strSalePercent;
        Spannable spannableStr = new SpannableString(str);
        // Gives the label part, from index 0 up to the label's length, the light typeface.
        spannableStr.setSpan(
                new CustomTypefaceSpan("", context, "ubuntu-light"),
                0,
                getString(R.string.scanned_product_saled_price_label).length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        );
        // Gives the rest, the space and the percent, the bold typeface. In the "Price 10%" example
        // that is " 10%", from index 5 to the end.
        spannableStr.setSpan(
                new CustomTypefaceSpan("", context, "ubuntu-bold"),
                getString(R.string.scanned_product_saled_price_label).length(),
                spannableStr.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        );
        productSaledLabel.setText(spannableStr);

        // Splits the sale price at its last space. For "12 500 X" the text "12 500" gets the red
        // colour, and " X", from the last space to the end, gets the action bar colour.
        SpannableStringBuilder ssb = new SpannableStringBuilder(strProductSaledPrice);
        ssb.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.urbanRed)),
                0,
                strProductSaledPrice.lastIndexOf(" "),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        ssb.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.actionbar_back_color)),
                strProductSaledPrice.lastIndexOf(" "),
                strProductSaledPrice.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        productSaledPrice.setText(ssb);

        // Any cashback status other than 1 shows a warning. Because setCancelable(false) is set,
        // the OK button is the only way to close it.
        if (((MainActivity) context).getUserData().getCashbackStatus() != 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(R.string.warning)
                    .setCancelable(false)
                    .setMessage(R.string.scanned_product_cashback_limit_warn)
                    .setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Adds no handling of its own and passes every menu item to the Fragment default.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // Both branches share one transaction with a fade transition and a back stack entry, so
        // Back returns here after either action.
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).addToBackStack(null);

        // These are the arguments this fragment was created with, and they are passed on to the
        // next screen.
        Bundle bundle = getArguments();

        switch (view.getId()) {

            case R.id.fragmentScannedProductBuyButton:
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                GenerateChequeFragment generateChequeFragment = new GenerateChequeFragment();

                // The scan image bytes are removed before the bundle is passed on, so
                // GenerateChequeFragment gets every other key but not the image.
                if (bundle != null) {
                    bundle.remove("scannedImageBytes");
                }
                generateChequeFragment.setArguments(bundle);
                // Pops the top back stack entry before the replace, so the cheque screen takes
                // over the container instead of being stacked on the scan flow.
                manager.popBackStack();
                transaction.replace(R.id.mainActivityContainerLayout, generateChequeFragment, FragmentTags.FRAGMENT_GENERATE_CHEQUE).commit();
                break;

            case R.id.fragmentScannedProductUseCashbackButton:
                // The cashback screen gets the full bundle, image bytes included.
                ScannedProductCashbackFragment scannedProductCashbackFragment = new ScannedProductCashbackFragment();
                scannedProductCashbackFragment.setArguments(bundle);
                // Uses add rather than replace, so this fragment stays in the container underneath
                // the cashback screen.
                transaction.add(R.id.mainActivityContainerLayout, scannedProductCashbackFragment, FragmentTags.FRAGMENT_SCANNED_PRODUCT_CASHBACK).commit();
                break;
        }
    }
}
