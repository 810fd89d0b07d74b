/*
 * Checks the data layer under Robolectric: SQL built by GiftSQLBuilder is inserted and read back
 * field by field, the person details screen inflates its layout, and DataManager.configure loads
 * people with their own gifts plus the full gift list.
 */
package net.elraria.christmasgifts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.elraria.christmasgifts.activities.PersonDetailsActivity;
import net.elraria.christmasgifts.data.DataManager;
import net.elraria.christmasgifts.data.DatabaseAdapter;
import net.elraria.christmasgifts.data.Gift;
import net.elraria.christmasgifts.data.Person;
import net.elraria.christmasgifts.database.GiftSQLBuilder;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

	@Test
	public void generatedSqlInsertsTheGiftItDescribes() throws Exception {
		// The app is launched before DataManager is used, as in each test here that touches the
		// database.
		StartTest.launch();
		DatabaseAdapter db = DataManager.getInstance().getDbAdapter();
		// The apostrophe in the name checks that the generated SQL quotes text values.
		db.insertGiftSql(GiftSQLBuilder.generateGift("Bob's scarf", "Bob", 12.5f, "Market", "scarf.jpg"));
		// The nulls for person, place and image are read back below: the person as an empty
		// string, the image as null.
		db.insertGiftSql(GiftSQLBuilder.generateGift("Card", null, 0f, null, null));

		// Rows come back in insertion order, so index 0 is the scarf.
		ArrayList<Gift> gifts = db.getGiftsList();
		assertEquals(2, gifts.size());
		assertEquals("Bob's scarf", gifts.get(0).getName());
		assertEquals("Bob", gifts.get(0).getForWhom());
		assertEquals(12.5f, gifts.get(0).getPrice(), 0.001);
		assertEquals("Market", gifts.get(0).getPlaceYouFoundIt());
		assertEquals("scarf.jpg", gifts.get(0).getImage());
		assertEquals("Card", gifts.get(1).getName());
		assertEquals("", gifts.get(1).getForWhom());
		assertEquals(0f, gifts.get(1).getPrice(), 0);
		assertNull(gifts.get(1).getImage());
	}

	@Test
	public void personDetailsOpensWithItsLayout() {
		Activity details = Robolectric.setupActivity(PersonDetailsActivity.class);
		ViewGroup content = (ViewGroup) details.findViewById(android.R.id.content);
		assertEquals(FrameLayout.class, content.getChildAt(0).getClass());
		assertEquals(0, ((ViewGroup) content.getChildAt(0)).getChildCount());
	}

	@Test
	public void configureLoadsPeopleWithTheirGiftsAndAllGifts() throws Exception {
		StartTest.launch();
		DataManager manager = DataManager.getInstance();
		DatabaseAdapter db = manager.getDbAdapter();
		db.insertPerson("Anna", 2);
		// The arguments are name, person, place, price text, image and bought flag; the card has
		// no person, so it belongs to nobody's list.
		db.insertGift("Scarf", "Anna", "", "5", "", false);
		db.insertGift("Card", "", "", "1", "", false);
		manager.configure(Robolectric.setupActivity(Activity.class).getApplicationContext());

		ArrayList<Person> people = manager.getPeople();
		assertEquals(1, people.size());
		assertEquals("Anna", people.get(0).getPersonName());
		assertEquals(1, people.get(0).getPersonGifts().size());
		assertEquals("Scarf", people.get(0).getPersonGifts().get(0).getName());
		assertEquals(2, manager.getGifts().size());
	}
}
