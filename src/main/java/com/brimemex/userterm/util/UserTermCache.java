/*
 * Tracks whether the user has agreed to the terms. isUserTermAgreed and saveUserTermAgree share
 * one boolean in a private SharedPreferences file. hasAgreedBefore instead infers earlier
 * agreement from other stored data: an account count in a SQLite database for login type 9, and a
 * stored real name otherwise. Both checks return false on a null context or absent data.
 */
package com.brimemex.userterm.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.brimemex.fatigue.util.Logger;

import java.io.File;

public class UserTermCache {
    public static boolean isUserTermAgreed(Context context) {
        if(context == null){
            Logger.error("UserTerm", "isUserTermCacheAgree context null!");
            return false;
        }
        Logger.debug("UserTerm", "isUserTermCacheAgree");
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("sp_fatigue_user_term_cache_file", Context.MODE_PRIVATE);
        if(preferences != null){
            // Defaults to false, so only a prior saveUserTermAgree makes this true.
            boolean isLocalAgree = preferences.getBoolean("sp_fatigue_user_term_agree_key", false);
            Logger.debug("UserTerm", "isUserTermCacheAgree isLocalAgree=" + isLocalAgree);
            return isLocalAgree;
        } else {
            Logger.debug("UserTerm", "isUserTermCacheAgree sharedPreferences null.");
        }
        return false;
    }

    public static void saveUserTermAgree(Context context) {
        if(context == null){
            Logger.error("UserTerm", "saveUserTermCacheAgree context null!");
            return;
        }

        Logger.debug("UserTerm", "saveUserTermCacheAgree");
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("sp_fatigue_user_term_cache_file", Context.MODE_PRIVATE);
        if(preferences != null){
            // commit() writes synchronously on the calling thread, so a following isUserTermAgreed
            // sees the flag.
            preferences.edit().putBoolean("sp_fatigue_user_term_agree_key", true).commit();
            Logger.debug("UserTerm", "saveUserTermCacheAgree isLocalAgree=true");
        }
    }

    public static boolean hasAgreedBefore(Context context, int loginType) {
        if(context == null){
            Logger.error("UserTerm", "isHaveAgreeBefore context null!");
            return false;
        }

        // login type 9 is checked against the Laohu SDK account database
        if(loginType == 9){
            return hasTigerAgree(context);
        }

        // Any non-empty realname counts as prior agreement; a missing or empty value gives false.
        SharedPreferences preferences = context.getSharedPreferences("onesdk_user_info", Context.MODE_PRIVATE);
        if(preferences != null){
            String realName = preferences.getString("realname", null);
            Logger.debug("UserTerm", "isUserTermCacheAgree isHaveAgreeBefore=" + realName);
            return !TextUtils.isEmpty(realName);
        }
        return false;
    }

    private static boolean hasTigerAgree(Context context) {
        try {
            // getDir creates the directory if absent, but the database file inside it is only
            // opened, never created.
            File file = context.getDir(context.getPackageName(), Context.MODE_PRIVATE);
            String path = file.getAbsolutePath() + "/laohulib/laohu_sdk_2.db";
            // A read-only open fails with SQLiteException when the file is missing, which the
            // catch below turns into false.
            SQLiteDatabase sqLiteDatabase = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
            long allCaseNum;
            try {
                allCaseNum = countAccounts(sqLiteDatabase);
            } finally {
                sqLiteDatabase.close();
            }
            // Any account row at all counts as earlier agreement.
            if (allCaseNum > 0) {
                return true;
            }
            return false;
        } catch (SQLiteException e) {
            // the database may not exist
            Logger.debug("UserTerm", "isTigerAgree:" + e.getMessage());
            return false;
        }
    }

    private static long countAccounts(SQLiteDatabase db) {
        String sql = "SELECT count(*) FROM account";
        Cursor c = db.rawQuery(sql, null);
        // count(*) always returns exactly one row, so moving to the first row and reading column 0
        // is valid even for an empty table.
        c.moveToFirst();
        long num = c.getLong(0);
        c.close();
        Logger.debug("UserTerm", "isTigerAgree allCaseNum count=" + num);
        return num;
    }
}
