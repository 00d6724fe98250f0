/*
 * Maps the user info response parsed by Gson: "result" wraps a single "data" object, not an array,
 * holding the profile fields plus a nested Cashback and Sale object. Amounts and limits stay as
 * Strings, while the status and percent values are ints, which Gson leaves at 0 when their keys
 * are absent. The nesting goes Response, then Data, then Sale or Cashback, each an inner class of
 * the one above.
 */
package com.eltanix.urban.models;

import com.eltanix.urban.client.APIItems;
import com.google.gson.annotations.SerializedName;

public class UserInfoModel implements APIItems {

    /**
     * If "result" is missing, Gson leaves this field null.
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
     * Unlike the purchase list response, this wraps one Data object and not a list.
     */
    public class Response {
        @SerializedName(DATA)
        private Data data;

        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }


        /**
         * The String fields here have package-private access, not private, so code in the same
         * package can read them directly as well as through the getters.
         */
        public class Data {
            @SerializedName(RESULT_LOGIN_TOKEN)
            String token;

            @SerializedName(DATA_REGISTER_NAME)
            String name;

            /**
             * The Java name last_name matches its JSON key exactly, so the getter and setter carry
             * the underscore as well.
             */
            @SerializedName(DATA_REGISTER_LAST_NAME)
            String last_name;

            @SerializedName(DATA_REGISTER_GENDER)
            String gender;

            @SerializedName(DATA_REGISTER_BIRTHDAY)
            String birthday;

            @SerializedName(DATA_REGISTER_PHOTO)
            String photo;

            @SerializedName(RESULT_LOGIN_QRCODE)
            String userQrCode;

            @SerializedName(DATA_PHONE)
            String phone;

            /**
             * The nested objects stay null when their keys are missing, so callers must check them
             * before reading the sum, limit, status or percent values.
             */
            @SerializedName(DATA_CASHBACK)
            Cashback cashback;

            @SerializedName(DATA_SALE)
            Sale sale;

            /**
             * "notice" is read as an int. If the key is absent, the value is 0.
             */
            @SerializedName(DATA_REGISTER_NOTIFICATION)
            int notificationStatus;


            public String getBirthday() {
                return birthday;
            }

            public Cashback getCashback() {
                return cashback;
            }

            public String getGender() {
                return gender;
            }

            public String getLast_name() {
                return last_name;
            }

            public String getName() {
                return name;
            }

            public int getNotificationStatus() {
                return notificationStatus;
            }

            public String getPhone() {
                return phone;
            }

            public String getPhoto() {
                return photo;
            }

            public Sale getSale() {
                return sale;
            }

            public String getToken() {
                return token;
            }

            public String getUserQrCode() {
                return userQrCode;
            }

            public void setBirthday(String birthday) {
                this.birthday = birthday;
            }

            public void setCashback(Cashback cashback) {
                this.cashback = cashback;
            }

            public void setGender(String gender) {
                this.gender = gender;
            }

            public void setLast_name(String last_name) {
                this.last_name = last_name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setNotificationStatus(int notificationStatus) {
                this.notificationStatus = notificationStatus;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public void setPhoto(String photo) {
                this.photo = photo;
            }

            public void setSale(Sale sale) {
                this.sale = sale;
            }

            public void setToken(String token) {
                this.token = token;
            }

            public void setUserQrCode(String userQrCode) {
                this.userQrCode = userQrCode;
            }


            /**
             * Holds the user's sale tier. The min, max and sum values are Strings, and the three
             * percent values are ints.
             */
            public class Sale {
                @SerializedName(DATA_SALE_MIN)
                private String minSale;

                @SerializedName(DATA_MAX)
                private String maxSale;

                @SerializedName(DATA_SUM)
                private String saleSum;

                /**
                 * Gives the current percent together with the next and previous ones. Each is 0
                 * when its key is absent.
                 */
                @SerializedName(DATA_SALE_PERCENT)
                private int percent;

                @SerializedName(DATA_SALE_PERCENT_NEXT)
                private int nextPercent;

                @SerializedName(DATA_SALE_PERCENT_PREV)
                private int prevPercent;

                public String getMaxSale() {
                    return maxSale;
                }

                public String getMinSale() {
                    return minSale;
                }

                public int getNextPercent() {
                    return nextPercent;
                }

                public int getPercent() {
                    return percent;
                }

                public int getPrevPercent() {
                    return prevPercent;
                }

                public String getSaleSum() {
                    return saleSum;
                }

                public void setMaxSale(String maxSale) {
                    this.maxSale = maxSale;
                }

                public void setMinSale(String minSale) {
                    this.minSale = minSale;
                }

                public void setNextPercent(int nextPercent) {
                    this.nextPercent = nextPercent;
                }

                public void setPercent(int percent) {
                    this.percent = percent;
                }

                public void setPrevPercent(int prevPercent) {
                    this.prevPercent = prevPercent;
                }

                public void setSaleSum(String saleSum) {
                    this.saleSum = saleSum;
                }
            }

            /**
             * Holds the cashback state from the "cashback" object.
             */
            public class Cashback {
                /**
                 * The status is an int and defaults to 0 when missing. If it were passed on to
                 * UserData, 0 is a value other than 1, so ScannedProductFragment would show its
                 * cashback warning.
                 */
                @SerializedName(DATA_CASHBACK_STATUS)
                private int cashbackStatus;

                /**
                 * The sum and max are Strings. Passed unchanged to the UserData constructor, a
                 * null value would throw at its equals call, and "0" would be stored as "0 000".
                 */
                @SerializedName(DATA_SUM)
                private String cashbackSum;

                @SerializedName(DATA_MAX)
                private String cashbackMax;

                public String getCashbackMax() {
                    return cashbackMax;
                }

                public int getCashbackStatus() {
                    return cashbackStatus;
                }

                public String getCashbackSum() {
                    return cashbackSum;
                }

                public void setCashbackMax(String cashbackMax) {
                    this.cashbackMax = cashbackMax;
                }

                public void setCashbackStatus(int cashbackStatus) {
                    this.cashbackStatus = cashbackStatus;
                }

                /**
                 * Stores the sum as it is given, with no "0" substitution, because that rule is
                 * applied only in UserData.
                 */
                public void setCashbackSum(String cashbackSum) {
                    this.cashbackSum = cashbackSum;
                }
            }

        }

    }

}
