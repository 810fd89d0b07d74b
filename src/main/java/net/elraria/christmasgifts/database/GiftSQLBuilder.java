/*
 * Builds the text of an SQL insert into the gifts table from whichever gift fields are present.
 * Each non-null string becomes a quoted literal with its column name. Price is added only when it
 * is greater than zero.
 */
package net.elraria.christmasgifts.database;

public class GiftSQLBuilder {

	public static String generateGift(String name,
			String forWhom, float price,
			String placeYouFound, String image) {
		String insertStatement = "insert into gifts";
		String columns = "(";
		String values = "(";

		if (name != null) {
			columns += "name,";
			// Doubling each quote keeps the value a single SQL string literal, e.g. O'Neil is
			// written as 'O''Neil'.
			values += "'" + name.replace("'", "''") + "',";
		}

		if (forWhom != null) {
			columns += "for,";
			values += "'" + forWhom.replace("'", "''") + "',";
		}

		if (price > 0) {
			columns += "price,";
			// The float is appended unquoted as a numeric literal, e.g. 12.5f gives 12.5.
			values += price + ",";
		}

		if (placeYouFound != null) {
			columns += "place,";
			values += "'" + placeYouFound.replace("'", "''") + "',";
		}

		// The image file name goes into the gifts table's photo column.
		if (image != null) {
			columns += "photo,";
			values += "'" + image.replace("'", "''") + "',";
		}

		// drop the trailing separator and close the lists
		columns = columns.substring(0, columns.length() - 1) + ")";
		values = values.substring(0, values.length() - 1) + ")";

		insertStatement += columns + " values " + values + ";";

		return insertStatement;
	}
}
