/*
 * Asks for confirmation before deleting a gift, then removes it from the database and from
 * whichever list adapter the listener was built with, so the visible list drops it straight away.
 * Each constructor fills only one of the two adapter fields and leaves the other null, so the
 * confirm handler checks both.
 */
package net.elraria.christmasgifts.actionlisteners;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.util.ArrayList;

import net.elraria.christmasgifts.R;
import net.elraria.christmasgifts.data.DataManager;
import net.elraria.christmasgifts.data.FriendsAdapter;
import net.elraria.christmasgifts.data.Gift;
import net.elraria.christmasgifts.data.GiftsAdapter;
import net.elraria.christmasgifts.data.Person;

public class DeleteGiftOnClickListener implements View.OnClickListener {
	Gift gift;
	FriendsAdapter adapter;
	GiftsAdapter adapterG;
	Context ctx;

	public DeleteGiftOnClickListener(Gift gift, Context context, FriendsAdapter friendsAdapter) {
		this.gift = gift;
		this.ctx = context;
		this.adapter = friendsAdapter;
	}

	public DeleteGiftOnClickListener(Gift gift, Context context, GiftsAdapter giftsAdapter) {
		this.gift = gift;
		this.ctx = context;
		this.adapterG = giftsAdapter;
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setMessage(v.getContext().getResources().getString(R.string.gift_row_delete_prompt));
		builder.setPositiveButton(R.string.choosed_option_yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The database row is deleted first; the in-memory lists are then changed so the
				// screen matches without reloading from the database.
				DataManager.getInstance().getDbAdapter().deleteGift(gift.getId());
				if (adapter != null) {
					ArrayList<Person> tmpPers = adapter.getObjects();
					for (int i = 0; i < tmpPers.size(); i++) {
						// Uses the list's contains and remove, which compare with equals, and
						// checks every person, so the gift is dropped from each person's list that
						// holds it.
						if (tmpPers.get(i).getPersonGifts().contains(gift)) {
							tmpPers.get(i).getPersonGifts().remove(gift);
						}
					}
					adapter.notifyDataSetChanged();
				}
				if (adapterG != null) {
					adapterG.removeGift(gift);
					adapterG.notifyDataSetChanged();
				}

			}
		});
		// The negative button adds no action; the dialog closes itself.
		builder.setNegativeButton(R.string.choosed_option_no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		builder.show();
	}

}
