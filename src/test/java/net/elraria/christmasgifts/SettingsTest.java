/*
 * Checks the settings screen and the stored preferences it drives: saving protection, password and
 * currency, keeping a stored password when the field is left empty, the password dialog shown at
 * launch, and the orientation and language that menu screens read. Preferences are read directly
 * from the appsettings file, so each check sees exactly what the screens wrote.
 */
package net.elraria.christmasgifts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import net.elraria.christmasgifts.activities.MainListActivity;
import net.elraria.christmasgifts.activities.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** Picks the settings menu item on a MenuActivity screen and opens the screen it starts. */
	static ActivityController<SettingsActivity> openSettings(Activity from) {
		// The menu item starts the settings screen; its intent is read back and used to build that
		// screen.
		shadowOf(from).clickMenuItem(R.id.menu_settings);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
		// The controller is returned, not the activity, so a test can drive later lifecycle steps
		// such as pause and stop.
		return Robolectric.buildActivity(SettingsActivity.class, intent).setup();
	}

	static void fill(Activity settings, boolean protect, String password, String currency) {
		((CheckBox) settings.findViewById(R.id.settings_on_off)).setChecked(protect);
		((EditText) settings.findViewById(R.id.settings_password_field)).setText(password);
		((EditText) settings.findViewById(R.id.settings_cash)).setText(currency);
	}

	static SharedPreferences prefs(Activity activity) {
		// Mode 0 is MODE_PRIVATE; the file name must match the one the app writes.
		return activity.getSharedPreferences("appsettings", 0);
	}

	@Test
	public void saveButtonStoresProtectionPasswordAndCurrency() throws Exception {
		ActivityController<SettingsActivity> settings = openSettings(StartTest.openList());
		fill(settings.get(), true, "elf", "EUR");
		// button1 is the save button; saving also finishes the screen.
		settings.get().findViewById(R.id.button1).performClick();

		assertEquals("Settings saved", ShadowToast.getTextOfLatestToast());
		assertTrue(settings.get().isFinishing());
		SharedPreferences prefs = prefs(settings.get());
		assertTrue(prefs.getBoolean("passwordProtection", false));
		assertEquals("elf", prefs.getString("password", null));
		assertEquals("EUR", prefs.getString("currency", null));
	}

	@Test
	public void emptyPasswordKeepsTheStoredOneAndBackSavesToo() throws Exception {
		MainListActivity list = StartTest.openList();
		ActivityController<SettingsActivity> settings = openSettings(list);
		fill(settings.get(), true, "elf", "");
		settings.get().findViewById(R.id.button1).performClick();

		settings = openSettings(list);
		// An empty password field leaves the stored elf in place, while protection stays on.
		fill(settings.get(), true, "", "PLN");
		settings.get().findViewById(R.id.button1).performClick();
		assertEquals("elf", prefs(list).getString("password", null));
		assertTrue(prefs(list).getBoolean("passwordProtection", false));

		settings = openSettings(list);
		fill(settings.get(), false, "", "");
		// Back stores the fields too; pausing and stopping then runs the rest of the lifecycle
		// before the check.
		settings.get().onBackPressed();
		settings.pause().stop();
		assertFalse(prefs(list).getBoolean("passwordProtection", true));
		// Unlike the password, an empty currency is stored as empty.
		assertEquals("", prefs(list).getString("currency", null));
	}

	@Test
	public void storedPasswordIsAskedAtStart() throws Exception {
		ActivityController<SettingsActivity> settings = openSettings(StartTest.openList());
		fill(settings.get(), true, "elf", "");
		settings.get().findViewById(R.id.button1).performClick();

		Activity splash = StartTest.launch();
		// With protection on, the launch shows a password dialog instead of moving on.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Back closes the dialog; a tap on the splash then asks again and opens nothing.
		dialog.onBackPressed();
		assertFalse(dialog.isShowing());
		StartTest.click(splash.findViewById(R.id.splash_background));
		assertTrue(dialog.isShowing());
		assertNull(shadowOf(splash).getNextStartedActivity());
		// The dialog's own view is the password field.
		EditText input = (EditText) shadowOf(dialog).getView();
		input.setText("grinch");
		StartTest.click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("Invalid password. Tap the screen to try again.", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
		// Even after 1.5 seconds nothing starts, so the splash timer does not get past a wrong
		// password.
		assertNull(StartTest.nextStarted(splash, 1500));

		// A plain click reopens the dialog straight away.
		splash.findViewById(R.id.splash_background).performClick();
		assertTrue(dialog.isShowing());
		input.setText("elf");
		StartTest.click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		// The right password starts the list and finishes the splash.
		assertEquals(MainListActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());

		splash = StartTest.launch();
		// Cancelling the dialog on a new launch finishes the splash without opening anything.
		StartTest.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void menuScreensApplyStoredOrientationAndLanguage() throws Exception {
		// Preferences are written before launch through a plain activity, since the launched
		// screen reads them when it starts.
		SharedPreferences.Editor editor = prefs(Robolectric.setupActivity(Activity.class)).edit();
		editor.putBoolean("changeDisplay", true).putString("applang", "FR").commit();
		Activity splash = StartTest.launch();
		// changeDisplay set to true locks the screen to portrait.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, splash.getRequestedOrientation());
		// FR is expected to give English, as EN does below.
		assertEquals("en", splash.getResources().getConfiguration().locale.getLanguage());

		editor.putString("applang", "DE").commit();
		// Each launch builds a new splash, so it reads the language code just committed.
		assertEquals("de", StartTest.launch().getResources().getConfiguration().locale.getLanguage());
		editor.putString("applang", "PL").commit();
		assertEquals("pl", StartTest.launch().getResources().getConfiguration().locale.getLanguage());
		editor.putString("applang", "EN").commit();
		assertEquals("en", StartTest.launch().getResources().getConfiguration().locale.getLanguage());
	}
}
