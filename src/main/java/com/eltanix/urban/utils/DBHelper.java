/*
 * Stores the signed-in user's profile, discount and cashback figures as one row of a SQLite table
 * named "user", through Android's SQLiteOpenHelper. onCreate builds the table. onUpgrade discards
 * both the table and the authorised flag in CustomPreferences. authUser writes the row and
 * getUserData reads it back into a UserData. The code assumes the table holds at most one row,
 * with id 1, so the caller must choose correctly between insert and update.
 */
package com.eltanix.urban.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.eltanix.urban.models.UserData;

public class DBHelper extends SQLiteOpenHelper {

    private static final String KEY_ID = "id";

    private static final String USER_TOKEN = "userToken";
    private static final String USER_PHONE_NUMBER = "userPhoneNumber";
    private static final String USER_NAME = "userName";
    private static final String USER_LAST_NAME = "userLastName";
    private static final String USER_EMAIL = "userEmail";
    private static final String USER_GENDER = "userGender";
    private static final String USER_BIRTHDAY = "userBirthday";
    private static final String USER_PHOTO = "userPhoto";
    private static final String USER_QR = "userQRCode";

    private static final String SALE_MIN = "saleMin";
    private static final String SALE_MAX = "saleMax";
    private static final String SALE_SUM = "saleSum";
    private static final String SALE_PERCENT = "salePercent";
    private static final String SALE_PERCENT_NEXT = "salePercentNext";
    private static final String SALE_PERCENT_PREV = "salePercentPrev";

    private static final String CASHBACK_SUM = "cashbackSum";
    private static final String CASHBACK_MAX = "cashbackMax";
    private static final String CASHBACK_STATUS = "cashbackStatus";

    private static final String INT_TYPE = " INTEGER";
    private static final String TEXT_TYPE = " TEXT";
    private static final String COMA = ", ";

    private static final String DATA_BASE_NAME = "urban";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which
     * deletes the stored user.
     */
    private static final int DATA_BASE_VERSION = 3;
    private static final String TABLE_USER = "user";

    /**
     * Kept so that onUpgrade can reach CustomPreferences.
     */
    private Context context;

