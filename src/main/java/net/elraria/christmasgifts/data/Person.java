/*
 * Represents a person by name, id and avatar id, with an optional list of gifts. getPersonGifts
 * returns a new empty list when none was set, so additions to that result are kept only if it is
 * passed back through setPersonGifts.
 */
package net.elraria.christmasgifts.data;

import java.util.ArrayList;

public class Person {
	private String personName;
	private ArrayList<Gift> personGifts;
	private int id;
	private int avatar_id;

	public Person() {
		
	}
	
	public Person(String name, int id) {
		this.personName = name;
		this.id = id;
	}
	
	public Person(String name, int id, int avatar_id) {
		this.personName = name;
		this.id = id;
		this.avatar_id = avatar_id;
	}
	
	public ArrayList<Gift> getPersonGifts() {
		return personGifts == null ? new ArrayList<Gift>() : personGifts;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonGifts(ArrayList<Gift> personGifts) {
		this.personGifts = personGifts;
	}

	public int getId() {
		return id;
	}

	public int getAvatar_id() {
		return avatar_id;
	}
}
