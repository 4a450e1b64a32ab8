/*
 * Holds one server's connection settings through plain getters and setters, and derives the API
 * address from the stored url. getApiUrl normalizes the url on every call without changing the
 * field, so the result reflects whatever setUrl last stored.
 */
package com.beldedex.model;

import android.annotation.SuppressLint;

public class ServerConfig {
    public int id;
    String expiryDate;
    String name;
    String url;
    String username;
    String password;
    String accessKey;

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public int getId() {
        return id;
    }

    @SuppressLint("DefaultLocale")
    public String getApiUrl() {
        String newUrl = null;
        if (url != null) {
            if (url.trim().length() > 0) {
                newUrl = url.toLowerCase();
                if (!newUrl.startsWith("http")) {
                    newUrl = String.format("https://%s", newUrl);
                }
                if (!newUrl.endsWith("includes/api.php")) {
                    StringBuilder builder = new StringBuilder(newUrl);
                    if (!newUrl.endsWith("/")) {
                        builder.append("/");
                    }
                    builder.append("includes/api.php");
                    newUrl = builder.toString();
                }
            }
        }
        return newUrl;
    }
}
