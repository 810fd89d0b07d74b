/*
 * Holds one process-wide instance. Once configure is given a Context, it opens the database and
 * loads every person (with their gifts) and every gift into lists kept in memory.
 */
package net.elraria.christmasgifts.data;

import android.content.Context;

import java.util.ArrayList;

public class DataManager {
	private static final DataManager instance = new DataManager();
	private DatabaseAdapter dbAdapter;
	ArrayList<Person> people;
	ArrayList<Gift> gifts;

	private Context context;

	public static DataManager getInstance() {
		return instance;
	}

	public DatabaseAdapter getDbAdapter() {
		return dbAdapter;
	}

	private DataManager() {
	}
	/**
	 * Must run before getDbAdapter, getPeople or getGifts, which return null until then; calling
	 * it again reloads both lists.
	 */
	public void configure(Context con){
		this.context = con;
		dbAdapter = new DatabaseAdapter(context);
		people = dbAdapter.getPeopleList();
		gifts = dbAdapter.getGiftsList();
	}

	public ArrayList<Person> getPeople() {
		return people;
	}

	public ArrayList<Gift> getGifts() {
		return gifts;
	}
}
