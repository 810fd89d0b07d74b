/*
 * Shows one gift for viewing, editing or creation and writes it back through DataManager's
 * database adapter. onCreate reads the PERSON_NAME and GIFT_ID extras and wires the views in
 * setupView. When the id is positive it loads the stored gift and giftSettings fills the fields
 * from it; last, onCreate builds the person-picking dialog that touching the recipient field
 * opens. actionType, set once in onCreate, decides whether Save inserts or updates and what Delete
 * asks. Save, Delete and Back return to MainListActivity through goBackToList, while the bought
 * radios on a stored gift write to the database at once.
 */
package net.elraria.christmasgifts.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import net.elraria.christmasgifts.R;
import net.elraria.christmasgifts.data.AvatarAdapter;
import net.elraria.christmasgifts.data.DataManager;
import net.elraria.christmasgifts.data.DatabaseAdapter;
import net.elraria.christmasgifts.data.Gift;
import net.elraria.christmasgifts.data.ImageManager;
import net.elraria.christmasgifts.data.Person;

public class GiftDetailsActivity extends MenuActivity implements AdapterView.OnItemSelectedListener
{

	/*
	 * Żeby dodać nowe okno musisz zrobić:
	 * - Zdefiniowac layout w nowym pliku xml
	 * - Dodać Activity do pliku AndroidManifest
	 * - Zdefiniować właściwości komponentów w klasie Activity, odszukać komponenty przez id i przypisanie meodom ich wywołań
	 */
	
	//swtich in case of adding and modifing object
	enum ACTION_TYPE {
		EKSZYN_MODYFIKEJSZON,
		EKSZYN_KRIEJSZON,
		DO_NTH
	};
	

	//GUI
	EditText giftName;
	TextView giftNameTxt;
	EditText forWho;  // user put manualy, or click this field and then spinner aws triggered...
	EditText giftPrice; //should be float?
	EditText giftPlace;
	RadioButton boughtRadio;
	RadioButton notBoughtRadio;

	Button saveButton;
	Button deleteButton;
	Button boughtButton;

	//Gift content
	Gift gift;
	/**
	 * Holds -1 when the GIFT_ID extra is absent; only a value above zero loads a stored gift and
	 * selects EKSZYN_MODYFIKEJSZON.
	 */
	int gift_id; // get id from list
	int person_id;
	String personName;
	ACTION_TYPE actionType;

	ImageView photo;
	
	/**
	 * Index of the avatar shown in the add-person dialog, kept within AvatarAdapter's min and max
	 * ids by PhotoNextPrevOnClickListener and stored with a newly inserted person.
	 */
	private int choosedAvatar = 0;

	AlertDialog.Builder  builder;
	AlertDialog dialog;

	EditText personNameFromDialog;
	/**
	 * Backs the spinner adapter, and onItemSelected indexes it by spinner position, so both must
	 * come from this same array.
	 */
	String peopleStr[];
	ImageView avatar;

	/**
	 * Non-null only after a picture was picked in onActivityResult; Save then writes it to a new
	 * file instead of keeping photoFileName.
	 */
	Bitmap yourSelectedImage;

	/**
	 * Image file name of the stored gift, reused by Save when no new picture was picked.
	 */
	String photoFileName;
	String imagePlace = "";

	/**
	 * This is true only when the database lookup returned a gift. Every read of gift in this class
	 * is guarded by this flag; delete uses gift_id.
	 */
	boolean giftFound = false;

