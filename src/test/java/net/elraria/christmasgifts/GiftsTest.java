/*
 * Drives the gift screens through the UI under Robolectric: adding a gift from the gifts tab and
 * from a person's row, editing and price parsing, deleting from the details screen and from list
 * rows, the bought tick in rows, and picking a photo. Each test opens the list through StartTest,
 * clicks views, reads the next started intent to build the details screen, then checks the stored
 * rows through DataManager's database adapter. Gallery is a content provider registered by the
 * photo test that answers image picks with a file path.
 */
package net.elraria.christmasgifts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import net.elraria.christmasgifts.activities.GiftDetailsActivity;
import net.elraria.christmasgifts.activities.MainListActivity;
import net.elraria.christmasgifts.data.DataManager;
import net.elraria.christmasgifts.data.DatabaseAdapter;
import net.elraria.christmasgifts.data.Gift;
import net.elraria.christmasgifts.data.Person;

@RunWith(RobolectricTestRunner.class)
public class GiftsTest {

	/**
	 * Every database read in these tests goes through the adapter DataManager holds, so it sees
	 * what the screens stored.
	 */
	static DatabaseAdapter db() {
		return DataManager.getInstance().getDbAdapter();
	}

	static ListView giftsList(Activity list) {
		// Switching to the gifts tab first makes its content the current view, where the list
		// lives.
		return (ListView) StartTest.tab(list, "GIFTS").findViewById(R.id.gifts_listView);
	}

	static View giftRow(Activity list, int position) {
		ListView gifts = giftsList(list);
		// A null convertView makes the adapter build a fresh row, with the listeners it attaches,
		// without the list having laid it out.
		return gifts.getAdapter().getView(position, null, gifts);
	}

	/** Opens the gift details screen that the last click started. */
	static GiftDetailsActivity openDetails(Activity from) {
		// The click only queued the intent; building the activity from it hands the new screen the
		// same extras the app sent.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(GiftDetailsActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(GiftDetailsActivity.class, intent).setup().get();
	}

	static EditText field(Activity details, int id) {
		return (EditText) details.findViewById(id);
	}

	static void assertListStarted(Activity from) {
		// Reading the next start also removes it, so repeated calls check separate starts.
		assertEquals(MainListActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	static Person person(String name) {
		// Reads straight from the database, so it returns null when no person has exactly this
		// name.
		for (Person person : db().getPeopleList())
			if (person.getPersonName().equals(name))
				return person;
		return null;
	}

	@Test
	public void addGiftFromGiftsTabAndFromAPerson() throws Exception {
		MainListActivity list = StartTest.openList();
		StartTest.click(StartTest.tab(list, "GIFTS").findViewById(R.id.add_gift_button));
		GiftDetailsActivity details = openDetails(list);
		field(details, R.id.gift_name_text).setText("Scarf");
		// A touch down on the person field, not a click, is what opens the person picker dialog.
		field(details, R.id.forWhom_text).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(picker.isShowing());
		// Runs what opening the dialog posted before the name is typed, so that work cannot
		// replace the name afterwards.
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) picker.findViewById(R.id.person_name_et)).setText("Aunt");
		StartTest.click(picker.findViewById(R.id.save_person_button));
		assertEquals("Aunt", field(details, R.id.forWhom_text).getText().toString());
		// Saving in the picker stores the person at once, before the gift itself is saved.
		assertTrue(db().getPersonId("Aunt") >= 0);
		field(details, R.id.giftprice_text).setText("12.5");
		field(details, R.id.giftplace_text).setText("Market");
		// radio0 marks the gift as bought, as the isBought check below shows.
		details.findViewById(R.id.radio0).performClick();
		StartTest.click(details.findViewById(R.id.save_gift_button));
		assertEquals("Gift saved", ShadowToast.getTextOfLatestToast());
		assertListStarted(details);

		// A fresh list screen is opened so its rows reflect what was saved.
		list = StartTest.openList();
		assertEquals(1, giftsList(list).getAdapter().getCount());
		Gift scarf = person("Aunt").getPersonGifts().get(0);
		assertEquals("Scarf", scarf.getName());
		assertEquals(12.5f, scarf.getPrice(), 0.001);
		assertEquals("Market", scarf.getPlaceYouFoundIt());
		assertTrue(scarf.isBought());

		ExpandableListView people = PeopleTest.friendsList(list);
		// Group 0 is Aunt; the add button in her row opens the details screen with her name
		// already filled in.
		StartTest.click(people.getExpandableListAdapter().getGroupView(0, true, null, people).findViewById(R.id.add_gift_to_person));
		details = openDetails(list);
		assertEquals("Aunt", field(details, R.id.forWhom_text).getText().toString());
		field(details, R.id.gift_name_text).setText("Gloves");
		// Saved with no price or place, the second gift still joins Aunt's list.
		StartTest.click(details.findViewById(R.id.save_gift_button));
		assertEquals(2, person("Aunt").getPersonGifts().size());
	}