    public DBHelper(Context context) {
        super(context, DATA_BASE_NAME, null, DATA_BASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String createUserTable = "CREATE TABLE IF NOT EXISTS " + TABLE_USER + " ( " +

                KEY_ID + INT_TYPE + " PRIMARY KEY" + COMA +

                USER_TOKEN + TEXT_TYPE + COMA +
                USER_PHONE_NUMBER + TEXT_TYPE + COMA +
                USER_NAME + TEXT_TYPE + COMA +
                USER_LAST_NAME + TEXT_TYPE + COMA +
                USER_EMAIL + TEXT_TYPE + COMA +
                USER_GENDER + TEXT_TYPE + COMA +
                USER_BIRTHDAY + TEXT_TYPE + COMA +
                USER_PHOTO + TEXT_TYPE + COMA +
                USER_QR + TEXT_TYPE + COMA +

                SALE_MIN + TEXT_TYPE + COMA +
                SALE_MAX + TEXT_TYPE + COMA +
                SALE_SUM + TEXT_TYPE + COMA +
                SALE_PERCENT + INT_TYPE + COMA +
                SALE_PERCENT_NEXT + INT_TYPE + COMA +
                SALE_PERCENT_PREV + INT_TYPE + COMA +

                CASHBACK_SUM + TEXT_TYPE + COMA +
                CASHBACK_MAX + TEXT_TYPE + COMA +
                CASHBACK_STATUS + INT_TYPE +

                " )";

        // IF NOT EXISTS makes a repeated call harmless when the table is already there.
        sqLiteDatabase.execSQL(createUserTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String dropUserTable = "DROP TABLE IF EXISTS " + TABLE_USER;
        // The upgrade keeps no data: the table is dropped and then recreated empty.
        db.execSQL(dropUserTable);

        CustomPreferences preferences = new CustomPreferences(context);
        // Clearing the flag keeps the stored login state in line with the now-empty table, so the
        // user has to sign in again.
        preferences.setAuthorised(false);

        onCreate(db);
    }

    /**
     * isExist picks the statement: false inserts a new row, and true overwrites the row whose id
     * is 1.
     */
    public void authUser(UserData user, boolean isExist){
        SQLiteDatabase database = getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(USER_TOKEN, user.getToken());
        values.put(USER_PHONE_NUMBER, user.getPhoneNumber());
        values.put(USER_NAME, user.getName());
        values.put(USER_LAST_NAME, user.getLastName());
        values.put(USER_GENDER, user.getGender());
        values.put(USER_BIRTHDAY, user.getBirthDay());
        values.put(USER_PHOTO, user.getProfilePhoto());
        values.put(SALE_MIN, user.getSaleMin());
        values.put(SALE_MAX, user.getSaleMax());
        values.put(SALE_SUM, user.getSaleSum());
        values.put(SALE_PERCENT, user.getSalePercent());
        values.put(SALE_PERCENT_NEXT, user.getSaleNextPercent());
        values.put(SALE_PERCENT_PREV, user.getSalePrevPercent());
        values.put(CASHBACK_SUM, user.getCashbackSum());
        values.put(CASHBACK_MAX, user.getCashbackMax());
        values.put(CASHBACK_STATUS, user.getCashbackStatus());
        values.put(USER_QR, user.getProfileQrCode());

        // With isExist true but no row having id 1, the update matches nothing and no data is
        // written.
        if(!isExist) {
            database.insert(TABLE_USER, null, values);
        } else {
            database.update(TABLE_USER, values, KEY_ID + " = ?", new String[]{"1"});
        }

        values.clear();

        // Closes the handle the helper opened; the next getWritableDatabase or getReadableDatabase
        // call opens it again.
        if (database.isOpen()){
            database.close();
        }
    }

    /**
     * Returns null when the table is empty. Otherwise it builds a UserData from the first row the
     * query yields.
     */
    public UserData getUserData(){
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM " + TABLE_USER, null);
        UserData user = null;
        if(cursor.moveToFirst()){
            // Arguments are passed by position, so they must match UserData's constructor order.
            // Here the four integer columns come after the string columns rather than in table
            // order.
            user = new UserData(
                    cursor.getString(cursor.getColumnIndex(USER_TOKEN)),
                    cursor.getString(cursor.getColumnIndex(USER_PHONE_NUMBER)),
                    cursor.getString(cursor.getColumnIndex(USER_NAME)),
                    cursor.getString(cursor.getColumnIndex(USER_LAST_NAME)),
                    cursor.getString(cursor.getColumnIndex(USER_GENDER)),
                    cursor.getString(cursor.getColumnIndex(USER_BIRTHDAY)),
                    cursor.getString(cursor.getColumnIndex(USER_PHOTO)),
                    cursor.getString(cursor.getColumnIndex(SALE_MIN)),
                    cursor.getString(cursor.getColumnIndex(SALE_MAX)),
                    cursor.getString(cursor.getColumnIndex(SALE_SUM)),
                    cursor.getString(cursor.getColumnIndex(CASHBACK_SUM)),
                    cursor.getString(cursor.getColumnIndex(CASHBACK_MAX)),
                    cursor.getInt(cursor.getColumnIndex(SALE_PERCENT)),
                    cursor.getInt(cursor.getColumnIndex(SALE_PERCENT_NEXT)),
                    cursor.getInt(cursor.getColumnIndex(SALE_PERCENT_PREV)),
                    cursor.getInt(cursor.getColumnIndex(CASHBACK_STATUS)),
                    cursor.getString(cursor.getColumnIndex(USER_QR))
            );
        }
        cursor.close();
        if(database.isOpen()) {
            database.close();
        }
        return user;
    }

    public void clearUser(){
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        // Removes every row, so the next authUser call with isExist false inserts a fresh row with
        // id 1.
        sqLiteDatabase.execSQL("DELETE FROM " + TABLE_USER);
    }
}
