/*
 * Feeds an expandable list in which each group is a Person and its children are that person's
 * gifts, read straight from the Person objects it was given. Group rows use a collapsed layout
 * with a delete button, or an expanded layout showing the gift count and an add-gift button. Child
 * rows show the gift name and a bought checkbox. Deleting a person goes through the
 * DatabaseAdapter held by DataManager, so DataManager.configure must already have run.
 */
package net.elraria.christmasgifts.data;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.elraria.christmasgifts.R;
import net.elraria.christmasgifts.actionlisteners.CheckOnClickListener;
import net.elraria.christmasgifts.actionlisteners.DeleteGiftOnClickListener;
import net.elraria.christmasgifts.actionlisteners.GoToGiftListener;
import net.elraria.christmasgifts.activities.GiftDetailsActivity;

public class FriendsAdapter extends BaseExpandableListAdapter {
	Context context;
	private ArrayList<Person> objects;

	/**
	 * @return the objects
	 */
	public ArrayList<Person> getObjects() {
		return objects;
	}

	/**
	 * @param objects
	 *            the objects to set
	 */
	public void setObjects(ArrayList<Person> objects) {
		this.objects = objects;
	}

	public FriendsAdapter(ArrayList<Person> objects, Context context) {
		this.context = context;
		this.objects = objects;
	}

	@Override
	public Object getChild(int groupPos, int childPos) {

		// Both positions must be in range; otherwise ArrayList.get throws.
		return objects.get(groupPos).getPersonGifts().get(childPos);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Product of the two positions, so the first child of every group and every child of group
		// 0 share id 0; hasStableIds reports false.
		return groupPosition * childPosition;
	}

	@Override
	public View getChildView(int groupPos, final int childPos,
			boolean isLastChild, View convertView, final ViewGroup parent) {

		final Gift gift = (Gift) getChild(groupPos, childPos);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.giftrowsimple, null);

		TextView giftName = (TextView) view.findViewById(R.id.gift_name);
		giftName.setText(gift.getName());

		view.setOnClickListener(new GoToGiftListener(context,
				(Gift) getChild(groupPos, childPos)));

		CheckBox check = (CheckBox) view.findViewById(R.id.gift_bought_checkbox);
		// The stored state is set before the listener is attached, so filling the row does not
		// fire it.
		check.setChecked(gift.isBought());
		// The listener also marks this Gift object, which the row is built from again.
		check.setOnCheckedChangeListener(new CheckOnClickListener(gift));

		Button deleteBtn = (Button) view.findViewById(R.id.gift_row_delete);
		// The listener receives the gift, the context and this adapter itself.
		deleteBtn
				.setOnClickListener(new DeleteGiftOnClickListener(gift, context, this));

		return view;
	}

	@Override
	public int getChildrenCount(int groupPos) {
		return objects.get(groupPos).getPersonGifts().size();
	}

	@Override
	public Object getGroup(int groupPosition) {

		return objects.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return objects.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPos, boolean expanded, View convertView,
			ViewGroup parents) {
		// Fetched on every group view, though only the delete dialog below uses it.
		final DatabaseAdapter dbAdapter = DataManager.getInstance()
				.getDbAdapter();
		final Person pers = objects.get(groupPos);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view;
		// Collapsed and expanded groups use different layouts and widget ids, so each branch looks
		// up its own views.
		if (!expanded) {
			view = inflater.inflate(R.layout.personrow, null);

			TextView personName = (TextView) view.findViewById(R.id.personName);
			personName.setText(pers.getPersonName());
			Button button = (Button) view.findViewById(R.id.delete_person);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) { 
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setMessage(v
							.getContext()
							.getResources()
							.getString(
									R.string.person_row_delete_prompt));
					builder.setPositiveButton(
							R.string.choosed_option_yes,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog, int which) {
									ArrayList<Gift> tmpGifts = pers
											.getPersonGifts();
									// Each of the person's gift rows is deleted first because
									// deletePerson removes only the person row. The Person then
									// leaves the list, and notifyDataSetChanged redraws it.
									for (int i = 0, size = tmpGifts.size(); i < size; i++) {
										dbAdapter.deleteGift(tmpGifts
												.get(i).getId());
									}
									dbAdapter.deletePerson(pers.getId());
									getObjects().remove(pers);
									notifyDataSetChanged();
								}
							});
					builder.setNegativeButton(R.string.choosed_option_no,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog, int which) {

								}
							});
					builder.show();
				}
			});

			ImageView personIcon = (ImageView) view
					.findViewById(R.id.check_all_bought);
			personIcon.setImageResource(AvatarAdapter.getAvatar(pers
					.getAvatar_id()));
		} else {
			// With no gifts the row shows the no_gifts string. Otherwise the text is has_lbl, the
			// count and gifts_label joined by spaces, so 3 gifts give has_lbl + " 3 " +
			// gifts_label.
			if (pers.getPersonGifts().size() == 0) {
				view = inflater.inflate(R.layout.personrowexp, null);
				TextView giftsComment = (TextView) view
						.findViewById(R.id.person_will_gets);
				giftsComment.setText(context.getResources().getString(
						R.string.no_gifts));
			} else {
				view = inflater.inflate(R.layout.personrowexpwithgifts, null);
				TextView giftsComment = (TextView) view
						.findViewById(R.id.person_will_gets);
				giftsComment.setText(context.getResources().getString(
						R.string.has_lbl)
						+ " "
						+ pers.getPersonGifts().size()
						+ " "
						+ context.getResources().getString(R.string.gifts_label));
			}

			TextView personName = (TextView) view
					.findViewById(R.id.person_name);
			ImageView personIcon = (ImageView) view
					.findViewById(R.id.person_icon);
			Button addGift = (Button) view.findViewById(R.id.add_gift_to_person);
			addGift.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent ints = new Intent(
							context,
							GiftDetailsActivity.class);
					// The context field is a plain Context rather than an Activity, and starting
					// an activity from a non-Activity Context needs FLAG_ACTIVITY_NEW_TASK.
					ints.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ints.putExtra("PERSON_NAME",
							pers.getPersonName());
					context.startActivity(ints);
				}
			});
			personName.setText(pers.getPersonName());
			personIcon.setImageResource(AvatarAdapter.getAvatar(pers
					.getAvatar_id()));

		}
		return view;
	}

	@Override
	public boolean hasStableIds() {

		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Returns false for an empty list and at the first gift not bought, so bought then not bought
	 * stops at index 1; it returns true only when every gift is bought.
	 */
	private boolean checkIfAllBought(ArrayList<Gift> gifts) {
		int sizeOfGifts = gifts.size();
		if (sizeOfGifts == 0)
			return false;
		int i = 0;
		for (; i < sizeOfGifts; i++)
			if (!(gifts.get(i).isBought())) {
				return false;
			}
		if (sizeOfGifts == i)
			return true;
		return false;
	}

}