	@Test
	public void editGiftShowsItAndUpdatesIt() throws Exception {
		// The currency is stored before launch so the details screen shows prices with it.
		SettingsTest.prefs(Robolectric.setupActivity(Activity.class)).edit().putString("currency", "EUR").commit();
		MainListActivity list = PeopleTest.openListWithAnnaAndBob();
		StartTest.click(giftRow(list, 0));
		GiftDetailsActivity details = openDetails(list);
		assertEquals("Scarf", field(details, R.id.gift_name_text).getText().toString());
		assertEquals("Anna", field(details, R.id.forWhom_text).getText().toString());
		// The stored 12.5 is shown with the currency appended.
		assertEquals("12.5 EUR", field(details, R.id.giftprice_text).getText().toString());
		assertEquals("Market", field(details, R.id.giftplace_text).getText().toString());

		int id = db().getGiftsList().get(0).getId();
		// Each radio click writes the bought state at once, without the save button.
		details.findViewById(R.id.radio1).performClick();
		assertFalse(db().getGiftWithId(id).isBought());
		details.findViewById(R.id.radio0).performClick();
		assertTrue(db().getGiftWithId(id).isBought());
		field(details, R.id.gift_name_text).setText("Red scarf");
		field(details, R.id.giftprice_text).setText("20.5 EUR");
		StartTest.click(details.findViewById(R.id.save_gift_button));
		assertEquals("Red scarf", db().getGiftWithId(id).getName());
		assertEquals(20.5f, db().getGiftWithId(id).getPrice(), 0.001);
		assertListStarted(details);

		ExpandableListView people = PeopleTest.friendsList(list);
		// Child 1 of Anna is the book, stored with price 0.
		StartTest.click(people.getExpandableListAdapter().getChildView(0, 1, true, null, people));
		details = openDetails(list);
		assertEquals("Book", field(details, R.id.gift_name_text).getText().toString());
		// A price of 0 is shown as --, and saving that text stores 0 again.
		assertEquals("--", field(details, R.id.giftprice_text).getText().toString());
		StartTest.click(details.findViewById(R.id.save_gift_button));
		assertEquals(0f, db().getGiftsList().get(1).getPrice(), 0);

		// A price after the currency, or with a decimal comma, keeps its number; an empty one is 0.
		field(details, R.id.giftprice_text).setText("EUR 7,5");
		StartTest.click(details.findViewById(R.id.save_gift_button));
		assertEquals(7.5f, db().getGiftsList().get(1).getPrice(), 0.001);
		field(details, R.id.giftprice_text).setText("");
		StartTest.click(details.findViewById(R.id.save_gift_button));
		assertEquals(0f, db().getGiftsList().get(1).getPrice(), 0);
		// Each save above queued a start of the list screen that was never read; clearing them
		// lets openDetails find the add screen.
		shadowOf(details).clearNextStartedActivities();
		StartTest.click(StartTest.tab(list, "GIFTS").findViewById(R.id.add_gift_button));
		details = openDetails(list);
		field(details, R.id.gift_name_text).setText("Pen");
		// The digit is appended to whatever the new screen put in the price field, and saving must
		// still recover 3.
		field(details, R.id.giftprice_text).append("3");
		StartTest.click(details.findViewById(R.id.save_gift_button));
		// Gifts come back in insertion order, so the pen is index 2.
		assertEquals(3f, db().getGiftsList().get(2).getPrice(), 0.001);
	}

