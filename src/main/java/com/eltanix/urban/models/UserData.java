/*
 * Holds one signed-in user's profile, sale tier and cashback figures as built by the constructor.
 * Everything is fixed at construction except the profile photo. When the cashback sum or maximum
 * is exactly "0", the constructor stores "0 000" in its place. ScannedProductFragment reads
 * getCashbackStatus and shows its warning for any value other than 1.
 */
package com.eltanix.urban.models;

public class UserData {
    private String token;
    private String phoneNumber;
    private String name;
    private String lastName;
    private String gender;
    private String birthDay;
    private String profilePhoto;
    private String profileQrCode;
    private String saleMin;
    private String saleMax;
    private String saleSum;
    private String cashbackSum;
    private String cashbackMax;
    /**
     * The sale percent fields and the cashback status are ints, while the sums and limits are kept
     * as Strings.
     */
    private int salePercent;
    private int saleNextPercent;
    private int salePrevPercent;
    private int cashbackStatus;

    /**
     * The parameters come in a different order from the fields, with profileQrCode last, so
     * callers have to match positions carefully because many neighbouring parameters share a type.
     */
    public UserData(String token, String phoneNumber, String name, String lastName,
                    String gender, String birthDay, String profilePhoto,
                    String saleMin, String saleMax, String saleSum,
                    String cashbackSum, String cashbackMax,
                    int salePercent, int saleNextPercent, int salePrevPercent,
                    int cashbackStatus, String profileQrCode) {
        this.token = token;
        this.phoneNumber = phoneNumber;
        this.name = name;
        this.lastName = lastName;
        this.gender = gender;
        this.birthDay = birthDay;
        this.profilePhoto = profilePhoto;
        this.saleMin = saleMin;
        this.saleMax = saleMax;
        this.saleSum = saleSum;
        // Replaces only the exact text "0" with "0 000"; "00" or "0.0" are stored unchanged.
        // Because equals is called on it, cashbackSum must not be null.
        if (cashbackSum.equals("0")) {
            this.cashbackSum = "0 000";
        } else {
            this.cashbackSum = cashbackSum;
        }
        // Applies the same "0" to "0 000" rule to cashbackMax, which likewise must not be null.
        if (cashbackMax.equals("0")) {
            this.cashbackMax = "0 000";
        } else {
            this.cashbackMax = cashbackMax;
        }
        this.salePercent = salePercent;
        this.saleNextPercent = saleNextPercent;
        this.salePrevPercent = salePrevPercent;
        this.cashbackStatus = cashbackStatus;
        this.profileQrCode = profileQrCode;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public String getCashbackMax() {
        return cashbackMax;
    }

    public int getCashbackStatus() {
        return cashbackStatus;
    }

    public String getCashbackSum() {
        return cashbackSum;
    }

    public String getGender() {
        return gender;
    }

    public String getLastName() {
        return lastName;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public String getProfileQrCode() {
        return profileQrCode;
    }

    public String getSaleMax() {
        return saleMax;
    }

    public String getSaleMin() {
        return saleMin;
    }

    public int getSaleNextPercent() {
        return saleNextPercent;
    }

    public int getSalePercent() {
        return salePercent;
    }

    public int getSalePrevPercent() {
        return salePrevPercent;
    }

    public String getSaleSum() {
        return saleSum;
    }

    public String getToken() {
        return token;
    }

    /**
     * This is the only setter, so the profile photo is the one value that can change after
     * construction.
     */
    public void setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
    }
}
