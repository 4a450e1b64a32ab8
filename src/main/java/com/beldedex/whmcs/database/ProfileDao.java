/*
 * Reads and writes rows of the profile table through the shared DatabaseHelper and maps them to
 * and from ServerConfig objects. Inserts and full updates write the same five text columns. The
 * expiry date column is written only by updateExpiryDate. Every delete and update selects its rows
 * by profile_id.
 */
package com.beldedex.whmcs.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.beldedex.model.ServerConfig;

import java.util.ArrayList;

public class ProfileDao {

    private DatabaseHelper databaseHelper;

    public ProfileDao(Context context) {
        databaseHelper = DatabaseHelper.getInstance(context);
    }

    public int insertProfile(String profileName, String profileUrl, String username, String password, String accessKey) {
        ContentValues values = new ContentValues();
        values.put("profile_name", profileName);
        values.put("profile_password", password);
        values.put("profile_url", profileUrl);
        values.put("profile_username", username);
        values.put("profile_accesskey", accessKey);
        // Returns the new row id as an int, or -1 if the insert fails.
        return databaseHelper.insert("profile", null, values);
    }


    public long deleteProfile(int profile_id) {
        // Returns the number of rows removed, which is 0 when no row has that id.
        return databaseHelper.delete("profile", "profile_id=?", new String[]{String.valueOf(profile_id)});
    }

    public long updateExpiryDate(int profileId, String date) {
        ContentValues values = new ContentValues();
        values.put("profile_expDate", date);
        return databaseHelper.update("profile", "profile_id=?",
                new String[]{String.valueOf(profileId)}, values);
    }

    public long updateProfile(int profile_id, String profileName, String profileUrl, String username, String password, String accessKey) {
        ContentValues values = new ContentValues();
        values.put("profile_name", profileName);
        values.put("profile_password", password);
        values.put("profile_url", profileUrl);
        values.put("profile_username", username);
        values.put("profile_accesskey", accessKey);
        // Leaves profile_expDate untouched, so an edited profile keeps its recorded expiry date.
        return databaseHelper.update("profile", "profile_id=?",
                new String[]{String.valueOf(profile_id)}, values);
    }

    /**
     * Loads every profile row with no ordering; an empty table or a null cursor yields an empty
     * list.
     */
    public ArrayList<ServerConfig> getProfiles() {
        ArrayList<ServerConfig> data = new ArrayList<ServerConfig>();
        Cursor cursor = databaseHelper.query("profile", null, null, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    ServerConfig serverConfig = new ServerConfig();
                    // Column indexes are looked up again for every row, and getColumnIndex gives
                    // -1 for a column the table lacks.
                    serverConfig.setName(cursor.getString(cursor.getColumnIndex("profile_name")));
                    serverConfig.setPassword(cursor.getString(cursor.getColumnIndex("profile_password")));
                    serverConfig.setUrl(cursor.getString(cursor.getColumnIndex("profile_url")));
                    serverConfig.setUsername(cursor.getString(cursor.getColumnIndex("profile_username")));
                    serverConfig.setAccessKey(cursor.getString(cursor.getColumnIndex("profile_accesskey")));
                    serverConfig.setId(cursor.getInt(cursor.getColumnIndex("profile_id")));
                    serverConfig.setExpiryDate(cursor.getString(cursor.getColumnIndex("profile_expDate")));
                    data.add(serverConfig);
                } while (cursor.moveToNext());
            }
            // Closed after the last row, so the cursor's resources are released before the list is
            // returned.
            cursor.close();
        }
        return data;
    }
}
