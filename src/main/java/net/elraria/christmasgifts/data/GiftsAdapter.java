/*
 * Builds one list row per Gift from the giftrow layout, showing its name and recipient. The row,
 * its checkbox and its delete button each get a listener that is handed the same Gift object. Rows
 * are read from the objects list and context kept by MyBaseAdapter. removeGift only edits that
 * list and does not itself refresh any view.
 */
package net.elraria.christmasgifts.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

import net.elraria.christmasgifts.R;
import net.elraria.christmasgifts.actionlisteners.CheckOnClickListener;
import net.elraria.christmasgifts.actionlisteners.DeleteGiftOnClickListener;
import net.elraria.christmasgifts.actionlisteners.GoToGiftListener;

public class GiftsAdapter extends MyBaseAdapter<Gift> {

	public GiftsAdapter(Context con, int textViewResourceId,
			ArrayList<Gift> objects) {
		super(con, textViewResourceId, objects);
	}

	public void removeGift(Gift gift) {
		// List.remove matches with equals, which Gift does not override, so only this exact
		// instance is removed and an absent gift changes nothing.
		objects.remove(gift);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Gift gift = objects.get(position);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call, and convertView is not used.
		View row = inflater.inflate(R.layout.giftrow, null);
		
		TextView name = (TextView) row.findViewById(R.id.gift_name);
		name.setText(objects.get(position).getName());

		TextView forWhom = (TextView) row.findViewById(R.id.gift_person_name);
		forWhom.setText(objects.get(position).getForWhom());

		row.setOnClickListener(new GoToGiftListener(context, objects
				.get(position)));
		
		CheckBox bought = (CheckBox) row.findViewById(R.id.gift_bought_checkbox);
		// The checked state is set before the listener is attached, so restoring it here does not
		// fire CheckOnClickListener.
		bought.setChecked(gift.isBought());
		bought.setOnCheckedChangeListener(new CheckOnClickListener(gift));

		Button deleteGift = (Button) row.findViewById(R.id.gift_row_delete);
		deleteGift
				.setOnClickListener(new DeleteGiftOnClickListener(gift, this.context, this));

		return row;
	}
}
