/*
 * Shows a scanned product with its regular and discounted price and lets the user spend part of
 * their cashback on it. All product data comes from the fragment arguments: getData reads them and
 * decodes the optional barcode image, and fillData styles the labels. When the buy button is
 * pressed, onClick checks the entered cashback against the user's balance, recomputes the price
 * and the bonus, and writes the results back into the same argument bundle. It then pops two
 * back-stack entries and replaces the container with GenerateChequeFragment, passing that bundle
 * on.
 */
package com.eltanix.urban.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.eltanix.urban.R;
import com.eltanix.urban.activities.MainActivity;
import com.eltanix.urban.models.UserData;
import com.eltanix.urban.utils.CustomTypefaceSpan;
import com.eltanix.urban.utils.NumberTextWatcherForThousand;
import com.eltanix.urban.views.CustomTextView;

import java.util.Locale;

public class ScannedProductCashbackFragment extends Fragment implements View.OnClickListener {
    private Context context;

    private CustomTextView productName, productDetails, productFreePrice, productSaledLabel, productSaledPrice;
    private EditText cashbackValue;
    private Button productBuyButton;
    private ImageView productImageView;
    /**
     * These values are filled once from the arguments by getData. strProductSaledPrice is later
     * overwritten with the price after cashback is applied.
     */
    private String scannedResult, strProductName, strProductDetails, strProductFreePrice, strProductSaledPrice, strSalePercent;


    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = layoutInflater.inflate(R.layout.fragment_scanned_product_cashback, null);
        this.context = getContext();

        ((MainActivity) context).setToolBarTitle(0, true, false);

        setUpUI(rootView);

