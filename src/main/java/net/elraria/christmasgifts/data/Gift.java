/*
 * Holds one gift's details as a plain mutable record, filled through the constructors or the
 * setters. getForWhom and isBought turn unset values into an empty string or false, so callers
 * that read them need no null checks.
 */
package net.elraria.christmasgifts.data;

public class Gift {
	/**
	 * Set only by the six-argument constructor and has no setter, so gifts made through the other
	 * constructors keep id 0.
	 */
	private int id;
	private String name;
	private String forWhom;
	private float price;
	private String placeYouFoundIt;
	private String image;
	/**
	 * Boxed so that "never set" stays null, which isBought reads as not bought.
	 */
	private Boolean bought;


	public Gift(String name) {
		this.name = name;
	}

	public Gift(String name, String forWhom) {
		this.name = name;
		this.forWhom = forWhom;
	}

	public Gift() {

	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getPlaceYouFoundIt() {
		return placeYouFoundIt;
	}

	public void setPlaceYouFoundIt(String placeYouFoundIt) {
		this.placeYouFoundIt = placeYouFoundIt;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public String getForWhom() {
		return forWhom == null ? "" : forWhom;
	}

	public void setForWhom(String forWhom) {
		this.forWhom = forWhom;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public Gift(int id, String name, String forWhom, float price,
			String placeYouFoundIt, String image) {
		this.id = id;
		this.name = name;
		this.forWhom = forWhom;
		this.price = price;
		this.placeYouFoundIt = placeYouFoundIt;
		this.image = image;
	}


	public void setBought(boolean bought) {
		// Autoboxing stores a non-null Boolean, so after any call here the field is never null
		// again.
		this.bought = bought;
	}

	public boolean isBought() {
		return bought == null ? false : bought;
	}

}
