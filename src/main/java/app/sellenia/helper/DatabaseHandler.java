package app.sellenia.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

/**
 * Local store for the signed-in user's details in one SQLite table, "login"; raising
 * DATABASE_VERSION runs onUpgrade, which drops that table.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    // Database Version
    private static final int DATABASE_VERSION = 1;
    // Database Name
    private static final String DATABASE_NAME = "inupdeli_db";

    // Login table name
    private static final String TABLE_LOGIN = "login";
    // Login Table Columns names
    private static final String KEY_ID = "id";
    private static final String KEY_UID = "uid";
    private static final String KEY_NAME = "name";
    /**
     * Email is UNIQUE, so an addUser call with an email already stored inserts no row;
     * SQLiteDatabase.insert then returns -1 instead of throwing.
     */
    private static final String KEY_EMAIL = "email";
    private static final String KEY_MOBILE = "mobile";

    // Login table create statement
    private static final String CREATE_LOGIN_TABLE = "CREATE TABLE " + TABLE_LOGIN + "("
            + KEY_ID + " INTEGER PRIMARY KEY," + KEY_UID + " TEXT,"
            + KEY_NAME + " TEXT," + KEY_EMAIL + " TEXT UNIQUE,"
            + KEY_MOBILE + " TEXT" + ")";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Create tables
        db.execSQL(CREATE_LOGIN_TABLE);
    }

    /**
     * Every version change discards all stored rows and recreates the table empty; no data is
     * carried across.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOGIN);

        // Create tables again
        onCreate(db);
    }

    /**
     * Storing user details in database
     */
    public void addUser(String uid, String name, String email, String mobile) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_UID, uid); // Uid
        values.put(KEY_NAME, name); // Name
        values.put(KEY_EMAIL, email); // Email
        values.put(KEY_MOBILE, mobile); // Mobile

        // Inserting Row
        db.insert(TABLE_LOGIN, null, values);
        db.close(); // Closing database connection
    }

    /**
     * Getting user data from database
     */
    public HashMap<String, String> getUserDetails() {
        HashMap<String,String> user = new HashMap<>();
        String selectQuery = "SELECT  * FROM " + TABLE_LOGIN;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // Move to first row
        cursor.moveToFirst();
        // Only the first row is read. With an empty table the map comes back empty, so get() on it
        // returns null.
        if (cursor.getCount() > 0) {
            // These indexes follow the column order in CREATE_LOGIN_TABLE (0 id, 1 uid, 2 name, 3
            // email, 4 mobile), so reordering the columns shifts them.
            user.put(KEY_UID, cursor.getString(1));
            user.put(KEY_NAME, cursor.getString(2));
            user.put(KEY_EMAIL, cursor.getString(3));
            user.put(KEY_MOBILE, cursor.getString(4));

        }
        cursor.close();
        db.close();
        // return user
        return user;
    }

    /**
     * Getting the number of rows in the login table
     */
    public int getRowCount() {
        // The count comes from fetching every row and reading the cursor size.
        String countQuery = "SELECT  * FROM " + TABLE_LOGIN;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int rowCount = cursor.getCount();
        db.close();
        cursor.close();

        // return row count
        return rowCount;
    }

    /**
     * Delete all rows of the login table
     */
    public void resetTables() {
        // Only rows are removed; the table and its schema stay.
        SQLiteDatabase db = this.getWritableDatabase();
        // Delete All Rows
        db.delete(TABLE_LOGIN, null, null);
        db.close();
    }
}