        return rootView;
    }

    private void setUpUI(View rootView) {
        productName = rootView.findViewById(R.id.fragmentScannedProductNameTextView);
        productDetails = rootView.findViewById(R.id.fragmentScannedProductDetailsTextView);
        productFreePrice = rootView.findViewById(R.id.fragmentScannedProductFreePriceTextView);
        productSaledLabel = rootView.findViewById(R.id.fragmentScannedProductPriceWithSaleLabel);
        productSaledPrice = rootView.findViewById(R.id.fragmentScannedProductSaledPriceTextView);
        cashbackValue = rootView.findViewById(R.id.fragmentScannedProductCashbackEditText);
        productBuyButton = rootView.findViewById(R.id.fragmentScannedProductBuyButton);
        productImageView = rootView.findViewById(R.id.fragmentScannedProductCashbackBarcodeImageView);

        // The watcher inserts commas as thousand separators while the user types, which is why
        // onClick strips commas before parsing.
        cashbackValue.addTextChangedListener(new NumberTextWatcherForThousand(cashbackValue));

        productBuyButton.setOnClickListener(this);

        getData();
        fillData();
    }

    private void getData() {
        // The arguments are required: a null bundle, or a missing sale percent, fails here or when
        // the label is styled.
        Bundle bundle = this.getArguments();

        this.scannedResult = bundle.getString("scannedResult");
        this.strProductName = bundle.getString("productName");
        this.strProductDetails = bundle.getString("productDetails");
        this.strProductFreePrice = bundle.getString("productFreePrice");
        this.strProductSaledPrice = bundle.getString("productSaledPrice");
        // The minus sign is prepended so the label reads as a discount, for example "5" becomes
        // "-5".
        this.strSalePercent = "-" + bundle.getString("userSalePercent");

        byte[] bytes = bundle.getByteArray("scannedImageBytes");

        // The image is optional; without bytes the image view keeps its layout default.
        if (bytes != null && bytes.length > 0) {
            Bitmap scannedImage = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            productImageView.setImageBitmap(scannedImage);
        }
    }

    private void fillData() {
        productName.setText(strProductName);
        productDetails.setText(strProductDetails);
        productFreePrice.setText(strProductFreePrice);
        productSaledPrice.setText(strProductSaledPrice);

        String saledPriceLabel = getString(R.string.scanned_product_saled_price_label_cashback);

        Spannable saledPriceLabelSpannable = new SpannableString(saledPriceLabel + " " + strSalePercent);

        // The label text uses the light typeface, and everything after it, from the space through
        // the percent, uses the bold one.
        saledPriceLabelSpannable.setSpan(new CustomTypefaceSpan("", context, "ubuntu-light"), 0, saledPriceLabel.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        saledPriceLabelSpannable.setSpan(new CustomTypefaceSpan("", context, "ubuntu-bold"), saledPriceLabel.length(), saledPriceLabelSpannable.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        productSaledLabel.setText(saledPriceLabelSpannable);


        SpannableStringBuilder spannableOut = new SpannableStringBuilder(strProductSaledPrice);
        // The amount before the last space is coloured red, and the unit after it gets the second
        // colour. The price string must contain a space, or lastIndexOf returns -1 and the span
        // range is invalid.
        spannableOut.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.urbanRed)), 0, strProductSaledPrice.lastIndexOf(" "), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableOut.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.actionbar_back_color)), strProductSaledPrice.lastIndexOf(" "), strProductSaledPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        productSaledPrice.setText(spannableOut);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .addToBackStack(null);

        Fragment fragment = new GenerateChequeFragment();

        // This is the same argument bundle this fragment holds, so removing the image bytes also
        // changes its own arguments. It keeps the large byte array out of the next fragment's
        // arguments.
        Bundle bundle = getArguments();
        bundle.remove("scannedImageBytes");

        if (this.cashbackValue.getText() != null && !this.cashbackValue.getText().toString().isEmpty()){
            String cashback = this.cashbackValue.getText().toString();
            // For example, input "5,000" parses to 5000.
            long cashbackStrToInt = Long.parseLong(cashback.replace(",", ""));

            long bonus = 0;
            long sale = 0;

            UserData userData = ((MainActivity) context).getUserData();
            long userCashback = Long.parseLong(userData.getCashbackSum().replace(" ", ""));

            // Cashback can be spent only in whole thousands and never beyond the user's balance.
            // Either violation shows a toast and keeps the user on this screen.
            if (cashbackStrToInt % 1000 != 0){
                Toast.makeText(context, R.string.scanned_product_cashback_value_warn, Toast.LENGTH_SHORT).show();
                return;
            } else if (cashbackStrToInt > userCashback){
                Toast.makeText(context, R.string.scanned_product_cashback_value_more_warn, Toast.LENGTH_SHORT).show();
                return;
            }

            try {
                // The number is taken from before the currency word, with spaces removed. For
                // example, "25 000" followed by the currency gives 25000; with 5000 cashback the
                // sale becomes 20000 and the bonus 5*20000/100 = 1000.
                sale = Long.parseLong(strProductSaledPrice.substring(0, strProductSaledPrice.indexOf(getString(R.string.sum))).trim().replace(" ", ""));

                sale -= cashbackStrToInt;

                // Bonus is a fixed 5 percent of the remaining price
                bonus = 5 * sale / 100;

                // When cashback exceeds the price, both the price and the bonus are clamped to
                // zero instead of going negative, and only the price is used from the cashback.
                if (sale < 0){
                    cashback = String.format(Locale.US, "%,d", cashbackStrToInt + sale);
                    bonus = 0;
                    sale = 0;
                }

                // Cashback status 3 earns no bonus at all.
                bonus = userData.getCashbackStatus() == 3 ? 0 : bonus;

                // Thousands are grouped with commas and then turned into spaces, so 20000 becomes
                // "20 000" followed by the currency word, matching the format parsed above.
                String bonusString = String.format(Locale.US, "%,d", bonus).replace(',', ' ') + " " + getString(R.string.sum);
                this.strProductSaledPrice = String.format(Locale.US, "%,d", sale).replace(',', ' ') + " " + getString(R.string.sum);

                bundle.putString("productSaledPrice", this.strProductSaledPrice);
                bundle.putString("bonusCashback", "+" + bonusString);

            } catch (Exception ignored) {
            }

            // The used amount is passed on with space separators, such as "5 000", to match the
            // other amounts.
            cashback = cashback.replace(',', ' ');

            bundle.putString("usedCashback", cashback);
        }

        fragment.setArguments(bundle);

        // Two back-stack entries are popped before the new transaction is committed, so pressing
        // Back from the cheque screen skips this screen and the one before it.
        fragmentManager.popBackStackImmediate();
        fragmentManager.popBackStack();

        transaction.replace(R.id.mainActivityContainerLayout, fragment, FragmentTags.FRAGMENT_GENERATE_CHEQUE).commit();
    }
}