	@Test
	public void deleteGiftFromItsScreenAndFromRows() throws Exception {
		MainListActivity list = PeopleTest.openListWithAnnaAndBob();
		StartTest.click(giftRow(list, 0));
		GiftDetailsActivity details = openDetails(list);
		StartTest.click(details.findViewById(R.id.delete_gift_button));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// On a stored gift the delete button asks before deleting anything.
		assertEquals("Delete this gift?", shadowOf(confirm).getMessage());
		StartTest.click(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals(1, db().getGiftsList().size());
		assertListStarted(details);
		// A screen still open on the deleted gift deletes nothing more and goes back.
		details = Robolectric.buildActivity(GiftDetailsActivity.class, details.getIntent()).setup().get();
		StartTest.click(details.findViewById(R.id.delete_gift_button));
		StartTest.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals(1, db().getGiftsList().size());
		assertListStarted(details);

		list = StartTest.openList();
		ListView gifts = giftsList(list);
		// The same row's delete button is clicked twice: first declined, then confirmed.
		View delete = gifts.getAdapter().getView(0, null, gifts).findViewById(R.id.gift_row_delete);
		StartTest.click(delete);
		StartTest.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
		assertEquals(1, db().getGiftsList().size());
		StartTest.click(delete);
		StartTest.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals(0, db().getGiftsList().size());
		// The adapter already held by the list view drops the row without the screen being
		// reopened.
		assertEquals(0, gifts.getAdapter().getCount());

		// Bob is group 1, so his only gift is child 0 of that group.
		db().insertGift("Tie", "Bob", "", "3", "", false);
		list = StartTest.openList();
		ExpandableListView people = PeopleTest.friendsList(list);
		StartTest.click(people.getExpandableListAdapter().getChildView(1, 0, true, null, people).findViewById(R.id.gift_row_delete));
		StartTest.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals(0, db().getGiftsList().size());
		assertEquals(0, people.getExpandableListAdapter().getChildrenCount(1));

		StartTest.click(StartTest.tab(list, "GIFTS").findViewById(R.id.add_gift_button));
		details = openDetails(list);
		// For a gift never saved, the same button asks to leave instead, and confirming stores
		// nothing.
		StartTest.click(details.findViewById(R.id.delete_gift_button));
		confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Leave without saving?", shadowOf(confirm).getMessage());
		StartTest.click(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
		assertListStarted(details);
		assertEquals(0, db().getGiftsList().size());
	}

	@Test
	public void boughtCheckBoxInARowStoresTheState() throws Exception {
		MainListActivity list = PeopleTest.openListWithAnnaAndBob();
		// Row 1 is the book, stored not bought.
		CheckBox bought = (CheckBox) giftRow(list, 1).findViewById(R.id.gift_bought_checkbox);
		assertFalse(bought.isChecked());
		bought.performClick();
		assertTrue(db().getGiftsList().get(1).isBought());
		// A row built anew reads the stored state, so the tick survives rebuilding.
		assertTrue(((CheckBox) giftRow(list, 1).findViewById(R.id.gift_bought_checkbox)).isChecked());
		bought.performClick();
		assertFalse(db().getGiftsList().get(1).isBought());

		// A person's gift row built again, as on collapsing and expanding, shows the tick.
		ExpandableListView people = PeopleTest.friendsList(list);
		((CheckBox) people.getExpandableListAdapter().getChildView(0, 1, true, null, people).findViewById(R.id.gift_bought_checkbox)).performClick();
		assertTrue(((CheckBox) people.getExpandableListAdapter().getChildView(0, 1, true, null, people).findViewById(R.id.gift_bought_checkbox)).isChecked());
	}

	/**
	 * The gallery's part: answers the DATA column with the path of a picked image file, gives no
	 * cursor for "none" and no DATA column for "other".
	 */
	public static class Gallery extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider instance itself; the test sets it before
		 * registering the provider.
		 */
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			if (uri.getPath().equals("/none"))
				return null;
			// For /other the single column is _id, so a lookup of DATA in this cursor finds no
			// column.
			MatrixCursor cursor = new MatrixCursor(new String[] { uri.getPath().equals("/other") ? "_id" : MediaStore.Images.Media.DATA });
			// Exactly one row, so the first row read is the picked file.
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public boolean onCreate() { return true; }
		@Override
		public String getType(Uri uri) { return "image/jpeg"; }
		@Override
		public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void pickedPhotoIsScaledShownAndSavedWithTheGift() throws Exception {
		MainListActivity list = StartTest.openList();
		File picked = new File(list.getCacheDir(), "picked.jpg");
		// A 2400 by 1600 JPEG is written into the cache directory as the file the gallery will
		// return.
		ImageIO.write(new BufferedImage(2400, 1600, BufferedImage.TYPE_INT_RGB), "jpg", picked);
		Gallery.path = picked.getAbsolutePath();
		Robolectric.setupContentProvider(Gallery.class, "gallery");

		StartTest.click(StartTest.tab(list, "GIFTS").findViewById(R.id.add_gift_button));
		GiftDetailsActivity details = openDetails(list);
		ImageView photo = (ImageView) details.findViewById(R.id.gift_imageView);
		photo.performClick();
		Intent pick = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		// Delivers the result as if the gallery had returned this URI to the pick request.
		shadowOf(details).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/1")));
		Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
		// Both sides end four times smaller, 2400 to 600 and 1600 to 400, keeping the 3:2 shape.
		assertEquals(600, shown.getWidth());
		assertEquals(400, shown.getHeight());
		// A pick from a provider with no cursor or no DATA column keeps the photo shown.
		shadowOf(details).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/none")));
		shadowOf(details).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/other")));
		assertEquals(shown, ((BitmapDrawable) photo.getDrawable()).getBitmap());

		field(details, R.id.gift_name_text).setText("Frame");
		StartTest.click(details.findViewById(R.id.save_gift_button));
		// The gift stores a file name, and the file it names in the app's files directory must not
		// be empty.
		String fileName = db().getGiftsList().get(0).getImage();
		assertTrue(fileName.endsWith(".jpg"));
		assertTrue(new File(details.getFilesDir(), fileName).length() > 0);

		list = StartTest.openList();
		StartTest.click(giftRow(list, 0));
		photo = (ImageView) openDetails(list).findViewById(R.id.gift_imageView);
		// Reopening the saved gift loads its photo back from that file.
		assertTrue(((BitmapDrawable) photo.getDrawable()).getBitmap() != null);

		// A second gift given another photo gets a file of its own, and the first keeps its photo.
		ImageIO.write(new BufferedImage(1600, 1600, BufferedImage.TYPE_INT_RGB), "jpg", picked);
		StartTest.click(StartTest.tab(list, "GIFTS").findViewById(R.id.add_gift_button));
		details = openDetails(list);
		details.findViewById(R.id.gift_imageView).performClick();
		shadowOf(details).receiveResult(shadowOf(details).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/2")));
		field(details, R.id.gift_name_text).setText("Vase");
		StartTest.click(details.findViewById(R.id.save_gift_button));
		assertFalse(fileName.equals(db().getGiftsList().get(1).getImage()));
		list = StartTest.openList();
		StartTest.click(giftRow(list, 0));
		shown = ((BitmapDrawable) ((ImageView) openDetails(list).findViewById(R.id.gift_imageView)).getDrawable()).getBitmap();
		// The first gift still shows 600 by 400, not a square, so its own file was left alone.
		assertEquals(600, shown.getWidth());
		assertEquals(400, shown.getHeight());
	}
}
