/*
 * Wraps an SQLite database with two tables, gifts and people, and turns their rows into Gift and
 * Person objects. A gift refers to its person both by name in the for column and by id in
 * person_id. Inserting or updating a gift with an unknown person name creates that person first.
 * Most methods fetch a connection from the helper into the shared database field and close it
 * before returning; getPersonId does not close it.
 */
package net.elraria.christmasgifts.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class DatabaseAdapter {
	private static final String DATABASE_NAME = "giftsdatabase";
	/**
	 * onUpgrade does nothing, so a higher version number would leave existing tables as they are.
	 */
	private static final int DATABASE_VERSION = 1;
	Context context;
	private DataBaseHelper DBHelper;
	private SQLiteDatabase database;
	private static final String DATABASE_TABLE_GIFTS = "gifts";
	private static final String COLUMN_GIFT_ID = "id";
	private static final String COLUMN_GIFT_NAME = "name";
	private static final String COLUMN_GIFT_PRICE = "price";
	private static final String COLUMN_GIFT_PLACE = "place";
	private static final String COLUMN_GIFT_BOUGHT = "bought";
	private static final String COLUMN_GIFT_FOR = "for";
	private static final String COLUMN_GIFT_PERSON_ID = "person_id";
	private static final String COLUMN_GIFT_PHOTO = "photo";
	private static final String DATABASE_TABLE_PEOPLE = "people";
	private static final String COLUMN_PEOPLE_ID = "id";
	private static final String COLUMN_PEOPLE_NAME = "name";
	private static final String COLUMN_PEOPLE_AVATAR_ID = "avatar_id";
	/**
	 * bought defaults to 0, so rows inserted without it read back as not bought; for and person_id
	 * stay null for a gift with no person.
	 */
	private static final String TABLE_GIFTS_CREATE = "create table "
			+ DATABASE_TABLE_GIFTS + "(" + COLUMN_GIFT_ID
			+ " integer primary key autoincrement, " + COLUMN_GIFT_FOR + " text,"
			+ COLUMN_GIFT_NAME + " text not null, " + COLUMN_GIFT_PRICE
			+ " float," + COLUMN_GIFT_PLACE + " text, " + COLUMN_GIFT_BOUGHT
			+ " integer not null default 0, " + COLUMN_GIFT_PERSON_ID
			+ " integer , " + COLUMN_GIFT_PHOTO + " text);";
	/**
	 * Names carry no unique constraint, so two people may share a name, and getPersonId then
	 * returns one of their ids.
	 */
	private static final String TABLE_PEOPLE_CREATE = "create table "
			+ DATABASE_TABLE_PEOPLE + "(" + COLUMN_PEOPLE_ID
			+ " integer primary key autoincrement, " + COLUMN_PEOPLE_NAME
			+ " text not null, " + COLUMN_PEOPLE_AVATAR_ID + " integer);";
	
	public DatabaseAdapter(Context context) {
		this.context = context;
		DBHelper = new DataBaseHelper(this.context);
		// Opening a writable database here makes the helper run onCreate on first use, creating
		// both tables before any other method runs.
		database = DBHelper.getWritableDatabase();
	}

	private class DataBaseHelper extends SQLiteOpenHelper {
		public DataBaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		public DataBaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			System.err.println("Creating database");
			db.execSQL(TABLE_GIFTS_CREATE);
			db.execSQL(TABLE_PEOPLE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public void insertPerson(String name, int avatar_id) {
		database = DBHelper.getWritableDatabase();
		// The name is bound as a parameter while avatar_id is concatenated as a number.
		// String.valueOf turns a null name into the text "null", so the not-null column accepts
		// it.
		database.execSQL("insert into " + DATABASE_TABLE_PEOPLE + " ("
				+ COLUMN_PEOPLE_NAME + "," + COLUMN_PEOPLE_AVATAR_ID + ") "
				+ "values (?," + avatar_id + ");",
				new Object[] { String.valueOf(name) });
		database.close();
	}

	public void insertGift(String name) {
		database = DBHelper.getWritableDatabase();
		// Only the name is set; bought falls to its default 0 and every other column stays null.
		database.execSQL("insert into " + DATABASE_TABLE_GIFTS + " ("
				+ COLUMN_GIFT_NAME + ") " + "values (?);",
				new Object[] { String.valueOf(name) });
		database.close();
	}

	public void insertGift(String name, String personName, String place,
			String price, String photoFileName, boolean bought) {
		database = DBHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(COLUMN_GIFT_NAME, name);
		// personName must be non-null. An empty name leaves for and person_id null, so the gift
		// matches no per-person getGifts query.
		if(personName.length()>0){
			contentValues.put(COLUMN_GIFT_FOR, personName);
			int personId = getPersonId(personName);
			// A name with no person row inserts one with avatar -1 and looks the id up again, so
			// the second lookup returns the autoincrement id just assigned. getPersonId and
			// insertPerson both replace the shared database field, so the insert below runs on the
			// connection getPersonId last opened.
			if(personId == -1){
				insertPerson(personName, -1);
				personId = getPersonId(personName);
			}
			contentValues.put(COLUMN_GIFT_PERSON_ID, personId);
		}
		contentValues.put(COLUMN_GIFT_PLACE, place);
		// price arrives as text; the float column's numeric affinity makes SQLite store text such
		// as "12.5" as a number.
		contentValues.put(COLUMN_GIFT_PRICE, price);
		contentValues.put(COLUMN_GIFT_PHOTO, photoFileName);
		contentValues.put(COLUMN_GIFT_BOUGHT, bought ? 1 : 0);
		// insert returns the new row id, or -1 when the insert failed; the value is only logged.
		long returnValue = database.insert(DATABASE_TABLE_GIFTS, null,
				contentValues);
		Log.i("INSERT", "inserted gifts:" + returnValue);
		database.close();
	}

	public void insertGiftSql(String sql) {
		database = DBHelper.getWritableDatabase();
		// Runs the statement exactly as given, with no argument binding.
		database.execSQL(sql);
		database.close();
	}

	public int getPersonId(String personName) {
		database = DBHelper.getReadableDatabase();
		int person_id = -1;
		Cursor databaseQueryResult = database.query(DATABASE_TABLE_PEOPLE,
				new String[] { COLUMN_PEOPLE_ID }, COLUMN_PEOPLE_NAME + "=?",
				new String[] { String.valueOf(personName) }, null, null, null);
		int columnIndex = databaseQueryResult.getColumnIndex(COLUMN_PEOPLE_ID);
		// Each matching row overwrites person_id, so with duplicate names the last row the cursor
		// returns wins; no match leaves -1.
		for (databaseQueryResult.moveToFirst(); !databaseQueryResult
				.isAfterLast(); databaseQueryResult.moveToNext()) {
			person_id = databaseQueryResult.getInt(columnIndex);
		}
		databaseQueryResult.close();
		return person_id;
	}

	public ArrayList<Gift> getGifts(int person_id) {
		ArrayList<Gift> gifts = new ArrayList<Gift>();
		database = DBHelper.getReadableDatabase();
		// Filters on person_id only, so gifts with a null person_id never appear in this list.
		Cursor databaseQueryResult = database.query(DATABASE_TABLE_GIFTS,
				new String[] { COLUMN_GIFT_ID, COLUMN_GIFT_NAME,
						COLUMN_GIFT_FOR, COLUMN_GIFT_PRICE, COLUMN_GIFT_PLACE,
						COLUMN_GIFT_BOUGHT, COLUMN_GIFT_PHOTO },
				COLUMN_GIFT_PERSON_ID + "=" + person_id, null, null, null, null);
		databaseQueryResult.moveToFirst();
		int columnIndex = databaseQueryResult.getColumnIndex(COLUMN_GIFT_NAME);
		int columnIdIndex = databaseQueryResult.getColumnIndex(COLUMN_GIFT_ID);
		int columnForIndex = databaseQueryResult.getColumnIndex(COLUMN_GIFT_FOR);
		int columnPriceIndex = databaseQueryResult
				.getColumnIndex(COLUMN_GIFT_PRICE);
		int columnPlaceIndex = databaseQueryResult
				.getColumnIndex(COLUMN_GIFT_PLACE);
		int columnBoughtIndex = databaseQueryResult
				.getColumnIndex(COLUMN_GIFT_BOUGHT);
		int columnPhotoIndex = databaseQueryResult
				.getColumnIndex(COLUMN_GIFT_PHOTO);
		Gift gift;
		// On an empty result isAfterLast is already true, so the loop runs zero times and an empty
		// list comes back.
		for (; !databaseQueryResult
				.isAfterLast(); databaseQueryResult.moveToNext()) {
			gift = new Gift(
					databaseQueryResult.getInt(columnIdIndex),
					databaseQueryResult.getString(columnIndex),
					databaseQueryResult.getString(columnForIndex),
					databaseQueryResult.getFloat(columnPriceIndex),
					databaseQueryResult.getString(columnPlaceIndex),
					databaseQueryResult.getString(columnPhotoIndex));
			// Any stored value above 0 counts as bought, matching the 1 and 0 that the mark
			// methods write.
			gift.setBought(databaseQueryResult
					.getInt(columnBoughtIndex) > 0);
			gifts.add(gift);
		}
		databaseQueryResult.close();
		database.close();
		return gifts;
	}

	public ArrayList<Person> getPeopleList() {
		ArrayList<Person> people = new ArrayList<Person>();
		database = DBHelper.getReadableDatabase();
		Cursor databaseQueryResult = database.query(DATABASE_TABLE_PEOPLE,
				new String[] { COLUMN_PEOPLE_NAME, COLUMN_PEOPLE_ID,
						COLUMN_PEOPLE_AVATAR_ID }, null, null, null, null,
				null);
		databaseQueryResult.moveToFirst();
		int columnIndex = databaseQueryResult
				.getColumnIndex(COLUMN_PEOPLE_NAME);
		int columnIdIndex = databaseQueryResult
				.getColumnIndex(COLUMN_PEOPLE_ID);
		int columnAvatarIndex = databaseQueryResult
				.getColumnIndex(COLUMN_PEOPLE_AVATAR_ID);
		for (; !databaseQueryResult.isAfterLast(); databaseQueryResult
				.moveToNext()) {
			Person p = new Person(databaseQueryResult.getString(columnIndex),
					databaseQueryResult.getInt(columnIdIndex),
					databaseQueryResult.getInt(columnAvatarIndex));
			// Each person triggers a further getGifts query, which reopens and closes the database
			// through the helper while this cursor is still being read.
			p.setPersonGifts(getGifts(p.getId()));
			people.add(p);
		}
		databaseQueryResult.close();
		database.close();
		return people;
	}

	/**
	 * Same column set and mapping as getGifts but with no filter, so gifts without a person are
	 * included too.
	 */
	public ArrayList<Gift> getGiftsList() {
		ArrayList<Gift> gifts = new ArrayList<Gift>();
		database = DBHelper.getReadableDatabase();
		Cursor databaseQueryResult = database.query(DATABASE_TABLE_GIFTS, new String[]{COLUMN_GIFT_ID, COLUMN_GIFT_NAME, COLUMN_GIFT_FOR, COLUMN_GIFT_PRICE, COLUMN_GIFT_PLACE, COLUMN_GIFT_BOUGHT, COLUMN_GIFT_PHOTO}, null, null, null, null, null);
		int columnIndex, columnIdIndex, columnForIndex, columnPriceIndex, columnPlaceIndex, columnBoughtIndex, columnPhotoIndex;

		databaseQueryResult.moveToFirst();
		columnIndex = databaseQueryResult.getColumnIndex(COLUMN_GIFT_NAME);
		columnIdIndex = databaseQueryResult.getColumnIndex(COLUMN_GIFT_ID);
		columnForIndex = databaseQueryResult.getColumnIndex(COLUMN_GIFT_FOR);
		columnPriceIndex = databaseQueryResult.getColumnIndex(COLUMN_GIFT_PRICE);
		columnPlaceIndex = databaseQueryResult.getColumnIndex(COLUMN_GIFT_PLACE);
		columnBoughtIndex = databaseQueryResult.getColumnIndex(COLUMN_GIFT_BOUGHT);
		columnPhotoIndex = databaseQueryResult.getColumnIndex(COLUMN_GIFT_PHOTO);
		Gift gift;
		for(; !databaseQueryResult.isAfterLast(); databaseQueryResult.moveToNext()){
			gift = new Gift(databaseQueryResult.getInt(columnIdIndex), databaseQueryResult.getString(columnIndex),
					databaseQueryResult.getString(columnForIndex), databaseQueryResult.getFloat(columnPriceIndex),
					databaseQueryResult.getString(columnPlaceIndex),databaseQueryResult.getString(columnPhotoIndex));
			gift.setBought(databaseQueryResult.getInt(columnBoughtIndex) > 0 );
			gifts.add(gift);
		}
		databaseQueryResult.close();
		database.close();
		return gifts;
	}

	public Gift getGiftWithId(int gift_id) {
		database = DBHelper.getReadableDatabase();
		Gift gift = null;
		Cursor databaseQueryResult = database.query(DATABASE_TABLE_GIFTS, new String[]{COLUMN_GIFT_ID, COLUMN_GIFT_NAME, COLUMN_GIFT_FOR, COLUMN_GIFT_PRICE, COLUMN_GIFT_PLACE, COLUMN_GIFT_BOUGHT, COLUMN_GIFT_PHOTO}, COLUMN_GIFT_ID + "=" +gift_id, null, null, null, null);
		int columnIndex, columnIdIndex, columnForIndex, columnPriceIndex, columnPlaceIndex, columnBoughtIndex, columnPhotoIndex;
		databaseQueryResult.moveToFirst();
		columnIndex = databaseQueryResult.getColumnIndex(COLUMN_GIFT_NAME);
		columnIdIndex = databaseQueryResult.getColumnIndex(COLUMN_GIFT_ID);
		columnForIndex = databaseQueryResult.getColumnIndex(COLUMN_GIFT_FOR);
		columnPriceIndex = databaseQueryResult.getColumnIndex(COLUMN_GIFT_PRICE);
		columnPlaceIndex = databaseQueryResult.getColumnIndex(COLUMN_GIFT_PLACE);
		columnBoughtIndex = databaseQueryResult.getColumnIndex(COLUMN_GIFT_BOUGHT);
		columnPhotoIndex = databaseQueryResult.getColumnIndex(COLUMN_GIFT_PHOTO);
		// A missing id leaves the cursor empty and the method returns null; only the first row is
		// read.
		if(!databaseQueryResult.isAfterLast()){
			gift = new Gift(databaseQueryResult.getInt(columnIdIndex), databaseQueryResult.getString(columnIndex),
					databaseQueryResult.getString(columnForIndex), databaseQueryResult.getFloat(columnPriceIndex),
					databaseQueryResult.getString(columnPlaceIndex),databaseQueryResult.getString(columnPhotoIndex));
			gift.setBought(databaseQueryResult.getInt(columnBoughtIndex) > 0 );
		}
		databaseQueryResult.close();
		database.close();
		return gift;
	}
	public void markGiftAsBought(int gift_id) {
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_GIFT_BOUGHT, 1);
		database = DBHelper.getWritableDatabase();
		// The id is concatenated into the where clause; no row changes when no gift has it.
		database.update(DATABASE_TABLE_GIFTS, cv, COLUMN_GIFT_ID + "=" + gift_id, null);
		database.close();
	}
	public void markGiftAsNotBought(int gift_id) {
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_GIFT_BOUGHT, 0);
		database = DBHelper.getWritableDatabase();
		database.update(DATABASE_TABLE_GIFTS, cv, COLUMN_GIFT_ID + "=" + gift_id, null);
		database.close();
	}
	public void deleteGift(int gift_id){
		database = DBHelper.getWritableDatabase();
		// howMany is 0 when the id matches nothing.
		int howMany = database.delete(DATABASE_TABLE_GIFTS, COLUMN_GIFT_ID + "=" + gift_id, null);
		Log.v("DELETED_GIFTS_NUMBER", ""+howMany);
		database.close();
	}
	public void deletePerson(int person_id){
		database = DBHelper.getWritableDatabase();
		// Removes only the person row; their gifts keep their person_id and for values, so callers
		// delete the gifts first, as FriendsAdapter does.
		int howMany = database.delete(DATABASE_TABLE_PEOPLE, COLUMN_PEOPLE_ID + "=" + person_id, null);
		Log.v("DELETED_PEOPLE_NUMBER", ""+howMany);
		database.close();
	}
	/**
	 * Every column is overwritten except for and person_id, which change only when personName is
	 * non-empty; an empty name keeps the gift's current person.
	 */
	public void updateGiftInformation(int gift_id, String giftName, String personName, String place, float price, String image, boolean bought, String fileName){
		database = DBHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(COLUMN_GIFT_NAME, giftName);
		contentValues.put(COLUMN_GIFT_BOUGHT, bought ? 1 : 0);
		contentValues.put(COLUMN_GIFT_PLACE, place);
		contentValues.put(COLUMN_GIFT_PRICE, price);
		contentValues.put(COLUMN_GIFT_PHOTO, fileName);
		if(personName.length()>0){
			contentValues.put(COLUMN_GIFT_FOR, personName);
			int personId = getPersonId(personName);
			if(personId == -1){
				// As in insertGift, a name with no person row first gets a new person with avatar
				// -1.
				insertPerson(personName, -1);
				personId = getPersonId(personName);
			}
			contentValues.put(COLUMN_GIFT_PERSON_ID, personId);
		}
		database.update(DatabaseAdapter.DATABASE_TABLE_GIFTS, contentValues, COLUMN_GIFT_ID + "=" + gift_id, null);
		database.close();
	}

	/**
	 * Closes whichever connection the last method stored in the field.
	 */
	public void close() {
		database.close();
	}
}
