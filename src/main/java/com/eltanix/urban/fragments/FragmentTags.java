/*
 * Tag strings that name each screen fragment, one per screen, so each must stay unique for a
 * lookup by tag to find the right fragment.
 */
package com.eltanix.urban.fragments;

public interface FragmentTags {

    String FRAGMENT_MAIN_LAYOUT = "fragmentMainLayout";
    String FRAGMENT_BRANDS = "fragmentBrands";
    String FRAGMENT_PERSONAL_ACCOUNT = "fragmentPersonalAccount";
    String FRAGMENT_HISTORY = "fragmentHistory";
    String FRAGMENT_GENERATE_CHEQUE = "fragmentGenerateCheque";
    String FRAGMENT_BRANCHES_MAPS = "fragmentBranchesMaps";
    String FRAGMENT_SCANNED_PRODUCT = "fragmentScannedProduct";
    String FRAGMENT_SCANNED_PRODUCT_CASHBACK = "fragmentScannedProductCashback";

}
