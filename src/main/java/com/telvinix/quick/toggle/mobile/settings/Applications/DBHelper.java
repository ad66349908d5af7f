/*
 * Keeps a local SQLite store of seven tables with identical columns: the application table plus
 * one table each for bluetooth, brightness, flashlight, location, media volume and mobile network.
 * Each table has its own insert, read-all, delete-by-name, update-by-id and exists-by-name method.
 * Every method gets its database from the SQLiteOpenHelper base and runs one statement. Rows
 * travel in and out as DB_Model objects whose pos, p_name and checkk fields map one-to-one onto
 * the text columns, with id filled by SQLite. Tables are built once in onCreate, and the upgrade
 * path leaves them as they are.
 */
package com.telvinix.quick.toggle.mobile.settings.Applications;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper {


    /**
     * File name of the database inside the app's private database directory; a different name
     * would start from an empty file built by onCreate.
     */
    private static String DB_NAME = "SmartSwitch.db";

    private String DB_PATH = null;

    /**
     * Table used by the methods without a table suffix; getData, getAppByPackageName, getAppCount
     * and isContactExits read only this one.
     */
    private static final String TABLE_NAME = "application";
    /**
     * One table per toggle kind, each with the same column layout and its own insert, read,
     * delete, update and exists method below.
     */
    private static final String TABLE_NAME_BLUETOOTH = "bluetooth";
    private static final String TABLE_NAME_BRIGHTNESS = "brightness";
    private static final String TABLE_NAME_FLASHLIGHT = "flashlight";
    private static final String TABLE_NAME_LOCATION = "location";
    private static final String TABLE_NAME_MEDIA_VOLUME = "mediavolume";

    private static final String TABLE_NAME_MOBILENETWORK = "mobilenetwork";
    /**
     * Column names shared by all seven tables; the select-all queries name their tables literally
     * but still read columns through these keys.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_POS = "pos";
    private static final String KEY_P_NAME = "p_name";
    private static final String KEY_CHECK = "checkk";

    private final Context context;

    private SQLiteDatabase myDatabase;

    /**
     * No database is opened here; SQLiteOpenHelper opens or creates the file lazily on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public DBHelper(Context context) {
        // Version 1 is fixed, and SQLiteOpenHelper runs onCreate only when the file does not exist
        // yet, so editing onCreate alone does not change tables on devices that already have the
        // file.
        super(context, DB_NAME, null, 1);
        this.context = context;

    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each table gets an auto-incremented integer id starting at 1 plus three TEXT columns; no
        // column is UNIQUE, so one table can hold several rows with the same p_name.
        db.execSQL("CREATE TABLE " +TABLE_NAME +"("+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_POS + " TEXT," + KEY_P_NAME + " TEXT," + KEY_CHECK + " TEXT)");
        db.execSQL("CREATE TABLE " +TABLE_NAME_BLUETOOTH +"("+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_POS + " TEXT," + KEY_P_NAME + " TEXT," + KEY_CHECK + " TEXT)");
        db.execSQL("CREATE TABLE " +TABLE_NAME_LOCATION +"("+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_POS + " TEXT," + KEY_P_NAME + " TEXT," + KEY_CHECK + " TEXT)");
        db.execSQL("CREATE TABLE " +TABLE_NAME_BRIGHTNESS +"("+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_POS + " TEXT," + KEY_P_NAME + " TEXT," + KEY_CHECK + " TEXT)");
        db.execSQL("CREATE TABLE " +TABLE_NAME_FLASHLIGHT +"("+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_POS + " TEXT," + KEY_P_NAME + " TEXT," + KEY_CHECK + " TEXT)");
        db.execSQL("CREATE TABLE " +TABLE_NAME_MEDIA_VOLUME +"("+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_POS + " TEXT," + KEY_P_NAME + " TEXT," + KEY_CHECK + " TEXT)");
        db.execSQL("CREATE TABLE " +TABLE_NAME_MOBILENETWORK +"("+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_POS + " TEXT," + KEY_P_NAME + " TEXT," + KEY_CHECK + " TEXT)");

    }

    /**
     * Copies the model's three text fields into a new application row; the model's id is ignored
     * and SQLite assigns the next id. Nothing here checks for an existing row with the same
     * p_name, so calling it twice for one name leaves two rows; checkIfRecordExist is the matching
     * lookup. The value returned by insert, -1 on failure, is not used.
     */
    public void insertData(DB_Model da) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // Fields go in as given, so a null field is stored as a NULL column value.
        cv.put(KEY_POS, da.pos);
        cv.put(KEY_P_NAME, da.p_name);
        cv.put(KEY_CHECK, da.checkk);
        db.insert(TABLE_NAME, null, cv);
        db.close();
    }
    /**
     * This and the five insertData* methods after it repeat insertData exactly, differing only in
     * the target table.
     */
    public void insertDataFlashlight(DB_Model da) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_POS, da.pos);
        cv.put(KEY_P_NAME, da.p_name);
        cv.put(KEY_CHECK, da.checkk);
        db.insert(TABLE_NAME_FLASHLIGHT, null, cv);
        db.close();
    }
    public void insertDataMobilenetwork(DB_Model da) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_POS, da.pos);
        cv.put(KEY_P_NAME, da.p_name);
        cv.put(KEY_CHECK, da.checkk);
        db.insert(TABLE_NAME_MOBILENETWORK, null, cv);
        db.close();
    }

    public void insertDataLocation(DB_Model da) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_POS, da.pos);
        cv.put(KEY_P_NAME, da.p_name);
        cv.put(KEY_CHECK, da.checkk);
        db.insert(TABLE_NAME_LOCATION, null, cv);
        db.close();
    }
    public void insertDataMediaVolume(DB_Model da) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_POS, da.pos);
        cv.put(KEY_P_NAME, da.p_name);
        cv.put(KEY_CHECK, da.checkk);
        db.insert(TABLE_NAME_MEDIA_VOLUME, null, cv);
        db.close();
    }
    public void insertDataBluetooth(DB_Model da) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_POS, da.pos);
        cv.put(KEY_P_NAME, da.p_name);
        cv.put(KEY_CHECK, da.checkk);
        db.insert(TABLE_NAME_BLUETOOTH, null, cv);
        db.close();
    }

    public void insertDataBrightness(DB_Model da) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_POS, da.pos);
        cv.put(KEY_P_NAME, da.p_name);
        cv.put(KEY_CHECK, da.checkk);
        db.insert(TABLE_NAME_BRIGHTNESS, null, cv);
        db.close();
    }



    /**
     * Returns every application row as a new list in cursor order; an empty table gives an empty
     * list, never null.
     */
    public ArrayList<DB_Model> getData() {
        ArrayList<DB_Model> ar = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from application", null);

        // On an empty table moveToFirst is false and both loops are skipped. Otherwise the inner
        // while reads all rows, e.g. three rows give three models, and leaves the cursor past the
        // end; the outer moveToNext then returns false, so the outer body runs once and no row is
        // read twice.
        if (cursor.moveToFirst()) {
            do {

                while (!cursor.isAfterLast()) {
                    DB_Model model = new DB_Model();
                    // Column indexes are looked up by name for each row, so the physical column
                    // order does not matter.
                    model.id = cursor.getInt(cursor.getColumnIndex(KEY_ID));
                    model.pos = cursor.getString(cursor.getColumnIndex(KEY_POS));
                    model.p_name = cursor.getString(cursor.getColumnIndex(KEY_P_NAME));
                    model.checkk = cursor.getString(cursor.getColumnIndex(KEY_CHECK));
                    ar.add(model);
                    cursor.moveToNext();
                }
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return ar;
    }

    /**
     * Returns the first application row whose p_name equals the argument, or null when none
     * matches; with duplicate names only the first row the cursor yields is used. pos is not read
     * here, so the returned model's pos stays null.
     */
    public DB_Model getAppByPackageName(String packageName) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM " +TABLE_NAME+ " WHERE " +KEY_P_NAME+ " = ?";
        // The name is bound as an argument rather than joined into the SQL, so quotes inside a
        // package name need no escaping.
        Cursor cursor = db.rawQuery(query, new String[]{packageName});

        DB_Model model = null;
        if (cursor != null && cursor.moveToFirst()) {
            model = new DB_Model();
            model.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
            model.setP_name(cursor.getString(cursor.getColumnIndex(KEY_P_NAME)));
            model.setCheck(cursor.getString(cursor.getColumnIndex(KEY_CHECK)));
        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return model;
    }


    /**
     * This and the five read methods after it follow getData step for step, only the table in the
     * select differs; each gives an empty list for an empty table.
     */
    public ArrayList<DB_Model> getMobilenetworkData() {
        ArrayList<DB_Model> ar = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from mobilenetwork", null);

        if (cursor.moveToFirst()) {
            do {

                while (!cursor.isAfterLast()) {
                    DB_Model model = new DB_Model();
                    model.id = cursor.getInt(cursor.getColumnIndex(KEY_ID));
                    model.pos = cursor.getString(cursor.getColumnIndex(KEY_POS));
                    model.p_name = cursor.getString(cursor.getColumnIndex(KEY_P_NAME));
                    model.checkk = cursor.getString(cursor.getColumnIndex(KEY_CHECK));
                    ar.add(model);
                    cursor.moveToNext();
                }
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return ar;
    }


    public ArrayList<DB_Model> getDataFlashlight() {
        ArrayList<DB_Model> ar = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from flashlight", null);

        if (cursor.moveToFirst()) {
            do {

                while (!cursor.isAfterLast()) {
                    DB_Model model = new DB_Model();
                    model.id = cursor.getInt(cursor.getColumnIndex(KEY_ID));
                    model.pos = cursor.getString(cursor.getColumnIndex(KEY_POS));
                    model.p_name = cursor.getString(cursor.getColumnIndex(KEY_P_NAME));
                    model.checkk = cursor.getString(cursor.getColumnIndex(KEY_CHECK));
                    ar.add(model);
                    cursor.moveToNext();
                }
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return ar;
    }


    public ArrayList<DB_Model> getDataLocation() {
        ArrayList<DB_Model> ar = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from location", null);

        if (cursor.moveToFirst()) {
            do {

                while (!cursor.isAfterLast()) {
                    DB_Model model = new DB_Model();
                    model.id = cursor.getInt(cursor.getColumnIndex(KEY_ID));
                    model.pos = cursor.getString(cursor.getColumnIndex(KEY_POS));
                    model.p_name = cursor.getString(cursor.getColumnIndex(KEY_P_NAME));
                    model.checkk = cursor.getString(cursor.getColumnIndex(KEY_CHECK));
                    ar.add(model);
                    cursor.moveToNext();
                }
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return ar;
    }

    public ArrayList<DB_Model> getDataMediaVolume() {
        ArrayList<DB_Model> ar = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from mediavolume", null);

        if (cursor.moveToFirst()) {
            do {

                while (!cursor.isAfterLast()) {
                    DB_Model model = new DB_Model();
                    model.id = cursor.getInt(cursor.getColumnIndex(KEY_ID));
                    model.pos = cursor.getString(cursor.getColumnIndex(KEY_POS));
                    model.p_name = cursor.getString(cursor.getColumnIndex(KEY_P_NAME));
                    model.checkk = cursor.getString(cursor.getColumnIndex(KEY_CHECK));
                    ar.add(model);
                    cursor.moveToNext();
                }
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return ar;
    }

    public ArrayList<DB_Model> getDataBluetooth() {
        ArrayList<DB_Model> ar = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from bluetooth", null);

        if (cursor.moveToFirst()) {
            do {

                while (!cursor.isAfterLast()) {
                    DB_Model model = new DB_Model();
                    model.id = cursor.getInt(cursor.getColumnIndex(KEY_ID));
                    model.pos = cursor.getString(cursor.getColumnIndex(KEY_POS));
                    model.p_name = cursor.getString(cursor.getColumnIndex(KEY_P_NAME));
                    model.checkk = cursor.getString(cursor.getColumnIndex(KEY_CHECK));
                    ar.add(model);
                    cursor.moveToNext();
                }
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return ar;
    }

    public ArrayList<DB_Model> getDataBrightness() {
        ArrayList<DB_Model> ar = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from brightness", null);

        if (cursor.moveToFirst()) {
            do {

                while (!cursor.isAfterLast()) {
                    DB_Model model = new DB_Model();
                    model.id = cursor.getInt(cursor.getColumnIndex(KEY_ID));
                    model.pos = cursor.getString(cursor.getColumnIndex(KEY_POS));
                    model.p_name = cursor.getString(cursor.getColumnIndex(KEY_P_NAME));
                    model.checkk = cursor.getString(cursor.getColumnIndex(KEY_CHECK));
                    ar.add(model);
                    cursor.moveToNext();
                }
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return ar;
    }


    /**
     * Removes every application row with this p_name, so duplicates left by repeated inserts all
     * go at once; no match deletes nothing and raises no error. String.valueOf turns a null name
     * into the text "null", so a null argument only removes rows holding that literal text.
     */
    public void delete_Data(String p_name) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_NAME + " WHERE " + KEY_P_NAME + "=?", new Object[]{String.valueOf(p_name)});

        db.close();
    }
    /**
     * This and the five delete methods after it do the same against their own tables.
     */
    public void delete_Data_Mobilenetwork(String p_name) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_NAME_MOBILENETWORK + " WHERE " + KEY_P_NAME + "=?", new Object[]{String.valueOf(p_name)});

        db.close();
    }
    public void delete_Data_Flashlight(String p_name) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_NAME_FLASHLIGHT + " WHERE " + KEY_P_NAME + "=?", new Object[]{String.valueOf(p_name)});

        db.close();
    }


    public void delete_Data_Location(String p_name) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_NAME_LOCATION + " WHERE " + KEY_P_NAME + "=?", new Object[]{String.valueOf(p_name)});

        db.close();
    }
    public void delete_Data_MediaVolume(String p_name) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_NAME_MEDIA_VOLUME + " WHERE " + KEY_P_NAME + "=?", new Object[]{String.valueOf(p_name)});

        db.close();
    }

    public void delete_Data_bluetooth(String p_name) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_NAME_BLUETOOTH + " WHERE " + KEY_P_NAME + "=?", new Object[]{String.valueOf(p_name)});

        db.close();
    }

    public void delete_Data_brightness(String p_name) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_NAME_BRIGHTNESS + " WHERE " + KEY_P_NAME + "=?", new Object[]{String.valueOf(p_name)});

        db.close();
    }


    /**
     * Rewrites only the checkk column of the application row with this id, leaving pos and p_name
     * unchanged. An id with no row changes nothing; for example a DB_Model never read from the
     * database has id 0, and ids start at 1, so it matches no row. The count of changed rows is
     * not used.
     */
    public void updateData(int id, String check) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_CHECK, check);
        // The id is bound as text, e.g. 5 becomes "5", and SQLite converts it to a number when
        // comparing with the INTEGER id column.
        db.update(TABLE_NAME, cv, KEY_ID + " = ? ", new String[]{String.valueOf(id)});
    }
    /**
     * This and the five update methods after it apply the same checkk rewrite to their own tables.
     */
    public void updateDataMobilenetwork(int id, String check) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_CHECK, check);
        db.update(TABLE_NAME_MOBILENETWORK, cv, KEY_ID + " = ? ", new String[]{String.valueOf(id)});
    }
    public void updateDataFlashlight(int id, String check) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_CHECK, check);
        db.update(TABLE_NAME_FLASHLIGHT, cv, KEY_ID + " = ? ", new String[]{String.valueOf(id)});
    }

    public void updateDataLocation(int id, String check) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_CHECK, check);
        db.update(TABLE_NAME_LOCATION, cv, KEY_ID + " = ? ", new String[]{String.valueOf(id)});
    }
    public void updateDataMediaVolume(int id, String check) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_CHECK, check);
        db.update(TABLE_NAME_MEDIA_VOLUME, cv, KEY_ID + " = ? ", new String[]{String.valueOf(id)});
    }

    public void updateDataBluetooth(int id, String check) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_CHECK, check);
        db.update(TABLE_NAME_BLUETOOTH, cv, KEY_ID + " = ? ", new String[]{String.valueOf(id)});
    }

    public void updateDataBrightness(int id, String check) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_CHECK, check);
        db.update(TABLE_NAME_BRIGHTNESS, cv, KEY_ID + " = ? ", new String[]{String.valueOf(id)});
    }




    /**
     * Answers whether any application row has a checkk value equal to the argument; the match is
     * on checkk, not on p_name. getCount runs the query and counts all matches, so 0 rows give
     * false and 1 or more give true.
     */
    public boolean isContactExits(String contact) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select * from " + TABLE_NAME + " where " + KEY_CHECK + "=?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(contact)});
        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        }

        cursor.close();
        return false;
    }



    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


        // Only writes a log line when the version grows; no table is created, altered or dropped,
        // so existing rows and columns stay as they are.
        if (newVersion > oldVersion)
            Log.v("Database Upgrade", "Database version higher than old.");
    }


    /**
     * Counts application rows by opening a cursor over all of them and reading getCount; an empty
     * table returns 0.
     */
    public int getAppCount() {

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT  * FROM " + TABLE_NAME, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }



    /**
     * Tells whether the application table has at least one row with this p_name; success of
     * moveToFirst is the whole test, so duplicates still give true. Any exception while opening
     * the database or querying is caught, logged and returned as false, so a failed query looks
     * the same as a missing record. A null name is bound as the text "null" through
     * String.valueOf.
     */
    public boolean checkIfRecordExist(String p_name) {
        boolean recordExists = false;
        try {
            SQLiteDatabase sqldb = this.getReadableDatabase();
            String sql = "";
            Log.d("sql", "");
            sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + KEY_P_NAME + "=?";
            Cursor cursor = sqldb.rawQuery(sql, new String[]{String.valueOf(p_name)});
            if (cursor.moveToFirst()) {
                sqldb.close();
                Log.d("Record  Already Exists", "Table is:collection_shortcut ColumnName:" + KEY_P_NAME);
                recordExists = true;
            } else {
                Log.d("New Record  ", "Table is:collection_shortcut ColumnName:" + KEY_P_NAME + " Column Value:" + p_name);
                recordExists = false;
                sqldb.close();
            }
            cursor.close();
        } catch (Exception e) {
            recordExists = false;
            Log.d("Exception occured", "Exception occured " + e);
        }
        return recordExists;
    }
    /**
     * This and the five exists-checks after it repeat checkIfRecordExist against their own tables,
     * with the same false-on-exception rule.
     */
    public boolean checkIfBluetoothRecordExist(String p_name) {
        boolean recordExists = false;
        try {
            SQLiteDatabase sqldb = this.getReadableDatabase();
            String sql = "";
            Log.d("sql", "");
            sql = "SELECT * FROM " + TABLE_NAME_BLUETOOTH + " WHERE " + KEY_P_NAME + "=?";
            Cursor cursor = sqldb.rawQuery(sql, new String[]{String.valueOf(p_name)});
            if (cursor.moveToFirst()) {
                sqldb.close();
                Log.d("Record  Already Exists", "Table is:collection_shortcut ColumnName:" + KEY_P_NAME);
                recordExists = true;
            } else {
                Log.d("New Record  ", "Table is:collection_shortcut ColumnName:" + KEY_P_NAME + " Column Value:" + p_name);
                recordExists = false;
                sqldb.close();
            }
            cursor.close();
        } catch (Exception e) {
            recordExists = false;
            Log.d("Exception occured", "Exception occured " + e);
        }
        return recordExists;
    }
    public boolean checkIfBrightnessRecordExist(String p_name) {
        boolean recordExists = false;
        try {
            SQLiteDatabase sqldb = this.getReadableDatabase();
            String sql = "";
            Log.d("sql", "");
            sql = "SELECT * FROM " + TABLE_NAME_BRIGHTNESS + " WHERE " + KEY_P_NAME + "=?";
            Cursor cursor = sqldb.rawQuery(sql, new String[]{String.valueOf(p_name)});
            if (cursor.moveToFirst()) {
                sqldb.close();
                Log.d("Record  Already Exists", "Table is:collection_shortcut ColumnName:" + KEY_P_NAME);
                recordExists = true;
            } else {
                Log.d("New Record  ", "Table is:collection_shortcut ColumnName:" + KEY_P_NAME + " Column Value:" + p_name);
                recordExists = false;
                sqldb.close();
            }
            cursor.close();
        } catch (Exception e) {
            recordExists = false;
            Log.d("Exception occured", "Exception occured " + e);
        }
        return recordExists;
    }
    public boolean checkIfFlashlightRecordExist(String p_name) {
        boolean recordExists = false;
        try {
            SQLiteDatabase sqldb = this.getReadableDatabase();
            String sql = "";
            Log.d("sql", "");
            sql = "SELECT * FROM " + TABLE_NAME_FLASHLIGHT + " WHERE " + KEY_P_NAME + "=?";
            Cursor cursor = sqldb.rawQuery(sql, new String[]{String.valueOf(p_name)});
            if (cursor.moveToFirst()) {
                sqldb.close();
                Log.d("Record  Already Exists", "Table is:collection_shortcut ColumnName:" + KEY_P_NAME);
                recordExists = true;
            } else {
                Log.d("New Record  ", "Table is:collection_shortcut ColumnName:" + KEY_P_NAME + " Column Value:" + p_name);
                recordExists = false;
                sqldb.close();
            }
            cursor.close();
        } catch (Exception e) {
            recordExists = false;
            Log.d("Exception occured", "Exception occured " + e);
        }
        return recordExists;
    }
    public boolean checkIfMobilenetworkRecordExist(String p_name) {
        boolean recordExists = false;
        try {
            SQLiteDatabase sqldb = this.getReadableDatabase();
            String sql = "";
            Log.d("sql", "");
            sql = "SELECT * FROM " + TABLE_NAME_MOBILENETWORK + " WHERE " + KEY_P_NAME + "=?";
            Cursor cursor = sqldb.rawQuery(sql, new String[]{String.valueOf(p_name)});
            if (cursor.moveToFirst()) {
                sqldb.close();
                Log.d("Record  Already Exists", "Table is:collection_shortcut ColumnName:" + KEY_P_NAME);
                recordExists = true;
            } else {
                Log.d("New Record  ", "Table is:collection_shortcut ColumnName:" + KEY_P_NAME + " Column Value:" + p_name);
                recordExists = false;
                sqldb.close();
            }
            cursor.close();
        } catch (Exception e) {
            recordExists = false;
            Log.d("Exception occured", "Exception occured " + e);
        }
        return recordExists;
    }
    public boolean checkIfLocationRecordExist(String p_name) {
        boolean recordExists = false;
        try {
            SQLiteDatabase sqldb = this.getReadableDatabase();
            String sql = "";
            Log.d("sql", "");
            sql = "SELECT * FROM " + TABLE_NAME_LOCATION + " WHERE " + KEY_P_NAME + "=?";
            Cursor cursor = sqldb.rawQuery(sql, new String[]{String.valueOf(p_name)});
            if (cursor.moveToFirst()) {
                sqldb.close();
                Log.d("Record  Already Exists", "Table is:collection_shortcut ColumnName:" + KEY_P_NAME);
                recordExists = true;
            } else {
                Log.d("New Record  ", "Table is:collection_shortcut ColumnName:" + KEY_P_NAME + " Column Value:" + p_name);
                recordExists = false;
                sqldb.close();
            }
            cursor.close();
        } catch (Exception e) {
            recordExists = false;
            Log.d("Exception occured", "Exception occured " + e);
        }
        return recordExists;
    }
    public boolean checkIfMediaVolumeRecordExist(String p_name) {
        boolean recordExists = false;
        try {
            SQLiteDatabase sqldb = this.getReadableDatabase();
            String sql = "";
            Log.d("sql", "");
            sql = "SELECT * FROM " + TABLE_NAME_MEDIA_VOLUME + " WHERE " + KEY_P_NAME + "=?";
            Cursor cursor = sqldb.rawQuery(sql, new String[]{String.valueOf(p_name)});
            if (cursor.moveToFirst()) {
                sqldb.close();
                Log.d("Record  Already Exists", "Table is:collection_shortcut ColumnName:" + KEY_P_NAME);
                recordExists = true;
            } else {
                Log.d("New Record  ", "Table is:collection_shortcut ColumnName:" + KEY_P_NAME + " Column Value:" + p_name);
                recordExists = false;
                sqldb.close();
            }
            cursor.close();
        } catch (Exception e) {
            recordExists = false;
            Log.d("Exception occured", "Exception occured " + e);
        }
        return recordExists;
    }
}
