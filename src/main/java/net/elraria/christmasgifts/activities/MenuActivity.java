/*
 * Base activity for screens that follow the app settings: onCreate reads the appsettings
 * preferences, locks the screen to portrait when the rotation flag is set and swaps the resource
 * locale for the chosen language. It also supplies the options menu, whose settings item opens
 * SettingsActivity. GiftDetailsActivity and MainListActivity use its preference keys and call
 * super.onCreate before setContentView, so their layouts load with the chosen locale.
 */
package net.elraria.christmasgifts.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import java.util.Locale;

import net.elraria.christmasgifts.R;

public class MenuActivity extends Activity {
	
	protected static final String SETTINGS_NAME = "appsettings";
	protected static final String VIEW_ROTATING = "changeDisplay";
	protected static final String LANGUAGE_PREF = "applang";
	protected static final String PASSWORD_SET = "password";
	protected static final String CURRENCY = "currency";
	protected static final String PASSWORD_PROTECTED = "passwordProtection";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		SharedPreferences pref = getSharedPreferences(SETTINGS_NAME, MODE_PRIVATE);
		boolean changeViewDisplay = pref.getBoolean(VIEW_ROTATING, false);
		if(changeViewDisplay)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Any value other than EN, PL or DE, including the "none" default, leaves the device
		// locale in place.
		String appLang = pref.getString(LANGUAGE_PREF, "none");
		Configuration config = getResources().getConfiguration(); 
		if (appLang.equals("EN"))
                	config.locale = new Locale("en");
		else if (appLang.equals("PL"))
                	config.locale = new Locale("pl", "PL");
		else if(appLang.equals("DE"))
			config.locale = new Locale("de");
		
		getResources().updateConfiguration(config, getResources().getDisplayMetrics());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		
		boolean result = true;
		// The settings item is handled here and reports true; every other item goes to the
		// Activity default.
		if(item.getItemId() == R.id.menu_settings)
		{
			goToSettings();
		}
		else
		{
			result = super.onMenuItemSelected(featureId, item);
		}
		
		return result;
	}

	private void goToSettings() {
		Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
		startActivity(intent);
		
	}
}
