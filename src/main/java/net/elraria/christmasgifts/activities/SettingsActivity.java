/*
 * Shows and stores the app's settings: a password-protection checkbox with its password field and
 * a currency text field, all kept in one private SharedPreferences file. setupView fills the
 * widgets from the stored values and wires their listeners. saveSettings writes them back, both
 * when the save button is pressed and again in onStop, so leaving the screen another way also
 * keeps the edits. The item-selection callback maps a list position to a language code held in a
 * field.
 */
package net.elraria.christmasgifts.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import net.elraria.christmasgifts.R;

public class SettingsActivity extends Activity implements
		AdapterView.OnItemSelectedListener {
	CheckBox portrait_only;
	CheckBox password_protect;
	Spinner languages;
	Button saveBtn;
	TextView password, curr;
	String lang = "";
	/**
	 * Preferences file name used by every read and write in this activity, together with the keys
	 * below.
	 */
	private static final String SETTINGS_NAME = "appsettings";
	private static final String VIEW_ROTATING = "changeDisplay";
	private static final String LANGUAGE_PREF = "applang";
	private static final String PASSWORD_PROTECTED = "passwordProtection";
	private static final String PASSWORD_SET = "password";
	private static final String CURRENCY = "currency";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.settings);
		setupView();
		SharedPreferences settings = getSharedPreferences(SETTINGS_NAME, MODE_PRIVATE);
		// Read only for the log line below; "none" appears when no language has been stored under
		// this key.
		String language = settings.getString(LANGUAGE_PREF, "none");
		System.err.println("App lang: " + language);
	}

	@Override
	protected void onStop() {
		saveSettings();
		super.onStop();
	}

	private void saveSettings() {

		SharedPreferences settings = getSharedPreferences(SETTINGS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// A checked box with an empty password field changes neither key, so the earlier stored
		// values stay. Unchecking only clears the flag and leaves the old password stored.
		if (password_protect.isChecked()) {
			String passTxt = password.getText().toString();
			if (passTxt != null && passTxt.length() > 0) {
				editor.putString(PASSWORD_SET, passTxt);
				// turn on password protection
				editor.putBoolean(PASSWORD_PROTECTED, true);
			}
		} else {
			// turn off password protection
			editor.putBoolean(PASSWORD_PROTECTED, false);
		}
		
		String currenc = curr.getText().toString();
		if (currenc != null){
			if (currenc.length() > 0){
				editor.putString(CURRENCY, currenc);
			}else{
				editor.putString(CURRENCY, "");
			}
		}
		// commit writes synchronously, so the values are persisted before the save button finishes
		// the activity.
		editor.commit();
	}

	private void setupView() {
		password = (TextView) findViewById(R.id.settings_password_field);
		curr = (TextView)findViewById(R.id.settings_cash);
		
		password_protect = (CheckBox) findViewById(R.id.settings_on_off);

		SharedPreferences pref = getSharedPreferences(SETTINGS_NAME,
				MODE_PRIVATE);
		password_protect.setChecked(pref.getBoolean(PASSWORD_PROTECTED, false));
		password_protect
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							password.setEnabled(true);
						} else {
							password.setEnabled(false);
						}

					}
				});
		// The field is only enabled here when the box starts checked; otherwise it keeps the
		// layout's state until the listener above runs.
		if (password_protect.isChecked()) {
			password.setEnabled(true);
		}
		password.setText(pref.getString(PASSWORD_SET, ""));
		curr.setText(pref.getString(CURRENCY, ""));
		saveBtn = (Button) findViewById(R.id.button1);
		saveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// finish() later leads to onStop, which calls saveSettings a second time with the
				// same widget values.
				saveSettings();
				// close activity
				Toast.makeText(getBaseContext(), R.string.save_prompt,
						Toast.LENGTH_LONG).show();
				SettingsActivity.this.finish();
			}

		});

	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Positions 0, 1 and 2 give EN, PL and DE; any other position, such as 5, falls back to
		// EN.
		lang = "EN";
		switch (position) {
		case 0:
			lang = "EN";
			break;
		case 1:
			lang = "PL";
			break;
		case 2:
			lang = "DE";
			break;
		default:
			lang = "EN";
			break;

		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}
}
