/*
 * Keeps one shared SQLite helper for the app's "whmcs.db" database and fills it on first use from
 * a bundled asset of the same name. The private constructor records the database directory and
 * then calls prepareDatabase. That method probes for an existing file and copies the asset in only
 * when the probe fails. The insert, delete, update and query wrappers each fetch the writable
 * database on every call, so callers never hold a database handle themselves.
 */
package com.beldedex.whmcs.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Created by the first getInstance call, and the context of that call is the one kept for
     * asset access.
     */
    private static DatabaseHelper instance;
    /**
     * Directory path ending in a slash, set by the constructor before prepareDatabase; the probe
     * and the copy both build their file path from it.
     */
    private static String dbPath;
    private final Context context;

    private DatabaseHelper(Context context) {
        super(context, "whmcs.db", null, 1);
        dbPath = context.getDatabasePath("whmcs.db").getParent() + "/";
        System.out.println("path: " + context.getFilesDir().getPath());
        this.context = context;
        // Runs during construction, so the file is in place before any caller can reach the
        // wrappers.
        prepareDatabase();
    }

    public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }


    @Override
    public void onCreate(SQLiteDatabase database) {
    }

    private void dropTables(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropTables(db);
        onCreate(db);
    }

    /**
     * Any SQLiteException on a read-only open counts as no database, so a file that exists but
     * cannot be opened also leads to a copy.
     */
    private boolean databaseExists() {
        String dbName = "whmcs.db";
        SQLiteDatabase checkDB = null;
        try {
            String myPath = dbPath + dbName;
            checkDB = SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            System.out.println("database does't exist yet");
        }
        if (checkDB != null) {
            checkDB.close();
        }
        return checkDB != null;
    }

    private void copyDatabase() throws IOException {
        System.out.println("copyDataBase");
        // Open the bundled db asset as the input stream
        String dbName = "whmcs.db";

        InputStream myInput = context.getAssets().open(dbName);
        File file = new File(dbPath);
        // Creates the database directory if it does not exist yet, so the output stream can be
        // opened.
        file.mkdirs();
        String outFileName = dbPath + dbName;
        System.out.println("db path : " + outFileName);
        // Open the target db file as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);
        byte[] buffer = new byte[1024];
        int length;
        // Copies in 1024-byte chunks until read signals the end: a 2500-byte asset goes as 1024,
        // 1024 and 452 bytes.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        // Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
        System.out.println("copyDataBase complete");
    }

    public int insert(String table, String nullColumnHack, ContentValues values) {
        // Returns the new row id narrowed to int; SQLiteDatabase.insert reports failure as -1.
        return (int) this.getWritableDatabase().insert(table, nullColumnHack, values);
    }

    public long delete(String table, String whereClause, String[] whereArgs) {
        return this.getWritableDatabase().delete(table, whereClause, whereArgs);
    }


    public long update(String table, String whereClause, String[] whereArgs, ContentValues values) {
        return this.getWritableDatabase().update(table, values, whereClause, whereArgs);
    }


    public Cursor query(String table, String[] columns, String whereClause, String[] whereArgs, String groupBy, String having, String orderBy) {
        return this.getWritableDatabase().query(table, columns, whereClause, whereArgs, groupBy, having, orderBy);
    }


    public void prepareDatabase() {
        if (databaseExists()) {
            System.out.println("Database already exist");
        } else {
            try {
                copyDatabase();
            } catch (IOException e) {
                // A failed copy is rethrown as an Error, which ends construction and leaves
                // instance unset.
                throw new Error("Error copying database");
            }
        }
    }

}
