/*
 * Builds the friends screen: inflates a layout with an expandable list of people loaded from the
 * database and a button that opens an add-person dialog. The dialog is built once in the
 * constructor and reused. Its spinner writes the chosen person type into the name field, and its
 * arrow buttons step an avatar index that is saved with the new person. Saving inserts the person
 * only when the name is non-empty and not already stored, then reloads the list from the database.
 */
package net.elraria.christmasgifts.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;

import net.elraria.christmasgifts.R;
import net.elraria.christmasgifts.data.AvatarAdapter;
import net.elraria.christmasgifts.data.DataManager;
import net.elraria.christmasgifts.data.FriendsAdapter;
import net.elraria.christmasgifts.data.Person;

/**
 * Acts as the selection listener for the dialog's person-type spinner.
 */
public class FriendsListProvider implements AdapterView.OnItemSelectedListener {

	Context context;
	RelativeLayout friendsListLayout;
	ExpandableListView friendsList;
	Button addNewPerson;
	FriendsAdapter adapter;
	String[] personTypes;
	AlertDialog.Builder builder;
	AlertDialog dialog;
	EditText personNameFromDialog;
	boolean firstTime = true;
	Button next;
	Button previous;
	ImageView avatar;

	public FriendsListProvider(Context context) {
		this.context = context;

		friendsListLayout = (RelativeLayout) ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.friendslist, null);
		friendsList = (ExpandableListView) friendsListLayout.findViewById(R.id.friends_listView);
		// A null group indicator hides the default expand arrow on each group row.
		friendsList.setGroupIndicator(null);
		setupView();
		
	}

	private void setupView() {
		addNewPerson = (Button) friendsListLayout.findViewById(R.id.add_friend_button);
		addNewPerson.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAddPersonDialog(new Person());
			}
		});
		// Loaded before the dialog is prepared because onItemSelected indexes this array as soon
		// as the spinner reports a selection.
		personTypes = context.getResources().getStringArray(R.array.spinner_person_type);
		prepareDialogWithSpinner();

		ArrayList<Person> people = DataManager.getInstance().getDbAdapter().getPeopleList();
		// If the database returns null, no adapter is set and the list stays empty.
		if (people != null) {
			adapter = new FriendsAdapter(DataManager.getInstance().getDbAdapter().getPeopleList(), context);

			friendsList.setAdapter(adapter);
		}
	}
	
	/**
	 * Replaces the adapter with a fresh one built from the database instead of updating the old
	 * one; the save handler calls this after an insert.
	 */
	public void refreshList()
	{
		ArrayList<Person> people = DataManager.getInstance().getDbAdapter().getPeopleList();
		adapter = new FriendsAdapter(people, context);
		friendsList.setAdapter(adapter);
	}

	public RelativeLayout getFriendsListLayout() {
		return friendsListLayout;
	}

	/**
	 * The same dialog instance is reused, so the name left from the previous entry is cleared each
	 * time it opens; the avatar index keeps its last value.
	 */
	private void showAddPersonDialog(Person p) {
		dialog.show();
		personNameFromDialog.setText("");
	}

	private void prepareDialogWithSpinner() {

		firstTime = true;
		builder = new AlertDialog.Builder(context);
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View alertView = layoutInflater.inflate(R.layout.addpersondialog, null);
		Spinner spinner = (Spinner) alertView.findViewById(R.id.person_type_spinner);
		personNameFromDialog = (EditText) alertView.findViewById(R.id.person_name_et);
		personNameFromDialog.setText("");
		
		next = (Button)alertView.findViewById(R.id.icon_next);
		previous = (Button)alertView.findViewById(R.id.icon_prev);
		next.setOnClickListener(new PhotoNextPrevOnClickListener());
		previous.setOnClickListener(new PhotoNextPrevOnClickListener());
		avatar = (ImageView) alertView.findViewById(R.id.persons_avatar);
		

		// This local adapter shadows the adapter field and only feeds the spinner.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, R.array.spinner_person_type, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(this);
		builder.setView(alertView);

		Button save = (Button) alertView.findViewById(R.id.save_person_button);
		Button cancel = (Button) alertView.findViewById(R.id.cancel_person_button);

		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty name and a name for which getPersonId returns a non-negative id each
				// show a toast and keep the dialog open; the dialog closes only after a successful
				// insert.
				if (personNameFromDialog.getText().toString().length() > 0) {
					if (DataManager.getInstance().getDbAdapter().getPersonId(personNameFromDialog.getText().toString()) < 0) {
						DataManager.getInstance().getDbAdapter().insertPerson(personNameFromDialog.getText().toString(), choosedAvatar);
						refreshList();
						dialog.dismiss();
					} else {
						Toast.makeText(context, context.getResources().getString(R.string.toast_info_exists), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, context.getResources().getString(R.string.toast_info_wrtie_sth), Toast.LENGTH_SHORT).show();
				}
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});

		// The save and cancel handlers read the dialog field when clicked, so it only has to be
		// set here, after all the views are wired.
		dialog = builder.create();

	}

	@Override
	public void onItemSelected(AdapterView<?> p, android.view.View v, int position, long id) {
		// Selecting a type overwrites whatever name was typed with that type's label; position
		// indexes the same array resource the spinner adapter was built from.
		personNameFromDialog.setText(personTypes[position]);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		personNameFromDialog.setText("");
	}
	
	/**
	 * Index of the avatar shown in the dialog; it starts at 0, the arrows keep it within
	 * AvatarAdapter's min and max, and insertPerson stores it.
	 */
	private int choosedAvatar = 0;
	
	public class PhotoNextPrevOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			// Example: at the maximum, pressing next leaves the index unchanged, but the image
			// below is still set again.
			if(v.getId()==R.id.icon_prev)
			{
				if(choosedAvatar>AvatarAdapter.minAvatarID())
				{
					choosedAvatar--;
				}
			}
			else if(v.getId()==R.id.icon_next)
			{
				if(choosedAvatar<AvatarAdapter.maxAvatarID())
				{
					choosedAvatar++;
				}
			}
			
			avatar.setBackgroundResource(AvatarAdapter.getAvatar(choosedAvatar));
		}
	}
}
