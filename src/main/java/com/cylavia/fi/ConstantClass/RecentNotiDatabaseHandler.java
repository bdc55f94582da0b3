/*
 * Keeps recent-notification rows in a single table of its own database file, which is separate
 * from the file NotiDecriptionDatabaseHandler opens. Each NotificationDetail maps to one row.
 * addNotification and quickinsersion write rows, getNotification and getAllNotifications rebuild
 * objects by column position, and updateNotification and deleteNotification find a row by its
 * integer id. Every method reads the static TABLE_NAME when it runs, so reassigning it sends all
 * later calls to another table.
 */
package com.cylavia.fi.ConstantClass;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;

public class RecentNotiDatabaseHandler extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "fykidatabase";

    // Table name
    public static String TABLE_NAME = "recentnotitable";

    // Table column names
    private static final String KEY_ID = "id";
    /**
     * Column names in the order onCreate declares them after id. getAllNotifications reads them by
     * position, 1 to 6.
     */
    public static final String TAG_NOTIID = "notiid";
    public static final String TAG_NOTIFICATIONNAME = "notiname";
    public static final String TAG_NOTIFICATIONDES = "notides";
    public static final String TAG_NOTITOTALNUMBER="notitotalno";
    public static final String TAG_NOTIFICATIONIMAGE="notiimage";
    public static final String TAG_NOTIFICATIONCOUNTNO="noticountno";

    SQLiteDatabase db;

    public RecentNotiDatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is an INTEGER PRIMARY KEY, so SQLite fills it with the rowid whenever an insert
        // leaves it out. The six NotificationDetail string values follow it.
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + TAG_NOTIID + " TEXT," + TAG_NOTIFICATIONNAME
                + " TEXT," + TAG_NOTIFICATIONDES + " TEXT," + TAG_NOTITOTALNUMBER + " TEXT,"+TAG_NOTIFICATIONIMAGE + " TEXT " +
                "TEXT,"+TAG_NOTIFICATIONCOUNTNO+")";
        db.execSQL(CREATE_TABLE);
    }



    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);

        // Create tables again
        onCreate(db);
    }

    //drop Table
    public void dropTable(SQLiteDatabase db) {

        // Dropping the table and running onCreate again leaves an empty table. The handle passed
        // in is used as given, so it must be writable for the DROP to run.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);

        // Create tables again
        onCreate(db);
    }

    // Adding new row
    public void addNotification(NotificationDetail notidata) {
        // No id is put, so SQLite assigns the next rowid. The caller is not told what that id is.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(TAG_NOTIID, notidata.getNoti_id());
        values.put(TAG_NOTIFICATIONNAME, notidata.getNoti_title());
        values.put(TAG_NOTIFICATIONDES, notidata.getNoti_subtitle());
        values.put(TAG_NOTITOTALNUMBER,notidata.getNoti_number());
        values.put(TAG_NOTIFICATIONIMAGE,notidata.getNoti_img());
        values.put(TAG_NOTIFICATIONCOUNTNO,notidata.getNoticounter());

        // Inserting Row
        db.insert(TABLE_NAME, null, values);
        db.close(); // Closing database connection
    }

    // Getting single row
    NotificationDetail getNotification(int id) {
        // Selects the row whose id equals the argument, with columns listed in the order the
        // seven-argument NotificationDetail constructor takes them. For example,
        // getNotification(3) binds "3" to id=? and yields an object with auto_id 3.
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_NAME, new String[]{KEY_ID, TAG_NOTIID,
                TAG_NOTIFICATIONNAME,TAG_NOTIFICATIONDES,TAG_NOTITOTALNUMBER,TAG_NOTIFICATIONIMAGE,TAG_NOTIFICATIONCOUNTNO}, KEY_ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        // Integer.parseInt turns the id text back into the int auto_id.
        NotificationDetail notidata = new NotificationDetail(Integer.parseInt(cursor.getString(0)),
                cursor.getString(1),cursor.getString(2), cursor.getString(3),cursor.getString(4), cursor.getString(5),
                cursor.getString(6));
        cursor.close();
        return notidata;
    }


    /**
     * The database handle is discarded. The call only opens the database, which runs onCreate on
     * first use, before the query text is returned.
     */
    public String getquery() {
        getReadableDatabase();
        return "SELECT  * FROM " + TABLE_NAME ;
    }

    public String getfilteredquery() {
        getReadableDatabase();
        // Yields one row per notiname that occurs more than once. For example, three rows named
        // "A" and one named "B" give a single row, for "A".
        return "SELECT  * FROM " + TABLE_NAME +" GROUP BY notiname HAVING count(*) > 1";
    }


    // Getting all rows
    public ArrayList<NotificationDetail> getAllNotifications() {
        ArrayList<NotificationDetail> notificationList = new ArrayList<NotificationDetail>();
        // Select All Query
        String selectQuery = getquery();

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            // The list stays empty when the table has no rows, because moveToFirst then returns
            // false.
            do {
                NotificationDetail obj_notidetail = new NotificationDetail();
                // Columns are read by index 0 to 6, which works only while the table keeps
                // onCreate's column order.
                obj_notidetail.setAuto_id(Integer.parseInt(cursor.getString(0)));
                obj_notidetail.setNoti_id(cursor.getString(1));
                obj_notidetail.setNoti_title(cursor.getString(2));
                obj_notidetail.setNoti_subtitle(cursor.getString(3));
                obj_notidetail.setNoti_number(cursor.getString(4));
                obj_notidetail.setNoti_img(cursor.getString(5));
                obj_notidetail.setNoticounter(cursor.getString(6));

                // Adding row to list
                notificationList.add(obj_notidetail);

            } while (cursor.moveToNext());
        }
        cursor.close();

        // return row list
        return notificationList;
    }


    // Updating single row
    public int updateNotification(NotificationDetail notidata, int id) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        // KEY_ID is not put, so the row keeps its id. The id is concatenated into the where
        // clause, and the number of changed rows comes back: 0 when no row has that id.
        values.put(TAG_NOTIID, notidata.getNoti_id());
        values.put(TAG_NOTIFICATIONNAME, notidata.getNoti_title());
        values.put(TAG_NOTIFICATIONDES, notidata.getNoti_subtitle());
        values.put(TAG_NOTITOTALNUMBER,notidata.getNoti_number());
        values.put(TAG_NOTIFICATIONIMAGE,notidata.getNoti_img());
        values.put(TAG_NOTIFICATIONCOUNTNO,notidata.getNoticounter());


        // updating row
        return db.update(TABLE_NAME, values, KEY_ID + "=" + id, null);

    }

    // Getting row count
    public int getNotificationCount() {
        // Counts by loading every row and reading the cursor size.
        String countQuery = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        // return count
        return count;
    }


    /**
     * Looks the name up in sqlite_master, which lists tables, indexes and other schema objects
     * together with the table each belongs to. DISTINCT folds a table and its indexes into one
     * row, so any match means the table exists.
     */
    public boolean isTableExists(String tableName, boolean openDb) {
        SQLiteDatabase mDatabase = getWritableDatabase();
        if (openDb) {
            if (mDatabase == null || !mDatabase.isOpen()) {
                mDatabase = getReadableDatabase();
            }

            // When openDb is true and the handle is writable, it is closed and replaced with the
            // one getReadableDatabase returns.
            if (!mDatabase.isReadOnly()) {
                mDatabase.close();
                mDatabase = getReadableDatabase();
            }
        }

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
    public void deleteNotification(NotificationDetail notidata) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Matches on auto_id, so an object whose auto_id was never set from a row (0) deletes
        // nothing unless some row has id 0.
        db.delete(TABLE_NAME, KEY_ID + " = ?",
                new String[] { String.valueOf(notidata.getAuto_id()) });
        db.close();
    }


    public void quickinsersion(ArrayList<NotificationDetail> list)
    {
        SQLiteStatement stmt;
        SQLiteDatabase database = null;
        // REPLACE acts only on a conflicting id, and id is not bound here, so each list element
        // adds a new row.
        String sql = "INSERT or Replace into " + TABLE_NAME + " (notiid, notiname, notides, notitotalno,notiimage,noticountno) VALUES (?,?,?,?,?,?);";
        try
        {
            database = getWritableDatabase();
            stmt = database.compileStatement(sql);
            // All rows go in one transaction. If any bind or execute throws, for example
            // bindString given null, the catch logs it, setTransactionSuccessful is skipped, and
            // endTransaction rolls back the whole batch.
            database.beginTransaction();
            for (int k = 0; k < list.size(); k++)
            {
                // The compiled statement is reused for each element. j restarts at 1 because bind
                // positions are 1-based and follow the six placeholders in order.
                int j = 1;
                stmt.bindString(j++, list.get(k).getNoti_id());
                stmt.bindString(j++, list.get(k).getNoti_title());
                stmt.bindString(j++, list.get(k).getNoti_subtitle());
                stmt.bindString(j++,list.get(k).getNoti_number());
                stmt.bindString(j++, list.get(k).getNoti_img());
                stmt.bindString(j++, list.get(k).getNoticounter());
                stmt.execute();
            }
            stmt.close();

            database.setTransactionSuccessful();
        }
        catch (Exception localException)
        {
            Log.w("XML:", localException);
        }
        finally
        {
            database.endTransaction();
        }
    }
}
