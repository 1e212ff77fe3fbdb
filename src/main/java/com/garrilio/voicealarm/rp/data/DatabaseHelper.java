/*
 * Stores alarms in one SQLite table, one row per alarm with a column for each weekday, and maps
 * rows to and from Alarm objects. Call open, openToRead or openToWrite first, because each creates
 * the inner SQLiteHelper that every data method asks for its database; a data method called
 * earlier fails on the null helper. Weekdays are written as 1 or 0 from the Alarm's
 * SparseBooleanArray, keyed by Calendar day constants, and getAlarms turns each column back into a
 * day flag.
 */
package com.garrilio.voicealarm.rp.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseBooleanArray;

import com.garrilio.voicealarm.rp.model.Alarm;

import java.util.ArrayList;
import java.util.Calendar;

public class DatabaseHelper
{
	private static final int SCHEMA = 1;
	private static final String DATABASE_NAME = "alarms.db";
	
	private Context mContext;
	
	SQLiteDatabase sqLiteDatabase;
	SQLiteHelper sqLiteHelper;
	
	/**
	 * SQLiteHelper passes this value to its superclass. Raising it triggers onUpgrade, which drops
	 * the table.
	 */
	int DATABASE_VERSION = 1;
	
	public static final String _ID = "_id";
	public static final String COL_TIME = "time";
	public static final String COL_LABEL = "label";
	public static final String COL_RINGTONE_TYPE = "ringtone_type";
	public static final String COL_RINGTONE_NAME = "ringtone_name";
	public static final String COL_RINGTONE_PATH = "ringtone_path";
	public static final String COL_RECORD_PATH = "record_path";
	public static final String COL_SPEECH_TEXT = "speech_text";
	public static final String COL_SPEECH_TEXT_PITCH = "speech_text_pinch";
	public static final String COL_SPEECH_TEXT_SPEED = "speech_text_speed";
   	public static final String COL_MON = "mon";
    public static final String COL_TUES = "tues";
    public static final String COL_WED = "wed";
    public static final String COL_THURS = "thurs";
    public static final String COL_FRI = "fri";
    public static final String COL_SAT = "sat";
    public static final String COL_SUN = "sun";
    public static final String COL_IS_ENABLED = "is_enabled";
    private static final String TABLE_NAME = "alarms";
	
    /**
     * The day columns and the enabled flag are NOT NULL, so every insert and update must supply
     * all eight. SQLite assigns the id.
     */
    String CREATE_ALARMS_TABLE = "CREATE TABLE " +
            TABLE_NAME + " (" +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            COL_TIME + " INTEGER NOT NULL, " +
            COL_LABEL + " TEXT, " +
            COL_RINGTONE_TYPE + " TEXT, " +
            COL_RINGTONE_NAME + " TEXT, " +
            COL_RINGTONE_PATH + " TEXT, " +
            COL_RECORD_PATH + " TEXT, " +
            COL_SPEECH_TEXT + " TEXT, " +
            COL_SPEECH_TEXT_PITCH + " INTEGER, " +
            COL_SPEECH_TEXT_SPEED + " INTEGER, " +
            COL_MON + " INTEGER NOT NULL, " +
            COL_TUES + " INTEGER NOT NULL, " +
            COL_WED + " INTEGER NOT NULL, " +
            COL_THURS + " INTEGER NOT NULL, " +
            COL_FRI + " INTEGER NOT NULL, " +
            COL_SAT + " INTEGER NOT NULL, " +
            COL_SUN + " INTEGER NOT NULL, " + 
            COL_IS_ENABLED + " INTEGER NOT NULL);";
	
	public DatabaseHelper(Context context)
	{
		mContext = context;
	}
	
	public class SQLiteHelper extends SQLiteOpenHelper
	{
		
