/*
 * Shows a purchase receipt built only from fragment arguments: getData copies the bundle strings
 * into fields, then fillData writes them into the views. When a used-cashback amount is present,
 * the cashback row appears, the price label switches to its cashback wording and the sale percent
 * gains a leading minus. The download button saves the receipt's container to a file if
 * write-storage permission is held, and otherwise requests it and retries with a simulated click
 * after a grant. The info button opens AttentionActivity with a fade.
 */
package com.eltanix.urban.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.eltanix.urban.R;
import com.eltanix.urban.activities.AttentionActivity;
import com.eltanix.urban.activities.MainActivity;
import com.eltanix.urban.utils.CustomTypefaceSpan;
import com.eltanix.urban.utils.Utils;

public class GenerateChequeFragment extends Fragment implements View.OnClickListener {

    private Context context;
    private LinearLayout chequeLayout, cashbackInfoLayout;
    private TextView productName, productDetails, cashbackUsedMoney, saledPriceLabel, saledPrice, bonusCashbackMoney;
    private Button downloadCheque, infoButton;
    private String strProductName, strProductDetails, strSalePercent, strTotalPrice, strUsedCashback, strBonusCashback;
    private Utils utils;
    /**
     * Request code that links onRequestPermissionsResult to the storage request made in onClick.
     */
    private final int RC_WRITE_STORAGE = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_generate_cheque, null);
        context = getContext();
        utils = new Utils(context);
        ((MainActivity) context).setToolBarTitle(0, true, false);
        setUpUI(view);
        return view;
    }

    private void setUpUI(View view) {
        chequeLayout = view.findViewById(R.id.fragmentGenerateChequeLayout);
        cashbackInfoLayout = view.findViewById(R.id.fragmentGenerateChequeCashbackInfoLayout);
        productName = view.findViewById(R.id.fragmentGenerateChequeProductNameTextView);
        productDetails = view.findViewById(R.id.fragmentGenerateChequeProductDetailsTextView);
        cashbackUsedMoney = view.findViewById(R.id.fragmentGenerateChequeCashbackUsedMoneyTextView);
        saledPriceLabel = view.findViewById(R.id.fragmentGenerateChequeSaledPriceLabelTextView);
        saledPrice = view.findViewById(R.id.fragmentGenerateChequeTotalPriceTextView);
        bonusCashbackMoney = view.findViewById(R.id.fragmentGenerateChequeBonusCashbackMoneyTextView);
        downloadCheque = view.findViewById(R.id.fragmentGenerateChequeDownloadButton);
        infoButton = view.findViewById(R.id.fragmentGenerateChequeInfoButton);
        downloadCheque.setOnClickListener(this);
        infoButton.setOnClickListener(this);
        // getData fills the string fields that fillData reads, so these two calls must stay in
        // this order; reversed, every view would get null text.
        getData();
        fillData();
    }

    private void fillData() {
        productName.setText(strProductName);
        productDetails.setText(strProductDetails);
        String strLabel = getString(R.string.scanned_product_saled_price_label);
        // A null value means no cashback was used, since getData reads this key with an explicit
        // null default; in that case the cashback row keeps the visibility the layout gives it.
        if (strUsedCashback != null) {
            // The amount becomes a minus sign, the amount and then a space before the unit from
            // R.string.sum, which gives formatTextView the space it splits on.
            strUsedCashback = "-" + strUsedCashback + " " + getString(R.string.sum);
            cashbackInfoLayout.setVisibility(View.VISIBLE);
            formatTextView(new SpannableStringBuilder(strUsedCashback), cashbackUsedMoney, strUsedCashback);
            strLabel = getString(R.string.scanned_product_saled_price_label_cashback);
            // The percent text gains a leading space and minus, so "10%" becomes " -10%" and,
            // after the space added below, the label ends with two spaces before the minus.
            strSalePercent = " -" + strSalePercent;
        }
        String value = strLabel + " " + strSalePercent;
        Spannable spannable = new SpannableString(value);
        // The light face covers only the label, and the bold face starts right after it, so the
        // joining space and the percent are bold.
        spannable.setSpan(new CustomTypefaceSpan("", context, "ubuntu-light"), 0, strLabel.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannable.setSpan(new CustomTypefaceSpan("", context, "ubuntu-bold"), strLabel.length(), spannable.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        saledPriceLabel.setText(spannable);
        formatTextView(new SpannableStringBuilder(strTotalPrice), saledPrice, strTotalPrice);
        formatTextView(new SpannableStringBuilder(strBonusCashback), bonusCashbackMoney, strBonusCashback);
        utils.expandView(chequeLayout,1200);
    }

    /**
     * Splits value at its last space: the text before it gets titleColor, and the space and the
     * rest get actionbar_back_color, so in "-5000 sum" the amount and " sum" differ in colour. res
     * must hold the same text as value, and value needs a space, because lastIndexOf returns -1
     * without one and setSpan throws.
     */
    private void formatTextView(SpannableStringBuilder res, TextView textView, String value) {
        res.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.titleColor)), 0, value.lastIndexOf(" "),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        res.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.actionbar_back_color)), value.lastIndexOf(" "),
                value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(res);
    }

    private void getData() {
        // Arguments must have been set, since getArguments returns null otherwise and every read
        // below would throw; the keys must match those the caller used.
        Bundle bundle = getArguments();
        strProductName = bundle.getString("productName");
        strProductDetails = bundle.getString("productDetails");
        strSalePercent = bundle.getString("userSalePercent");
        strTotalPrice = bundle.getString("productSaledPrice");
        // Only this key has an explicit null default, and whether it is present decides the
        // cashback layout in fillData.
        strUsedCashback = bundle.getString("usedCashback",null);
        strBonusCashback = bundle.getString("bonusCashback");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragmentGenerateChequeDownloadButton:
                if (utils.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // The parent of chequeLayout is saved, so everything in that container, not
                    // only the receipt section, goes into the file.
                    utils.downloadLayoutToFile((View) chequeLayout.getParent());
                } else
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},RC_WRITE_STORAGE);
                break;
            case R.id.fragmentGenerateChequeInfoButton:
                startActivity(new Intent(context,AttentionActivity.class));
                ((Activity)context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == RC_WRITE_STORAGE) {
            // an interrupted request delivers empty results
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // performClick runs the download branch again, which now finds the permission
                // granted and saves the file.
                downloadCheque.performClick();
            } else
                Toast.makeText(context, R.string.access_denied, Toast.LENGTH_SHORT).show();
        }
    }
}
