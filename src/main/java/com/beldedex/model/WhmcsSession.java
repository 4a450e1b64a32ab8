/*
 * Loads WHMCS API credentials from the default shared preferences, keeps them in public fields and
 * turns them into query parameters for API calls. The constructor and saveCredentials set loggedIn
 * only when url, username, password and access key are all present. In that case they replace the
 * in-memory password with its MD5 hex digest, while preferences keep the value as given.
 * buildQuery depends on that flag and returns null until it is set. clearCredentials and setPaid
 * write preferences first and then update the fields, so a session built afterwards reads the same
 * state.
 */
package com.beldedex.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.beldedex.util.Md5Hasher;

import java.io.Serializable;

/**
 * Holds the WHMCS API credentials kept in the default shared preferences.
 */
public class WhmcsSession implements Serializable {

    public boolean loggedIn = false;
    public boolean paid = false;
    public int id;
    public String url;
    public String username;
    public String password;
    public String accessKey;
    public Uri.Builder requestBuilder;

    /**
     * Missing keys read as null, or as -1 for id and false for isPaid; any of the four credential
     * nulls leaves loggedIn false.
     */
    public WhmcsSession(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        username = preferences.getString("username", null);
        password = preferences.getString("password", null);
        accessKey = preferences.getString("accesskey", null);
        id = preferences.getInt("id", -1);
        paid = preferences.getBoolean("isPaid", false);
        url = preferences.getString("url", null);

        // Add a scheme when the stored server URL has none
        if (url != null && !url.contains("https://") && !url.contains("http://")) {
            url = "https://" + url;
        }
        if (username != null && password != null && accessKey != null && url != null) {
            // Only the in-memory copy is hashed; buildQuery later sends this digest as the
            // password parameter.
            password = Md5Hasher.md5Hex(password);
            loggedIn = true;
        } else {
            loggedIn = false;
        }
    }

    /**
     * Builds the query for an API call with the stored credentials.
     *
     * @return the URI builder that has initialized with all the credentials
     * required for the API, or null when not logged in
     */
    public Uri.Builder buildQuery() {
        if (isLoggedIn()) {
            // Each call creates a new builder and stores it in requestBuilder, replacing the
            // previous one. The query carries responsetype=json first, then the username, the
            // hashed password and the access key.
            requestBuilder = Uri.parse("http://example.com").buildUpon();
            requestBuilder.appendQueryParameter("responsetype", "json");
            requestBuilder.appendQueryParameter("username", getUsername());
            requestBuilder.appendQueryParameter("password", getPassword());
            requestBuilder.appendQueryParameter("accesskey", getAccessKey());
            return requestBuilder;
        }
        return null;
    }

    public void clearCredentials(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        // Putting null removes the key, so the constructor's defaults apply on the next read.
        editor.putString("url", null);
        editor.putString("username", null);
        editor.putString("password", null);
        editor.putString("accesskey", null);
        editor.putInt("id", -1);
        editor.commit();
        id = -1;
        url = null;
        username = null;
        password = null;
        accessKey = null;
        // isPaid is not cleared in preferences, so only this instance forgets the paid state; a
        // session built later reads it back.
        paid = false;
        loggedIn = false;
        // The key was just removed, so this read returns null and url stays null.
        url = preferences.getString("url", null);
    }

    public void saveCredentials(Context context, int id, String url, String username, String password, String accessKey) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("url", url);
        editor.putString("username", username);
        // The password is stored as given; hashing happens only on the copy in the fields below.
        editor.putString("password", password);
        editor.putString("accesskey", accessKey);
        editor.putInt("id", id);
        editor.commit();
        this.id = id;
        this.url = url;
        this.username = username;
        this.password = password;
        this.accessKey = accessKey;
        paid = false;
        // Assigns the url parameter, not the field, from the value just committed; the checks
        // below likewise read the parameters.
        url = preferences.getString("url", null);

        // Add a scheme when the stored server URL has none
        if (url != null && !url.contains("https://") && !url.contains("http://")) {
            this.url = "https://" + url;
        }
        if (username != null && password != null && accessKey != null && url != null) {
            // The digest is computed from the password parameter, never from the field, so calling
            // this method again does not hash an already hashed value.
            this.password = Md5Hasher.md5Hex(password);
            loggedIn = true;
        } else {
            loggedIn = false;
        }
    }

    /**
     * Persists the flag under isPaid, the key the constructor reads, before updating this
     * instance.
     */
    public void setPaid(Context context, boolean paid) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isPaid", paid);
        editor.commit();
        this.paid = paid;
    }

    /**
     * This method returns the API endpoint where all HTTP POST requests should be
     * sent to
     *
     * @return a string representing the API endpoint
     */
    public String getApiEndpoint() {
        // Appends /includes/api.php to url without checking for it, so url must be a bare base
        // address; a null url yields the text null/includes/api.php.
        return new StringBuilder(String.valueOf(url)).append("/includes/api.php").toString();
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

}
