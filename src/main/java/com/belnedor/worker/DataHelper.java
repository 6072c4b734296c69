/*
 * Keeps the app's local SQLite store, NDPS.db at schema version 2, with four tables: student
 * queries with their replies, alerts, post alerts and user rows. SQLiteOpenHelper runs onCreate
 * when the file is first opened and onUpgrade when the stored version is older; onUpgrade drops
 * every table and rebuilds it empty. Each insert, update and delete opens a writable handle, runs
 * one statement and closes it. Each query method returns a Cursor over a readable handle it leaves
 * open, so the caller reads and closes that cursor.
 */
package com.belnedor.worker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DataHelper extends SQLiteOpenHelper {
    /**
     * Raising this value makes the next open run onUpgrade, which discards every stored row.
     */
    private static final int DATABASE_VERSION = 2;
    /**
     * Log tag used by the catch blocks below; onUpgrade logs under its own fixed tag.
     */
    private String tag = "NDPS----DataHelper";
    private static final String DATABASE_NAME = "NDPS.db";

    private static final String TABLE_STUDENTQUERY = "studentquery";
    private static final String TABLE_USER = "user";
    private static final String TABLE_ALERT = "alert";
    private static final String TABLE_POSTALERT = "postalert";

    private static final String KEY_PALERTSUBJ = "palertsubj";
    private static final String KEY_PALERTTEXT = "palerttext";
    private static final String KEY_PALERTDATETIME = "palertdt";
    private static final String KEY_PALERT = "palert";
    /**
     * All three id constants name the same column, _id, which is the column Android's
     * CursorAdapter expects; as an integer primary key it is an alias for SQLite's rowid.
     */
    private static final String KEY_PALERTID = "_id";

    private static final String KEY_MSG = "alertmsg";
    private static final String KEY_FILE = "file";
    private static final String KEY_IMAGE = "img";
    private static final String KEY_TYPE = "alerttype";
    private static final String KEY_DATE = "alertdt";
    private static final String KEY_ALERTID = "_id";

    /**
     * The select methods spell column names out literally instead of using these constants, so
     * renaming a constant also means editing those SQL strings.
     */
    private static final String KEY_QUERY = "query";
    private static final String KEY_UID = "uid";
    private static final String KEY_REPLY = "reply";
    private static final String KEY_SUBJECT = "subject";
    private static final String KEY_DATETIME = "datetime";
    private static final String KEY_ID = "_id";
    private static final String KEY_FACULTY = "faculty";
    private static final String KEY_FACULTYID = "facultyid";
    private static final String KEY_STUDENTID = "stuid";
    private static final String KEY_RPLYDATETIME = "rplydt";
    private static final String KEY_QUERYID = "queryid";
    private static final String KEY_SUBJECTID = "subjectid";
    private static final String KEY_STUDENTNAME = "studentname";
    private static final String KEY_CLASSSEC = "classsec";

    private static final String KEY_USERID = "userid";
    private static final String KEY_NAME = "name";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_MOBNO = "mobno";
    private static final String KEY_CATEGORY= "category";
    private static final String KEY_CODENO = "codeno";
    private static final String KEY_FATHERNAME = "fathername";
    private static final String KEY_MOTHERNAME = "mothername";
    private static final String KEY_PHOTO = "photo";

    public DataHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All four CREATE statements share one try. If one fails, the error is only logged, the
        // tables after it are not made, and onCreate returns normally, so the helper records
        // version 2 as built anyway.
        try {
            // Columns declared DATETIME or datetime get NUMERIC affinity in SQLite, so a date
            // string that does not look like a number is kept as text exactly as given.
            String CREATE_STUQUERY_TABLE = "CREATE TABLE " + TABLE_STUDENTQUERY
                    + "(" + KEY_ID
                    + " integer primary key autoincrement " + "," + KEY_FACULTY
                    + " TEXT " + "," + KEY_FACULTYID
                    + " TEXT " + "," + KEY_SUBJECTID
                    + " TEXT " + "," + KEY_SUBJECT
                    + " TEXT " + "," + KEY_DATETIME
                    + " DATETIME " + "," + KEY_QUERY
                    + " TEXT " + "," + KEY_STUDENTID
                    + " TEXT " + "," + KEY_REPLY
                    + " TEXT " + "," + KEY_RPLYDATETIME
                    + " datetime " + "," + KEY_QUERYID
                    + " TEXT " + "," + KEY_STUDENTNAME
                    + " TEXT " + "," + KEY_CLASSSEC
                    + " TEXT " + " )";
            db.execSQL(CREATE_STUQUERY_TABLE);
            String CREATE_ALERTS_TABLE = "CREATE TABLE " + TABLE_ALERT
                    + "(" + KEY_ALERTID
                    + " integer primary key autoincrement " + "," + KEY_DATE
                    + " TEXT " + "," + KEY_FACULTY
                    + " TEXT " + "," + KEY_SUBJECT
                    + " TEXT " + "," + KEY_MSG
                    + " TEXT " + "," + KEY_TYPE
                    + " TEXT  " + "," + KEY_FILE
                    + " TEXT " + "," + KEY_IMAGE
                    + " TEXT " + " )";
            db.execSQL(CREATE_ALERTS_TABLE);
            // uid holds the caller's user id, while userid is the autoincrement key; mobno is
            // declared DATETIME, so it gets the same NUMERIC affinity as the date columns.
            String CREATE_USER_TABLE = "CREATE TABLE " + TABLE_USER
                    + "(" + KEY_USERID
                    + " integer primary key autoincrement " + "," + KEY_UID
                    + " TEXT " + "," + KEY_NAME
                    + " TEXT " + "," + KEY_EMAIL
                    + " TEXT " + "," + KEY_MOBNO
                    + " DATETIME " + "," + KEY_CATEGORY
                    + " TEXT " + "," + KEY_CODENO
                    + " TEXT " + "," + KEY_FATHERNAME
                    + " TEXT " + "," + KEY_MOTHERNAME
                    + " TEXT " + "," + KEY_PHOTO
                    + " TEXT " + " )";
            db.execSQL(CREATE_USER_TABLE);
            String CREATE_POSTALERTS_TABLE = "CREATE TABLE " + TABLE_POSTALERT
                    + "(" + KEY_PALERTID
                    + " integer primary key autoincrement " + "," + KEY_PALERTSUBJ
                    + " TEXT " + "," + KEY_PALERTTEXT
                    + " TEXT " + "," + KEY_PALERTDATETIME
                    + " DATETIME " + "," + KEY_PALERT
                    + " TEXT  " + " )";
            db.execSQL(CREATE_POSTALERTS_TABLE);
        } catch (Exception ex) {
            Log.i(tag, ex.toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w("NDPS", "Upgrading database, this will drop tables and recreate.");
        // None of the tables refers to another, so the drop order does not matter; IF EXISTS lets
        // this run even when an earlier onCreate stopped partway.
        String DROP_STUQUERY_TABLE = "DROP TABLE IF EXISTS "
                + TABLE_STUDENTQUERY;
        db.execSQL(DROP_STUQUERY_TABLE);
        String DROP_USER_TABLE = "DROP TABLE IF EXISTS "
                + TABLE_USER;
        db.execSQL(DROP_USER_TABLE);
        String DROP_ALERT_TABLE = "DROP TABLE IF EXISTS "
                + TABLE_ALERT;
        db.execSQL(DROP_ALERT_TABLE);
        String DROP_POSTALERT_TABLE = "DROP TABLE IF EXISTS "
                + TABLE_POSTALERT;
        db.execSQL(DROP_POSTALERT_TABLE);

        // Rebuilding through onCreate keeps a single schema definition, and the new tables start
        // empty.
        onCreate(db);

    }

    /**
     * Lists every query row newest first; since _id aliases rowid, ordering by rowid desc equals
     * ordering by _id desc. The cursor has eight columns, with _id first.
     */
    public Cursor queueStudentQuery() {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT _id,faculty,subject,datetime,query,reply,studentname,classsec"
                + " FROM studentquery order by rowid desc ";
        return db.rawQuery(selectQuery, null);
    }

    /**
     * Parameters arrive as Text, Subj, Alert, DateTime but map to palerttext, palertsubj, palert
     * and palertdt; each call adds a new row with a fresh _id.
     */
    public void addpostalert(String Text, String Subj, String Alert, String DateTime) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_PALERTDATETIME, DateTime);
        values.put(KEY_PALERTSUBJ, Subj);
        values.put(KEY_PALERT, Alert);
        values.put(KEY_PALERTTEXT, Text);
        db.insert(TABLE_POSTALERT, null, values);
        db.close(); // Closing database connection
    }

    /**
     * Every call inserts another row, and nothing checks for an existing uid, so repeated calls
     * leave several rows for the same user.
     */
    public void adduser(String UserID, String Name, String Email, String MobNo, String Category, String CodeNo, String FatherName, String MotherName, String Photo) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_UID, UserID);
        values.put(KEY_NAME, Name);
        values.put(KEY_EMAIL, Email);
        values.put(KEY_MOBNO, MobNo);
        values.put(KEY_CATEGORY, Category);
        values.put(KEY_CODENO, CodeNo);
        values.put(KEY_FATHERNAME, FatherName);
        values.put(KEY_MOTHERNAME, MotherName);
        values.put(KEY_PHOTO, Photo);
        db.insert(TABLE_USER, null, values);
        db.close(); // Closing database connection
    }


    // Adding new assignment / query
    public void addNewQuery(String FacultyID, String Faculty, String Subject, String DateTime, String Query, String StuID, String QueryID, String Reply, String RplyDate, String SubjectID, String StudentName, String ClassSec) {
        // Arguments are matched to columns by name, not position: the first parameter, FacultyID,
        // goes to facultyid and the second, Faculty, to faculty. queryid has no unique constraint,
        // so inserting the same QueryID twice gives two rows, and updateSQuery then changes both.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_FACULTY, Faculty);
        values.put(KEY_FACULTYID, FacultyID);
        values.put(KEY_STUDENTID, StuID);
        values.put(KEY_SUBJECT, Subject);
        values.put(KEY_DATETIME, DateTime);
        values.put(KEY_QUERY, Query);
        values.put(KEY_QUERYID, QueryID);
        values.put(KEY_REPLY, Reply);
        values.put(KEY_RPLYDATETIME, RplyDate);
        values.put(KEY_SUBJECTID, SubjectID);
        values.put(KEY_STUDENTNAME, StudentName);
        values.put(KEY_CLASSSEC, ClassSec);
        db.insert(TABLE_STUDENTQUERY, null, values);
        db.close(); // Closing database
    }

    /**
     * Lists every post alert newest first, with five columns and _id first.
     */
    public Cursor queuePostAlert() {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT _id,palertsubj,palerttext,palertdt,palert"
                + " FROM postalert order by rowid desc ";
        return db.rawQuery(selectQuery, null);
    }
    /**
     * Overload for a single row: srowid is a long joined into the SQL text, so only digits reach
     * the statement, and the cursor holds zero or one row.
     */
    public Cursor queuePostAlert(long srowid) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT _id,palertsubj,palerttext,palertdt,palert"
                + " FROM postalert where _id = " + srowid + " order by rowid desc ";
        return db.rawQuery(selectQuery, null);
    }
    // Adding alert msg
    public void addmsg(String Name, String Branch, String Msg, String Datetime, String Type, String FileNos, String Img) {
        // Name is stored in the faculty column and Branch in subject, so the alert queries return
        // them under those column names.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_DATE, Datetime);
        values.put(KEY_FACULTY, Name);
        values.put(KEY_SUBJECT, Branch);
        values.put(KEY_MSG, Msg);
        values.put(KEY_TYPE, Type);
        values.put(KEY_FILE, FileNos);
        values.put(KEY_IMAGE, Img);
        db.insert(TABLE_ALERT, null, values);
        db.close(); // Closing database
    }

    /**
     * Java picks this overload for an int or long argument such as queueAlertMsgs(5), and picks
     * the String overload only for a String; this one fetches the row with that _id.
     */
    public Cursor queueAlertMsgs(long rowidno) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT _id,subject,faculty,alertdt,alerttype,alertmsg,file,img"
                + " FROM alert where _id = " + rowidno + " order by rowid desc ";
        return db.rawQuery(selectQuery, null);
    }
    /**
     * Type is bound as a ? argument rather than joined into the SQL. String.valueOf turns a null
     * Type into the text null, so a null argument matches only rows whose alerttype is exactly
     * that text.
     */
    public Cursor queueAlertMsgs(String Type) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT _id,subject,faculty,alertdt,alerttype,alertmsg,file,img"
                + " FROM alert where alerttype = ?  order by rowid desc ";
        return db.rawQuery(selectQuery, new String[]{String.valueOf(Type)});
    }
    /**
     * Lists alerts of every type, newest first.
     */
    public Cursor queueAlertMsgs() {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT _id,subject,faculty,alertdt,alerttype,alertmsg,file,img"
                + " FROM alert order by rowid desc ";
        return db.rawQuery(selectQuery, null);
    }

    /**
     * Returns all thirteen stored columns of the studentquery row whose _id is srowid, or an empty
     * cursor if none matches.
     */
    public Cursor getQueryDetails(long srowid) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT _id,facultyid,faculty,stuid,subject,datetime,query,queryid,reply,rplydt,subjectid,studentname,classsec"
                + " FROM studentquery where _id = " + srowid + " order by rowid desc ";
        return db.rawQuery(selectQuery, null);
    }

    /**
     * Overwrites reply and rplydt of the row with this _id. An id that matches nothing changes no
     * rows, and any exception is caught and logged rather than passed to the caller.
     */
    public void updateQuery(String Reply, long srowid, String ReplyDt) {

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues vals = new ContentValues();
            vals.put(KEY_REPLY, Reply);
            vals.put(KEY_RPLYDATETIME, ReplyDt);
            db.update(TABLE_STUDENTQUERY, vals, " _id =  " + srowid, null);
            db.close();
        } catch (Exception ex) {
            Log.i(tag, ex.getMessage() + " " + ex.toString());
        }
    }

    /**
     * Compares the TEXT column queryid with a number. SQLite converts the number to text, so
     * QueryID 42 matches "42" but not "042".
     */
    public void updateSQuery(String Reply, long QueryID, String ReplyDt) {

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues vals = new ContentValues();
            vals.put(KEY_REPLY, Reply);
            vals.put(KEY_RPLYDATETIME, ReplyDt);
            // Every row whose queryid equals the number is updated, so duplicate query ids all
            // receive the same reply.
            db.update(TABLE_STUDENTQUERY, vals, " queryid =  " + QueryID, null);
            db.close();
        } catch (Exception ex) {
            Log.i(tag, ex.getMessage() + " " + ex.toString());
        }
    }

    public void delAlert(long rowid) {

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // Deletes by _id; a missing id deletes nothing and raises no error.
            db.delete(TABLE_ALERT, " _id =  " + rowid, null);
            db.close();
        } catch (Exception ex) {
            Log.i(tag, ex.getMessage() + " " + ex.toString());
        }
    }

}
