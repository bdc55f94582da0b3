package com.cylavia.fi.ConstantClass;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;

/**
 * Helper for the database file "fykidatabase1". Every table it handles uses the same six-column
 * layout: the DEFAULT_TABLE table and any table made by CreateDynamicTables.
 */
public class NotiDecriptionDatabaseHandler extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "fykidatabase1";

    // Default table name
    public static String DEFAULT_TABLE = "recentnotidescriptiontable";

    // Table column names
    public static final String KEY_ID = "id";
    public static final String TAG_NOTIFICATIONTIME = "notitime";
    public static final String TAG_NOTIFICATIONDES = "notides";
    public static final String TAG_VISIBIE="visible";
    public static final String TAG_CHECKED="checked";
    public static final String TAG_MSGID="msgid";

    private static NotiDecriptionDatabaseHandler sInstance;


    SQLiteDatabase db;
    NotiDecriptionDatabaseHandler notiDecriptionDatabaseHandler;

    /**
     * The table name argument is not stored. Tables other than DEFAULT_TABLE only come into being
     * through CreateDynamicTables.
     */
    public NotiDecriptionDatabaseHandler(Context context,String Table_Name) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);


    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the database file is first created, so at first only
        // DEFAULT_TABLE exists.
        String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + DEFAULT_TABLE + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + TAG_NOTIFICATIONTIME + " TEXT," + TAG_NOTIFICATIONDES
                + " TEXT,"+TAG_VISIBIE+" TEXT,"+TAG_CHECKED+" TEXT,"+TAG_MSGID+" TEXT" + ")";
        db.execSQL(CREATE_TABLE);
    }

    public void CreateDynamicTables(SQLiteDatabase db,String Table_Name) {

        // With openDb false, isTableExists checks on the writable connection and closes it before
        // returning false.
        if (isTableExists(Table_Name, false) == false) {

            // The connection was just closed by isTableExists, so a fresh writable handle replaces
            // the db parameter.
            db = getWritableDatabase();

            // Same columns in the same order as onCreate, so the positional reads in
            // getAllNotifications work on any of these tables.
            String CREATE_TABLE = "CREATE TABLE " + Table_Name + "("
                    + KEY_ID + " INTEGER PRIMARY KEY," + TAG_NOTIFICATIONTIME + " TEXT," + TAG_NOTIFICATIONDES
                    + " TEXT,"+TAG_VISIBIE+" TEXT,"+TAG_CHECKED+" TEXT,"+TAG_MSGID+" TEXT" + ")";
            db.execSQL(CREATE_TABLE);
            db.close();

        }
    }



    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + DEFAULT_TABLE);

        // Create tables again
        onCreate(db);
    }

    //drop Table
    public void dropTable(SQLiteDatabase db,String table_name) {

        // onCreate makes DEFAULT_TABLE again when it was the one dropped, and leaves it as it is
        // otherwise. A dropped dynamic table stays gone until CreateDynamicTables runs again.
        db.execSQL("DROP TABLE IF EXISTS " + table_name);

        // Create tables again
        onCreate(db);
    }

    // Adding new row
    public void addNotification(NotificationDescriptionDetail notidata,String table_name) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(TAG_NOTIFICATIONTIME, notidata.getNotides_time());
        values.put(TAG_NOTIFICATIONDES, notidata.getNotides_des());
        values.put(TAG_VISIBIE,notidata.getVisible());
        values.put(TAG_CHECKED,notidata.getChecked());
        values.put(TAG_MSGID,notidata.getMsgid());

        // Inserting Row
        db.insert(table_name, null, values);
        // SQLiteOpenHelper hands out one cached connection, so closing it here also closes it for
        // other holders. The next get*Database call reopens it.
        db.close(); // Closing database connection
    }

    // Getting single row
    NotificationDescriptionDetail getNotification(int id) {
        SQLiteDatabase db = this.getReadableDatabase();

        // Always reads DEFAULT_TABLE, whatever tables exist. The column order matches the
        // six-argument NotificationDescriptionDetail constructor.
        Cursor cursor = db.query(DEFAULT_TABLE, new String[]{KEY_ID, TAG_NOTIFICATIONTIME,
                TAG_NOTIFICATIONDES,TAG_VISIBIE,TAG_CHECKED,TAG_MSGID}, KEY_ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        // Expects a row with this id. With no match the cursor is empty and reading column 0
        // throws.
        NotificationDescriptionDetail notidata = new NotificationDescriptionDetail(Integer.parseInt(cursor.getString(0)),
                cursor.getString(1), cursor.getString(2),cursor.getString(3),
                cursor.getString(4),cursor.getString(5));
        cursor.close();
        return notidata;
    }


    /**
     * The readable-database call only opens the file; the method returns the SQL text. tblname is
     * spliced in as is, so it must be a plain table name.
     */
    public String getquery(String tblname) {
        getReadableDatabase();
        return "SELECT  * FROM " + tblname;
    }

    public String getfilteredquery() {
        getReadableDatabase();
        return "SELECT  * FROM " + DEFAULT_TABLE + " GROUP BY notitime HAVING count(*) > 1";
    }


    // Getting all rows
    public ArrayList<NotificationDescriptionDetail> getAllNotifications( String tbname) {
        ArrayList<NotificationDescriptionDetail> notificationList = new ArrayList<NotificationDescriptionDetail>();
        // Select All Query
        String selectQuery = getquery(tbname);

        // Positions 0 to 5 rely on SELECT * returning columns in creation order: id, notitime,
        // notides, visible, checked, msgid.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                NotificationDescriptionDetail obj_notidetail = new NotificationDescriptionDetail();
                obj_notidetail.setAuto_id(Integer.parseInt(cursor.getString(0)));
                obj_notidetail.setNotides_time(cursor.getString(1));
                obj_notidetail.setNotides_des(cursor.getString(2));
                obj_notidetail.setVisible(cursor.getString(3));
                obj_notidetail.setChecked(cursor.getString(4));
                obj_notidetail.setMsgid(cursor.getString(5));

                // Adding row to list
                notificationList.add(obj_notidetail);

            } while (cursor.moveToNext());
        }
        cursor.close();

        // return row list
        return notificationList;
    }


    // Updating single row
    public int updateNotification(NotificationDescriptionDetail notidata, int id,String table_name) {
        // Returns the number of rows changed, so 0 means no row had this id.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        // The id is written back with its own value, so the row keeps its key.
        values.put(KEY_ID, id);
        values.put(TAG_NOTIFICATIONTIME, notidata.getNotides_time());
        values.put(TAG_NOTIFICATIONDES, notidata.getNotides_des());
        values.put(TAG_VISIBIE,notidata.getVisible());
        values.put(TAG_CHECKED,notidata.getChecked());
        values.put(TAG_MSGID,notidata.getMsgid());

        // updating row
        return db.update(table_name, values, KEY_ID + "=" + id, null);

    }

    // Getting row count
    public int getNotificationCount() {
        // Counts by loading every row of DEFAULT_TABLE and reading the cursor size.
        String countQuery = "SELECT  * FROM " + DEFAULT_TABLE;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        // return count
        return count;
    }


    /**
     * Returns true when sqlite_master lists the name, leaving the connection open. Returns false
     * after closing it. With openDb true, a writable connection is closed and swapped for a
     * readable one before the lookup.
     */
    public boolean isTableExists(String tableName, boolean openDb) {
        SQLiteDatabase mDatabase = getWritableDatabase();
        if (openDb) {
            if (mDatabase == null || !mDatabase.isOpen()) {
                mDatabase = getReadableDatabase();
            }

            if (!mDatabase.isReadOnly()) {
                mDatabase.close();
                mDatabase = getReadableDatabase();
            }
        }

        // The name is bound as a parameter and matched exactly, so the case must agree with how
        // the table was created.
        Cursor cursor = mDatabase.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?",
                new String[]{String.valueOf(tableName)});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        mDatabase.close();
        return false;
    }


    //Delete row
    public void deleteNotification(NotificationDescriptionDetail notidata,String table_name) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(table_name, KEY_ID + " = ?",
                new String[]{String.valueOf(notidata.getAuto_id())});
        db.close();
    }

    //Delete All
    public void deleteAllTable(String table_name) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DELETE FROM " + table_name);
        db.close();
    }

    /**
     * Binds only four columns. id is left for SQLite to assign, so each row is added as new, and
     * msgid stays null.
     */
    public void quickinsersion(ArrayList<NotificationDescriptionDetail> list) {
        SQLiteStatement stmt;
        SQLiteDatabase database = null;
        String sql = "INSERT or Replace into " + DEFAULT_TABLE + " (notitime, notides, visible, checked) VALUES (?,?,?,?);";
        try {
            database = getWritableDatabase();
            stmt = database.compileStatement(sql);
            // One compiled statement is rebound and rerun per row inside a single transaction.
            database.beginTransaction();
            for (int k = 0; k < list.size(); k++) {
                int j = 1;
                // bindString throws on a null value. The catch below then skips
                // setTransactionSuccessful, and the whole batch is rolled back.
                stmt.bindString(j++, list.get(k).getNotides_time());
                stmt.bindString(j++, list.get(k).getNotides_des());
                stmt.bindString(j++, list.get(k).getVisible());
                stmt.bindString(j++,list.get(k).getChecked());
                stmt.execute();
            }
            stmt.close();

            // Reached only when every row ran. Otherwise endTransaction discards all rows of this
            // call.
            database.setTransactionSuccessful();
        } catch (Exception localException) {
            Log.w("localException quick insertion========:", localException);
        } finally {
            database.endTransaction();
        }
    }
}
