/*
 * Maps a purchase list response parsed by Gson: a top-level "result" object holds a "data" array,
 * and each element becomes one Data record. Every purchase value is kept as the String the server
 * sent, with no parsing into numbers or dates, so any arithmetic or date formatting must be done
 * by the code that reads it. Response and Data are inner classes, so each instance belongs to an
 * instance of the class that encloses it. Apart from the annotations, the classes only hold and
 * return values.
 */
package com.eltanix.urban.models;

import com.eltanix.urban.client.APIItems;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PurchaseModel implements APIItems {

    /**
     * Matches the JSON key "result". If the key is missing from the response, Gson leaves this
     * field null, so readers must check it before calling getData.
     */
    @SerializedName(RESULT)
    private Response result;

    public Response getResult() {
        return result;
    }

    public void setResult(Response result) {
        this.result = result;
    }


    /**
     * Wraps the "data" array of the response.
     */
    public class Response {
        /**
         * Holds one Data per array element, in the same order as the JSON. If "data" is absent it
         * stays null, and an empty array gives an empty list.
         */
        @SerializedName(DATA)
        private List<Data> data;

        public List<Data> getData() {
            return data;
        }

        public void setData(List<Data> data) {
            this.data = data;
        }


        public class Data {
            @SerializedName(RESULT_ID)
            private String id;

            /**
             * The date is stored exactly as the server formats it. Nothing here parses or
             * validates it.
             */
            @SerializedName(RESULT_PURCHASE_DATE)
            private String purchaseDate;

            @SerializedName(RESULT_PURCHASE_PRODUCT_NAME)
            private String productName;

            /**
             * The amount and the cashback are Strings, so "100" and "100.00" stay as different
             * texts until the caller parses them.
             */
            @SerializedName(RESULT_PURCHASE_AMOUNT)
            private String purchaseAmount;

            @SerializedName(RESULT_PURCHASE_CASHBACK)
            private String purchaseCashback;

            /**
             * The three scanner fields come from "PERCENT", "PERCENT_PRICE" and "PRICE". They are
             * kept apart from the amount fields above.
             */
            @SerializedName(RESULT_SCANNER_PERCENT)
            private String scannerPercent;

            @SerializedName(RESULT_SCANNER_PERCENT_PRICE)
            private String scannerPercentPrice;

            @SerializedName(RESULT_SCANNER_PRICE)
            private String scannerPrice;

            /**
             * The product id, type, color, size and "PRODUCT_ARTICUL" fields describe the
             * purchased item.
             */
            @SerializedName(RESULT_PURCHASE_PRODUCT_ID)
            private String productId;

            @SerializedName(RESULT_PURCHASE_PRODUCT_TYPE)
            private String productType;

            @SerializedName(RESULT_PURCHASE_PRODUCT_COLOR)
            private String productColor;

            @SerializedName(RESULT_PURCHASE_PRODUCT_SIZE)
            private String productSize;

            @SerializedName(RESULT_PURCHASE_PRODUCT_ARTICUL)
            private String productArticul;

            /**
             * These three fields hold how the purchase was paid, split into cashback, cart and
             * cash, all as Strings.
             */
            @SerializedName(RESULT_PURCHASE_PAYMENT_CASHBACK)
            private String paymentCashback;

            @SerializedName(RESULT_PURCHASE_PAYMENT_CART)
            private String paymentCart;

            @SerializedName(RESULT_PURCHASE_PAYMENT_CASH)
            private String paymentCash;

            /**
             * Comes from "PAYMENT_CART_NAME" and sits next to the cart payment amount.
             */
            @SerializedName(RESULT_PURCHASE_PAYMENT_CART_NAME)
            private String paymentCartName;

            /**
             * Comes from the "CHECK" key.
             */
            @SerializedName(RESULT_PURCHASE_PRODUCT_CHEQUE)
            private String productCheque;

            @SerializedName(RESULT_PURCHASE_FILIAL)
            private String productAddress;

            /**
             * Every getter below returns the stored field as it is, so a key that was absent in
             * the JSON gives null.
             */
            public String getId() {
                return id;
            }

            public String getPaymentCart() {
                return paymentCart;
            }

            public String getPaymentCartName() {
                return paymentCartName;
            }

            public String getPaymentCash() {
                return paymentCash;
            }

            public String getPaymentCashback() {
                return paymentCashback;
            }

            public String getProductAddress() {
                return productAddress;
            }

            public String getProductArticul() {
                return productArticul;
            }

            public String getProductCheque() {
                return productCheque;
            }

            public String getProductColor() {
                return productColor;
            }

            public String getProductId() {
                return productId;
            }

            public String getProductName() {
                return productName;
            }

            public String getProductSize() {
                return productSize;
            }

            public String getProductType() {
                return productType;
            }

            public String getPurchaseAmount() {
                return purchaseAmount;
            }

            public String getPurchaseCashback() {
                return purchaseCashback;
            }

            public String getPurchaseDate() {
                return purchaseDate;
            }

            public String getScannerPercent() {
                return scannerPercent;
            }

            public String getScannerPercentPrice() {
                return scannerPercentPrice;
            }

            public String getScannerPrice() {
                return scannerPrice;
            }

            /**
             * The setters overwrite single fields and do no checking or formatting, so values set
             * here stay in the same raw String form that Gson produces.
             */
            public void setId(String id) {
                this.id = id;
            }

            public void setPaymentCart(String paymentCart) {
                this.paymentCart = paymentCart;
            }

            public void setPaymentCartName(String paymentCartName) {
                this.paymentCartName = paymentCartName;
            }

            public void setPaymentCash(String paymentCash) {
                this.paymentCash = paymentCash;
            }

            public void setPaymentCashback(String paymentCashback) {
                this.paymentCashback = paymentCashback;
            }

            public void setProductAddress(String productAddress) {
                this.productAddress = productAddress;
            }

            public void setProductArticul(String productArticul) {
                this.productArticul = productArticul;
            }

            public void setProductCheque(String productCheque) {
                this.productCheque = productCheque;
            }

            public void setProductColor(String productColor) {
                this.productColor = productColor;
            }

            public void setProductId(String productId) {
                this.productId = productId;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public void setProductSize(String productSize) {
                this.productSize = productSize;
            }

            public void setProductType(String productType) {
                this.productType = productType;
            }

            public void setPurchaseAmount(String purchaseAmount) {
                this.purchaseAmount = purchaseAmount;
            }

            public void setPurchaseCashback(String purchaseCashback) {
                this.purchaseCashback = purchaseCashback;
            }

            public void setPurchaseDate(String purchaseDate) {
                this.purchaseDate = purchaseDate;
            }

            public void setScannerPercent(String scannerPercent) {
                this.scannerPercent = scannerPercent;
            }

            public void setScannerPercentPrice(String scannerPercentPrice) {
                this.scannerPercentPrice = scannerPercentPrice;
            }

            /**
             * This is the last of the setters, and like the others it stores the given String
             * without change.
             */
            public void setScannerPrice(String scannerPrice) {
                this.scannerPrice = scannerPrice;
            }
        }

    }

}
