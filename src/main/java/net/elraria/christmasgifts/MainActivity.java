package net.elraria.christmasgifts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import net.elraria.christmasgifts.activities.MainListActivity;
import net.elraria.christmasgifts.activities.MenuActivity;
import net.elraria.christmasgifts.data.DataManager;

public class MainActivity extends MenuActivity{
	
	ImageView splashBackground;
	
	private Handler mHandler = new Handler();
	private int mProgressStatus = 0;
	
	// password protection
	boolean passwordProtected;
	AlertDialog alertDialog;
	String password;
	boolean wrongPassword;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; requesting a window feature after content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		
		setupView();
		
		// configure data manager
		DataManager.getInstance().configure(this.getApplicationContext());
		
		checkPasswordProtected();
		if(passwordProtected)
		{
			initSplashPage();
		}
		else{
			// show the splash for a short while, then open the main list
			new Thread(new Runnable() {

				@Override
				public void run() {
					// 50 steps of 20 ms keep the splash up for about one second.
					while (mProgressStatus < 50) {
						try {
							Thread.sleep(20);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						mProgressStatus++;
						mHandler.post(new Runnable() {
							@Override
							public void run() {

							}
						});
					}
					// A tap on the splash (Next) may have opened the list and finished the splash already,
					// and a turned screen replaces the splash with a new one, whose own timer opens it.
					if (mProgressStatus == 50 && !MainActivity.this.isFinishing() && !MainActivity.this.isChangingConfigurations()){
						Intent intent = new Intent(MainActivity.this
								.getApplicationContext(),
								MainListActivity.class);
						MainActivity.this.startActivity(intent);
						// Finishing removes the splash, so Back from the list does not return
						// here.
						MainActivity.this.finish();
					}
				}
			}).start();
		}
	}
	
	private void setupView(){
		splashBackground = (ImageView)findViewById(R.id.splash_background);
		splashBackground.setOnClickListener(new Next());
	}
	
	private class Next implements OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MainActivity.this
					.getApplicationContext(), MainListActivity.class);
			MainActivity.this.startActivity(intent);
			MainActivity.this.finish();
		}
	}
	
	// check password setting
	private void checkPasswordProtected(){
		// A missing key means no password protection.
		SharedPreferences settings = this.getSharedPreferences(SETTINGS_NAME, MODE_PRIVATE);
		passwordProtected = settings.getBoolean(PASSWORD_PROTECTED, false);
	}
	
	// user must provide password for accessing data
	private void initSplashPage(){
		SharedPreferences settings = this.getSharedPreferences(SETTINGS_NAME, MODE_PRIVATE);		
		password = settings.getString(PASSWORD_SET, "");
		buildAlertDialog();	
		askForPasswordOnTap();
		askForPass();
	}
	
	private void askForPass(){
		alertDialog.show();
	}
	
	private void buildAlertDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);  

		// Final so the OK listener can read what was typed.
		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		input.setText("");
		builder.setView(input);

		// set the actions for alert dialog
		builder.setMessage(R.string.text_prompt_type_password)
		       .setNegativeButton(R.string.text_prompt_password_cancel, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   // Cancel closes the splash without ever opening the list.
		        	   MainActivity.this.finish();
		           }
		       })
		       .setPositiveButton(R.string.text_prompt_password_ok, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   // Exact, case-sensitive match against the stored text.
		        	   if(input.getText().toString().equals(password)){
		        		   Intent intent = new Intent(MainActivity.this.getApplicationContext(),
									MainListActivity.class);
						   MainActivity.this.startActivity(intent);
						   MainActivity.this.finish();
		        	   }else
		        	   {
		        		   Toast.makeText(MainActivity.this, R.string.text_prompt_invalid_password_info,
		        		          Toast.LENGTH_LONG).show();
		        		   // The dialog closes after any button press; a tap on the splash
		        		   // (AskForPassword) is the way to retry.
		        		   askForPasswordOnTap();
		        	   }
		           }
		       });
		alertDialog = builder.create();
	}
	
	// tapping the splash asks for the password again
	private void askForPasswordOnTap(){
		// Replaces the Next listener, so while the password is asked a tap on the splash reopens
		// the dialog (closed by Back or a wrong password) instead of opening the list.
		splashBackground.setOnClickListener(new AskForPassword());
	}
	
	private class AskForPassword implements OnClickListener{
		@Override
		public void onClick(View v) {
			askForPass();
		}
	}

}
