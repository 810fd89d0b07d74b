package net.elraria.christmasgifts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import net.elraria.christmasgifts.activities.MainListActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** Starts the launcher activity that the manifest names, as the device would. */
	static Activity launch() throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
		Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, launch).setup().get();
	}

	/** Waits up to millis for the splash timer, then returns the next screen started, or null. */
	static Intent nextStarted(Activity activity, long millis) throws Exception {
		for (long end = System.currentTimeMillis() + millis;; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null || System.currentTimeMillis() > end)
				return next;
		}
	}

	/** Clicks a view and runs what the click posted, as a dialog's buttons do. */
	static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the app, taps its splash and opens the list screen it starts. */
	static MainListActivity openList() throws Exception {
		return openList(launch());
	}

	static MainListActivity openList(Activity splash) {
		splash.findViewById(R.id.splash_background).performClick();
		Intent next = shadowOf(splash).getNextStartedActivity();
		return Robolectric.buildActivity(MainListActivity.class, next).setup().get();
	}

	/** Shows the tab with this tag ("PEOPLE" or "GIFTS") and returns its content. */
	static View tab(Activity list, String tag) {
		TabHost tabHost = (TabHost) list.findViewById(R.id.tabhost);
		tabHost.setCurrentTabByTag(tag);
		return tabHost.getCurrentView();
	}

	static String indicator(TabHost tabHost, String tag) {
		return ((TextView) shadowOf(shadowOf(tabHost).getSpecByTag(tag)).getIndicatorAsView()).getText().toString();
	}

	@Test
	public void launcherOpensTheListWithPeopleAndGiftsTabs() throws Exception {
		Activity splash = launch();
		assertEquals(MainActivity.class, splash.getClass());
		Intent next = nextStarted(splash, 5000);
		assertEquals(MainListActivity.class.getName(), next.getComponent().getClassName());
		assertNull(nextStarted(splash, 200));
		assertTrue(splash.isFinishing());

		// A tap on the splash opens the list at once, and the timer then opens no second one.
		splash = launch();
		splash.findViewById(R.id.splash_background).performClick();
		assertEquals(next.getComponent(), shadowOf(splash).getNextStartedActivity().getComponent());
		assertNull(nextStarted(splash, 1500));

		// A splash turned with the screen is made again, and only the new one opens the list.
		ActivityController<MainActivity> turned = Robolectric.buildActivity(MainActivity.class).setup().recreate();
		assertEquals(next.getComponent(), nextStarted(turned.get(), 5000).getComponent());
		assertNull(nextStarted(turned.get(), 1500));

		MainListActivity list = Robolectric.buildActivity(MainListActivity.class, next).setup().get();
		TabHost tabHost = (TabHost) list.findViewById(R.id.tabhost);
		assertEquals("People", indicator(tabHost, "PEOPLE"));
		assertEquals("Gifts", indicator(tabHost, "GIFTS"));
		assertTrue(tabHost.getCurrentView().findViewById(R.id.friends_listView) != null);
		tabHost.setCurrentTabByTag("GIFTS");
		assertTrue(tabHost.getCurrentView().findViewById(R.id.gifts_listView) != null);
	}
}