		public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
						int version)
		{
			// The name and version passed up are the enclosing class's DATABASE_NAME and
			// DATABASE_VERSION, whatever the parameters hold.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db)
		{
			db.execSQL(CREATE_ALARMS_TABLE);
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db,
						int oldVersion,
						int newVersion)
		{
			// Any version change drops the alarms table and recreates it empty, so every stored
			// alarm is lost.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
		
		@Override
		public void onOpen(SQLiteDatabase db)
		{
			super.onOpen(db);
			// Write-ahead logging is turned off on every open.
			db.disableWriteAheadLogging();
		}
	}
	
	/**
	 * Returns this so calls can be chained, as in new DatabaseHelper(ctx).open().getAlarms(). Each
	 * call builds a fresh helper and stores it in the field.
	 */
	public DatabaseHelper open() throws SQLException{
		sqLiteHelper = new SQLiteHelper(mContext, DATABASE_NAME, null, DATABASE_VERSION);
		sqLiteDatabase = sqLiteHelper.getWritableDatabase();
		return this;
	}
	/**
	 * Asks for a readable database. Each data method still fetches its own database from the
	 * helper, so this mainly sets up the helper.
	 */
	public DatabaseHelper openToRead() throws SQLException{
		sqLiteHelper = new SQLiteHelper(mContext, DATABASE_NAME, null, DATABASE_VERSION);
		sqLiteDatabase = sqLiteHelper.getReadableDatabase();
		return this;
	}
	public DatabaseHelper openToWrite() throws SQLException{
		sqLiteHelper = new SQLiteHelper(mContext, DATABASE_NAME, null, DATABASE_VERSION);
		sqLiteDatabase = sqLiteHelper.getWritableDatabase();
	return this;
	}
	
	/**
	 * Closes the database held by the current helper. A later data call reopens it through the
	 * same helper.
	 */
	public void close(){
		sqLiteHelper.close();
	}
	
	public long addAlarm()
	{
		sqLiteDatabase = sqLiteHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// The row is built from a newly constructed Alarm, not from caller data, so the stored
		// values are whatever Alarm's no-argument constructor sets.
		Alarm alarm = new Alarm();
		
		values.put(COL_TIME, alarm.getTime());
		values.put(COL_LABEL, alarm.getLabel());
		values.put(COL_RINGTONE_TYPE, alarm.getRingtoneType());
		values.put(COL_RINGTONE_NAME, alarm.getRingtoneName());
		values.put(COL_RINGTONE_PATH, alarm.getRingtonePath());
		values.put(COL_RECORD_PATH, alarm.getRecordPath());
		values.put(COL_SPEECH_TEXT, alarm.getSpeechText());
		values.put(COL_SPEECH_TEXT_PITCH, alarm.getSpeechPitch());
		values.put(COL_SPEECH_TEXT_SPEED, alarm.getSpeechSpeed());
		
		SparseBooleanArray days = alarm.getDays();
		// SparseBooleanArray.get returns false for a missing key, so a day never set is stored as
		// 0. For example, days holding only Calendar.MONDAY as true gives mon 1 and the other six
		// day columns 0.
		values.put(COL_MON, days.get(Calendar.MONDAY) ? 1 : 0);
		values.put(COL_TUES, days.get(Calendar.TUESDAY) ? 1 : 0);
		values.put(COL_WED, days.get(Calendar.WEDNESDAY) ? 1 : 0);
		values.put(COL_THURS, days.get(Calendar.THURSDAY) ? 1 : 0);
		values.put(COL_FRI, days.get(Calendar.FRIDAY) ? 1 : 0);
		values.put(COL_SAT, days.get(Calendar.SATURDAY) ? 1 : 0);
		values.put(COL_SUN, days.get(Calendar.SUNDAY) ? 1 : 0);
		// The boolean is bound as 1 or 0, which matches the == 1 test in getAlarms.
		values.put(COL_IS_ENABLED, alarm.isEnabled());
		
		// Returns the new _id, or -1 if the insert failed.
		return sqLiteDatabase.insert(TABLE_NAME, "id", values);
		
	}
	
	/**
	 * Overwrites every column of the row whose _id equals alarm.getId(). Returns the number of
	 * rows changed, which is 0 when no row has that id.
	 */
	public int updateAlarm(Alarm alarm)
	{
		sqLiteDatabase = sqLiteHelper.getWritableDatabase();
		String where_clause = _ID + "=?";
		String[] where_Args = new String[]{Long.toString(alarm.getId())};
		
		ContentValues values = new ContentValues();
		values.put(COL_TIME, alarm.getTime());
		values.put(COL_LABEL, alarm.getLabel());
		values.put(COL_RINGTONE_TYPE, alarm.getRingtoneType());
		values.put(COL_RINGTONE_NAME, alarm.getRingtoneName());
		values.put(COL_RINGTONE_PATH, alarm.getRingtonePath());
		values.put(COL_RECORD_PATH, alarm.getRecordPath());
		values.put(COL_SPEECH_TEXT, alarm.getSpeechText());
		values.put(COL_SPEECH_TEXT_PITCH, alarm.getSpeechPitch());
		values.put(COL_SPEECH_TEXT_SPEED, alarm.getSpeechSpeed());
		
		SparseBooleanArray days = alarm.getDays();
		values.put(COL_MON, days.get(Calendar.MONDAY) ? 1 : 0);
		values.put(COL_TUES, days.get(Calendar.TUESDAY) ? 1 : 0);
		values.put(COL_WED, days.get(Calendar.WEDNESDAY) ? 1 : 0);
		values.put(COL_THURS, days.get(Calendar.THURSDAY) ? 1 : 0);
		values.put(COL_FRI, days.get(Calendar.FRIDAY) ? 1 : 0);
		values.put(COL_SAT, days.get(Calendar.SATURDAY) ? 1 : 0);
		values.put(COL_SUN, days.get(Calendar.SUNDAY) ? 1 : 0);
		values.put(COL_IS_ENABLED, alarm.isEnabled());
		
		return sqLiteDatabase.update(TABLE_NAME, values, where_clause, where_Args);
	}
	
	/**
	 * Deletes by _id only and reads no other field of the Alarm. Returns 0 or 1, since _id is the
	 * primary key.
	 */
	public int deleteAlarm(Alarm alarm)
	{
		sqLiteDatabase = sqLiteHelper.getWritableDatabase();
		String where_clause = _ID + "=?";
		String[] where_Args = new String[]{Long.toString(alarm.getId())};
		return sqLiteDatabase.delete(TABLE_NAME, where_clause, where_Args);
	}
	
	/**
	 * Reads every row with no filter or ordering and rebuilds each one as an Alarm. An empty table
	 * gives an empty list.
	 */
	public ArrayList<Alarm> getAlarms()
	{
		sqLiteDatabase = sqLiteHelper.getReadableDatabase();
		Cursor cursor = null;
		ArrayList<Alarm> alarms;
		try {
			cursor = sqLiteDatabase.query(
					TABLE_NAME, null, null,
					null, null, null, null);
			// A null cursor returns an empty list, and the finally block still runs.
			if (cursor == null) return new ArrayList<Alarm>();

			// Put them all in a list for easy access
			alarms = new ArrayList<Alarm>(cursor.getCount());

			// moveToFirst is false on an empty result, which skips the loop.
			if (cursor.moveToFirst()) {
				do {
					long id = cursor.getLong(cursor.getColumnIndex(_ID));

					long time = cursor.getLong(cursor.getColumnIndex(COL_TIME));

					String label =
							cursor.getString(cursor.getColumnIndex(COL_LABEL));
					String ringtone_type =
							cursor.getString(cursor.getColumnIndex(COL_RINGTONE_TYPE));
					String ringtone_name =
							cursor.getString(cursor.getColumnIndex(COL_RINGTONE_NAME));
					String ringtone_path =
							cursor.getString(cursor.getColumnIndex(COL_RINGTONE_PATH));
					String record_path =
							cursor.getString(cursor.getColumnIndex(COL_RECORD_PATH));
					String speech_text =
							cursor.getString(cursor.getColumnIndex(COL_SPEECH_TEXT));

					int speech_text_pitch =
							cursor.getInt(cursor.getColumnIndex(COL_SPEECH_TEXT_PITCH));

					int speech_text_speed =
							cursor.getInt(cursor.getColumnIndex(COL_SPEECH_TEXT_SPEED));


					// Only a stored 1 counts as true; any other integer reads as false.
					boolean monday = cursor.getInt(cursor.getColumnIndex(COL_MON)) == 1;
					boolean tuesday = cursor.getInt(cursor.getColumnIndex(COL_TUES)) == 1;
					boolean wednesday = cursor.getInt(cursor.getColumnIndex(COL_WED)) == 1;
					boolean thursday = cursor.getInt(cursor.getColumnIndex(COL_THURS)) == 1;
					boolean friday = cursor.getInt(cursor.getColumnIndex(COL_FRI)) == 1;
					boolean saturday = cursor.getInt(cursor.getColumnIndex(COL_SAT)) == 1;
					boolean sunday = cursor.getInt(cursor.getColumnIndex(COL_SUN)) == 1;
					boolean enabled = cursor.getInt(cursor.getColumnIndex(COL_IS_ENABLED)) == 1;


					Alarm alarm = new Alarm();
					alarm.setID(id);
					alarm.setTime(time);
					alarm.setLabel(label);
					alarm.setRingtoneType(ringtone_type);
					alarm.setSpeechText(speech_text);
					alarm.setRingtoneName(ringtone_name);
					alarm.setRingtonePath(ringtone_path);
					alarm.setRecordPath(record_path);
					alarm.setSpeechPitch(speech_text_pitch);
					alarm.setSpeechSpeed(speech_text_speed);
					alarm.setDay(Calendar.MONDAY, monday);
					alarm.setDay(Calendar.TUESDAY, tuesday);
					alarm.setDay(Calendar.WEDNESDAY, wednesday);
					alarm.setDay(Calendar.THURSDAY, thursday);
					alarm.setDay(Calendar.FRIDAY, friday);
					alarm.setDay(Calendar.SATURDAY, saturday);
					alarm.setDay(Calendar.SUNDAY, sunday);
					alarm.setIsEnabled(enabled);

					// Add alarm to list
					alarms.add(alarm);
				} while (cursor.moveToNext());
			}
		}
		finally {
			// The cursor is closed even when a column read throws.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return alarms;
	}
	
	
}
