/*
 * Exercises the people tab: the expandable list of people with their avatars and gifts, the
 * add-person dialog with its name spinner, avatar arrows and name checks, and deleting a person
 * with their gifts after a confirmation. openListWithAnnaAndBob gives several tests the same two
 * people, and GiftsTest reuses it and friendsList.
 */
package net.elraria.christmasgifts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import net.elraria.christmasgifts.activities.MainListActivity;
import net.elraria.christmasgifts.data.DataManager;
import net.elraria.christmasgifts.data.DatabaseAdapter;
import net.elraria.christmasgifts.data.Person;

@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

	/** Starts the app, stores Anna (avatar 3) with a bought scarf and a book, and Bob, then opens the list. */
	static MainListActivity openListWithAnnaAndBob() throws Exception {
		// The list is opened from this same splash after the inserts, so the new list screen loads
		// these rows.
		Activity splash = StartTest.launch();
		DatabaseAdapter db = DataManager.getInstance().getDbAdapter();
		db.insertPerson("Anna", 3);
		// The arguments are name, person, place, price text, image and bought flag.
		db.insertGift("Scarf", "Anna", "Market", "12.5", "", true);
		db.insertGift("Book", "Anna", "", "0", "", false);
		db.insertPerson("Bob", 0);
		return StartTest.openList(splash);
	}

	static ExpandableListView friendsList(Activity list) {
		// The people tab is made current first; its content holds the expandable list.
		return (ExpandableListView) StartTest.tab(list, "PEOPLE").findViewById(R.id.friends_listView);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static int shownResource(ImageView view) {
		// An image view here may show its picture as drawable or as background, so the drawable is
		// tried first and the resource it came from is returned.
		return shadowOf(view.getDrawable() != null ? view.getDrawable() : view.getBackground()).getCreatedFromResId();
	}

	static ArrayList<Person> people() {
		return DataManager.getInstance().getDbAdapter().getPeopleList();
	}

	@Test
	public void peopleAreListedWithAvatarsAndExpandToTheirGifts() throws Exception {
		ExpandableListView list = friendsList(openListWithAnnaAndBob());
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertEquals(2, adapter.getGroupCount());
		View anna = adapter.getGroupView(0, false, null, list);
		assertEquals("Anna", text(anna, R.id.personName));
		// Collapsed, the row's check_all_bought image shows Anna's avatar drawable buzia05.
		assertEquals(R.drawable.buzia05, shownResource((ImageView) anna.findViewById(R.id.check_all_bought)));

		// A click on the group row expands it, as a tap would.
		list.performItemClick(anna, 0, adapter.getGroupId(0));
		assertTrue(list.isGroupExpanded(0));
		View expanded = adapter.getGroupView(0, true, null, list);
		// The expanded row counts her gifts, and Bob's row with none shows the empty text instead.
		assertEquals("has 2 gifts", text(expanded, R.id.person_will_gets));
		assertEquals(R.drawable.buzia05, shownResource((ImageView) expanded.findViewById(R.id.person_icon)));
		View scarf = adapter.getChildView(0, 0, false, null, list);
		assertEquals("Scarf", text(scarf, R.id.gift_name));
		// The scarf was stored bought and the book not, so only the first child is ticked.
		assertTrue(((CheckBox) scarf.findViewById(R.id.gift_bought_checkbox)).isChecked());
		assertFalse(((CheckBox) adapter.getChildView(0, 1, true, null, list).findViewById(R.id.gift_bought_checkbox)).isChecked());
		assertEquals("No gifts yet", text(adapter.getGroupView(1, true, null, list), R.id.person_will_gets));

		// A gift for a name not yet stored stores that person with no avatar (-1).
		DataManager.getInstance().getDbAdapter().insertGift("Tie", "Carl", "", "3", "", false);
		// A new list screen is opened so the person stored with the gift is read again.
		list = friendsList(StartTest.openList());
		adapter = list.getExpandableListAdapter();
		assertEquals("Carl", text(adapter.getGroupView(2, false, null, list), R.id.personName));
		// With avatar -1 the icon gets no drawable at all.
		assertNull(((ImageView) adapter.getGroupView(2, true, null, list).findViewById(R.id.person_icon)).getDrawable());
	}

	@Test
	public void addPersonDialogStoresNameAndAvatar() throws Exception {
		MainListActivity list = StartTest.openList();
		StartTest.click(StartTest.tab(list, "PEOPLE").findViewById(R.id.add_friend_button));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		Spinner kinds = (Spinner) dialog.findViewById(R.id.person_type_spinner);
		// Picking spinner item 1 fills the name field only once the main looper runs the posted
		// selection.
		kinds.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		EditText name = (EditText) dialog.findViewById(R.id.person_name_et);
		assertEquals("Dad", name.getText().toString());

		View previous = dialog.findViewById(R.id.icon_prev);
		View next = dialog.findViewById(R.id.icon_next);
		// One step back and sixteen forward are expected to end on buzia16, and one more step back
		// on buzia15.
		previous.performClick();
		for (int i = 0; i < 16; i++)
			next.performClick();
		assertEquals(R.drawable.buzia16, shownResource((ImageView) dialog.findViewById(R.id.persons_avatar)));
		previous.performClick();
		assertEquals(R.drawable.buzia15, shownResource((ImageView) dialog.findViewById(R.id.persons_avatar)));
		StartTest.click(dialog.findViewById(R.id.save_person_button));

		assertFalse(dialog.isShowing());
		assertEquals(1, people().size());
		assertEquals("Dad", people().get(0).getPersonName());
		// The avatar kept is 13 while buzia15 is shown, just as avatar 3 showed buzia05 above.
		assertEquals(13, people().get(0).getAvatar_id());
		// The open list already shows the new person, without being rebuilt.
		assertEquals(1, friendsList(list).getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void addPersonRejectsEmptyAndExistingNames() throws Exception {
		MainListActivity list = openListWithAnnaAndBob();
		StartTest.click(StartTest.tab(list, "PEOPLE").findViewById(R.id.add_friend_button));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText name = (EditText) dialog.findViewById(R.id.person_name_et);
		name.setText("");
		// An empty name is refused with a toast and the dialog stays open.
		StartTest.click(dialog.findViewById(R.id.save_person_button));
		assertEquals("Write a name first", ShadowToast.getTextOfLatestToast());
		name.setText("Anna");
		StartTest.click(dialog.findViewById(R.id.save_person_button));
		assertEquals("This person already exists", ShadowToast.getTextOfLatestToast());
		// The existing name is refused too, so neither try stored anyone.
		assertEquals(2, people().size());
		assertTrue(dialog.isShowing());

		StartTest.click(dialog.findViewById(R.id.cancel_person_button));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void deletePersonAsksThenRemovesThemAndTheirGifts() throws Exception {
		ExpandableListView list = friendsList(openListWithAnnaAndBob());
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// The delete view is taken once and clicked twice: first declined, then confirmed.
		View delete = adapter.getGroupView(0, false, null, list).findViewById(R.id.delete_person);

		StartTest.click(delete);
		StartTest.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
		assertEquals(2, people().size());
		assertEquals(2, DataManager.getInstance().getDbAdapter().getGiftsList().size());

		StartTest.click(delete);
		StartTest.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		// Confirming removes Anna and both her gifts, leaving Bob, and the adapter shown drops her
		// group.
		assertEquals(1, people().size());
		assertEquals("Bob", people().get(0).getPersonName());
		assertEquals(0, DataManager.getInstance().getDbAdapter().getGiftsList().size());
		assertEquals(1, adapter.getGroupCount());
	}
}
