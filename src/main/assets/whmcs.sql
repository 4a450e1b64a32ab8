-- Schema of the bundled database whmcs.db (copied on first start by DatabaseHelper).
-- Rebuild with:  rm -f whmcs.db && sqlite3 whmcs.db < whmcs.sql
-- The profile table holds the saved billing-server profiles read and written by ProfileDao.

CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US');
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE profile (
    profile_id INTEGER PRIMARY KEY AUTOINCREMENT,
    profile_name TEXT,
    profile_url TEXT,
    profile_username TEXT,
    profile_password TEXT,
    profile_accesskey TEXT,
    profile_expDate TEXT
);

-- DatabaseHelper opens the copy as version 1.
PRAGMA user_version = 1;