	/**
	 * Applied to forWho's enabled state at the end of giftSettings.
	 */
	boolean enable = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.giftdetails);
		// Read before setupView, which copies it into the recipient field.
		personName = getIntent().getStringExtra("PERSON_NAME");
		setupView();
		enable = true;

		giftFound = false;
		gift_id = getIntent().getIntExtra("GIFT_ID", -1);
		

		actionType = ACTION_TYPE.EKSZYN_KRIEJSZON;
		if(gift_id > 0)
		{
			actionType = ACTION_TYPE.EKSZYN_MODYFIKEJSZON;
			gift = DataManager.getInstance().getDbAdapter().getGiftWithId(gift_id);
			if(null != gift)
			{
				giftFound = true;
			}
			forWho.setText(personName);
			// giftSettings applies this, so the person of a stored gift stays fixed.
			enable = false;
		}
		else
			actionType = ACTION_TYPE.EKSZYN_KRIEJSZON;
		
		// Runs after setupView because it writes into the views found there; for a new gift it
		// only applies the enabled state.
		giftSettings();

		// Builds the dialog that the forWho touch listener shows, so it exists before any touch
		// can arrive.
		prepareDialogWithSpinner();
	}

	private void giftSettings()
	{
		if(giftFound)
		{	
			//sets user actions on gui
			giftName.setText(gift.getName());
			forWho.setText(gift.getForWhom());
			SharedPreferences pref = getSharedPreferences(SETTINGS_NAME, MODE_PRIVATE);
			
			// Shows the price with the currency appended, e.g. 12.5 with currency EUR gives "12.5
			// EUR"; a zero price shows "--", which Save turns back into 0.0.
			String curr = pref.getString(CURRENCY, "");
			if(null != curr)
			{
				if(gift.getPrice() == 0.0)
					giftPrice.setText("--");
				else
					giftPrice.setText(gift.getPrice() +" " + curr);
			}

			giftPlace.setText(gift.getPlaceYouFoundIt());

			photoFileName = gift.getImage();
			if(gift.isBought())
				boughtRadio.setChecked(true);
			else 
				notBoughtRadio.setChecked(true);
	
			// An empty or missing name leaves the layout's default picture.
			if(photoFileName != null && photoFileName.length()>0)
			{
				photo.setImageDrawable(new ImageManager(getApplicationContext()).readImage(photoFileName));
			}
		}
		
		forWho.setEnabled(enable);
	}

	@Override
	public void onBackPressed() {
		// Starts the list screen first; super then finishes this activity.
		goBackToList();
		super.onBackPressed();
	}

	private void setupView()
	{
		giftName =(EditText) findViewById(R.id.gift_name_text);
		saveButton = (Button)findViewById(R.id.save_gift_button);
		forWho =(EditText) findViewById(R.id.forWhom_text);
		boughtRadio = (RadioButton) findViewById(R.id.radio0);
		notBoughtRadio =(RadioButton) findViewById(R.id.radio1);
		boughtRadio.setOnClickListener(new MarkAsBougthOnClick());
		notBoughtRadio.setOnClickListener(new MarkAsBougthOnClick());

		// Returning true consumes the touch, so the recipient is chosen or typed in the dialog
		// rather than edited in place.
		forWho.setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent event) {
						dialog.show();
						return true;
					}
				});

		giftPrice = (EditText)findViewById(R.id.giftprice_text);
		SharedPreferences pref = getSharedPreferences(SETTINGS_NAME, MODE_PRIVATE);
		String curr = pref.getString(CURRENCY, "");
		// A new gift starts with only the currency in the price field, which Save treats as zero.
		if(curr != null)
			giftPrice.setText(curr);
		giftPlace = (EditText)findViewById(R.id.giftplace_text);

		if(personName  != null)
		{
			forWho.setText(personName);
		}
		
		deleteButton = (Button) findViewById(R.id.delete_gift_button);
		deleteButton.setOnClickListener(new DeleteOnClick());
		saveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String price = giftPrice.getText().toString();
				SharedPreferences pref = getSharedPreferences(SETTINGS_NAME, MODE_PRIVATE);
				
				// Trace with currency EUR: "12.5 EUR" gives index 5 and keeps "12.5 "; an
				// untouched "EUR" gives index 0, leaves "" and ends as "0.0" below.
				int startCurIndex = price.indexOf(pref.getString(CURRENCY, ""));
				// Only text before a currency found past index 0 is kept. A currency at index 0, as in
				// "EUR 12.5", is cut off instead; an empty currency leaves the string as it is.
				if(startCurIndex != -1 && startCurIndex != 0)
				{
					price = price.substring(0, startCurIndex);
				}
				else if(startCurIndex == 0)
					price = price.substring(pref.getString(CURRENCY, "").length());
				// A decimal comma, as in "7,5", reads as a point.
				price = price.replace(',', '.');
				
				if(price.equalsIgnoreCase("--"))
				{
					price ="0.0";
				}
				
				// An empty field, or one with only spaces or the currency, counts as zero.
				if(price.trim().length() == 0)
				{
					price="0.0";
				}
				
				// Strips leftover dashes from longer text, e.g. "--5" becomes "5".
				if(price.length() > 2 && price.contains("--"))
				{
					price = price.replace("--", "");
				}
			
				String fileName ="";
				// A freshly picked picture is stored under the current time in milliseconds plus
				// .jpg, so each save of a new pick gets its own file name.
				if(yourSelectedImage != null)
				{
					ImageManager imagemgr = new ImageManager(getApplicationContext());
					Date date = new Date();
					fileName ="" + date.getTime() + ".jpg";
					imagemgr.writeImage(fileName,yourSelectedImage);
				}
				else
				{
					if(photoFileName != null)
					{
						if(photoFileName.length() > 0)
							fileName = photoFileName;
						else
							fileName = "";
					}
				}
				// Creation passes the cleaned text; modification passes it as a float.
				if(actionType == ACTION_TYPE.EKSZYN_KRIEJSZON)
					DataManager.getInstance().getDbAdapter().insertGift(giftName.getText().toString(), forWho.getText().toString(), giftPlace.getText().toString(), price, fileName,boughtRadio.isChecked());
				else if (actionType == ACTION_TYPE.EKSZYN_MODYFIKEJSZON)
					DataManager.getInstance().getDbAdapter().updateGiftInformation(gift_id, giftName.getText().toString(), forWho.getText().toString(),giftPlace.getText().toString() , Float.parseFloat(price), "", boughtRadio.isChecked(), fileName);

				Toast.makeText(getApplicationContext(), getResources().getString(R.string.information_saved),Toast.LENGTH_SHORT).show();

				// Returns to the list whichever branch ran.
				goBackToList();
			}
		});

		photo =(ImageView) findViewById(R.id.gift_imageView);
		photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
				photoPickerIntent.setType("image/*");
				// Request code 1 is the only one this class starts; onActivityResult handles any
				// RESULT_OK without checking it.
				startActivityForResult(photoPickerIntent, 1);
			}
		});
	}

	/**
	 * Decodes the file with a power-of-two sample size chosen so that both sides end below 1024
	 * pixels; the first decode only fills outWidth and outHeight. Example: 3000x2000 halves to
	 * 1500x1000 (scale 2), then to 750x500 (scale 4), where the loop stops, so the bitmap is
	 * decoded at a quarter of each side.
	 */
	public Bitmap decodeScaledImage(String filePath) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);

		int width_tmp = options.outWidth, height_tmp = options.outHeight;
		int scale = 1;
		while (true) {
			if (width_tmp < 1024 && height_tmp < 1024)
				break;
			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;
		}

		// decode with inSampleSize
		BitmapFactory.Options options2 = new BitmapFactory.Options();
		options2.inSampleSize = scale;
		bitmap = BitmapFactory.decodeFile(filePath, options2);
		return bitmap;
	}

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
	    if (resultCode == Activity.RESULT_OK) {
	        Uri photoUri = data.getData();
	        String[] filePathColumn = { MediaStore.Images.Media.DATA };

	        // The file path is read from the MediaStore DATA column of the returned uri. With no
	        // cursor, row, column or path the previous image stays, as on a cancelled pick.
	        Cursor cursor = getContentResolver().query(photoUri, filePathColumn, null, null, null);
	        if (cursor == null)
	        	return;

	        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
	        String filePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
	        cursor.close();
	        if (filePath == null)
	        	return;

	        // The scaled bitmap is kept for Save and shown at once.
	        yourSelectedImage = decodeScaledImage(filePath);
	        
	        Drawable d = new BitmapDrawable(yourSelectedImage);
	        photo.setImageDrawable(d);
	    }
	}


	private void prepareDialogWithSpinner()
	{
		builder = new AlertDialog.Builder(this);
		LayoutInflater layout = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View alertView = layout.inflate(R.layout.addpersondialog, null);
		Spinner spinner = (Spinner) alertView.findViewById(R.id.person_type_spinner);
		personNameFromDialog = (EditText) alertView.findViewById(R.id.person_name_et);
		personNameFromDialog.setText("");
		spinner.setOnItemSelectedListener(this);


		// A HashSet merges stored person names with the spinner_person_type entries and drops
		// duplicates; its iteration order, and so the spinner order, is not fixed.
		Set<String> set = new HashSet<String>();
		DatabaseAdapter dbadapter = DataManager.getInstance().getDbAdapter(); 

		if(dbadapter != null)
		{
			ArrayList<Person> people = dbadapter.getPeopleList();
			for(int i=0; i< people.size();i++)
			{
				set.add(people.get(i).getPersonName());
			}
		}
		String[] stringArrayOfPeople = getResources().getStringArray(R.array.spinner_person_type);
		for(int i=0; i<stringArrayOfPeople.length; i++)
			set.add(stringArrayOfPeople[i]);

		Button next = (Button) alertView.findViewById(R.id.icon_next);
		Button previous = (Button) alertView.findViewById(R.id.icon_prev);
		next.setOnClickListener(new PhotoNextPrevOnClickListener());
		previous.setOnClickListener(new PhotoNextPrevOnClickListener());
		
		avatar = (ImageView) alertView.findViewById(R.id.persons_avatar);
		peopleStr = set.toArray(new String[0]);
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, peopleStr);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);

		Button save = (Button) alertView.findViewById(R.id.save_person_button);
		Button cancel = (Button) alertView.findViewById(R.id.cancel_person_button);
		final Activity activity = this;
		save.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// A name typed or taken from the spinner becomes the recipient. A negative id from
				// getPersonId makes it a new person, inserted with the chosen avatar, before
				// either branch fills forWho and closes the dialog. An empty name keeps the dialog
				// open with a toast.
				if(personNameFromDialog.getText().toString().length() > 0)
				{
					int index = DataManager.getInstance().getDbAdapter().getPersonId(personNameFromDialog.getText().toString());
					if(index < 0)
					{
						
						DataManager.getInstance().getDbAdapter().insertPerson(personNameFromDialog.getText().toString(), choosedAvatar);
						forWho.setText(personNameFromDialog.getText().toString());			
						dialog.dismiss();
					}
					else
					{
						forWho.setText(personNameFromDialog.getText().toString());				
						dialog.dismiss();
					}
				}
				else
				{
					Toast.makeText(activity, activity.getResources().getString(R.string.toast_info_wrtie_sth), Toast.LENGTH_SHORT).show();
				}
			}
		});

		cancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(dialog.isShowing())
					dialog.dismiss();
			}
		});
		
		builder.setView(alertView);
		dialog = builder.create();
	}


	/**
	 * Writes the bought state of a stored gift by its id as soon as a radio is clicked, apart from
	 * Save; for a new gift nothing is written until Save reads boughtRadio.
	 */
	private class MarkAsBougthOnClick implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			if(giftFound)
			{
				if(v.getId() == R.id.radio0)
				{
					DataManager.getInstance().getDbAdapter().markGiftAsBought(gift.getId());
				}
				else if(v.getId() == R.id.radio1)
				{
					DataManager.getInstance().getDbAdapter().markGiftAsNotBought(gift.getId());				
				}
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> adapter, View view, int position, long arg3) {
		// Copies the chosen entry into the name field, where the dialog's save button reads it.
		personNameFromDialog.setText(peopleStr[position]);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing MainListActivity in the
	 * task rather than stacking another list on top.
	 */
	private void goBackToList() {
		Intent intent = new Intent(getApplicationContext(), MainListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	/**
	 * For a stored gift, asks for confirmation and then deletes it by gift_id; for a new gift,
	 * asks before leaving unsaved input. Both return to the list only on yes; the no button has no
	 * listener and only closes the prompt.
	 */
	private class DeleteOnClick implements View.OnClickListener
	{

		
		@Override
		public void onClick(View arg0) {
			
			
			
			if(actionType == ACTION_TYPE.EKSZYN_MODYFIKEJSZON)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(GiftDetailsActivity.this);
				builder.setMessage(getResources().getString(R.string.text_prompt_delete_gift_information));
	 
				 builder.setPositiveButton(
				    getResources().getString(R.string.choosed_option_yes),
				            new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) {
				        	DataManager.getInstance().getDbAdapter().deleteGift(gift_id);
				        	goBackToList();
				        }
				     });
	 
				 builder.setNegativeButton(
						 getResources().getString(R.string.choosed_option_no),
						 null);
				 builder.create().show();
			}
			else //in this case user want to quit withot saving changes
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(GiftDetailsActivity.this);
				builder.setMessage(getResources().getString(R.string.text_prompt_information_not_saved));
	 
				 builder.setPositiveButton(
				    getResources().getString(R.string.choosed_option_yes),
				            new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) {
				                goBackToList();
				        }
				     });
	 
				 builder.setNegativeButton(
						 getResources().getString(R.string.choosed_option_no),
						 null);
				 builder.create().show();
			}
			
		}
	}
	
	public class PhotoNextPrevOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.icon_prev)
			{
				// Steps stay within AvatarAdapter's range: at the maximum, next leaves the index
				// as it is, and the avatar is redrawn on each click either way.
				if(choosedAvatar > AvatarAdapter.minAvatarID())
					choosedAvatar--;
			}
			else if(v.getId() == R.id.icon_next)
			{
				if(choosedAvatar < AvatarAdapter.maxAvatarID())
					choosedAvatar++;
			}
			
			avatar.setBackgroundResource(AvatarAdapter.getAvatar(choosedAvatar));
		}
	}

}
