/*
 * Builds the gifts tab content for MainListActivity: it inflates the giftslist layout, binds a
 * GiftsAdapter over the database's current gift list and wires the add button to open
 * GiftDetailsActivity. The details screen starts with no extras, so it reads GIFT_ID as -1 and
 * opens for creating a new gift. refreshList swaps in a new adapter from a fresh query, which
 * MainListActivity calls when the gifts tab is selected.
 */
package net.elraria.christmasgifts.activities;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import net.elraria.christmasgifts.R;
import net.elraria.christmasgifts.data.DataManager;
import net.elraria.christmasgifts.data.Gift;
import net.elraria.christmasgifts.data.GiftsAdapter;

public class GiftsListProvider
{

	Context context; 
	RelativeLayout giftsListLayout;
	ListView giftsList;
	Button addNewGift;
	GiftsAdapter adapter;
	
	public GiftsListProvider(Context context) {
		this.context = context; 
		LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		giftsListLayout = (RelativeLayout) layoutInflater.inflate(R.layout.giftslist, null);
	   	giftsList = (ListView) giftsListLayout.findViewById(R.id.gifts_listView);
		setupView();
	}

	private void setupView() {

		addNewGift =(Button) giftsListLayout.findViewById(R.id.add_gift_button);
		addNewGift.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Gift gift = new Gift("gift");
				goToGiftDetails(gift);
			}
		});
		
		adapter = new GiftsAdapter(context, 0, DataManager.getInstance().getDbAdapter().getGiftsList());
		giftsList.setAdapter(adapter);
	}
	
	public void refreshList()
	{
		adapter = new GiftsAdapter(context, 0, DataManager.getInstance().getDbAdapter().getGiftsList());
		giftsList.setAdapter(adapter);
	}

	public RelativeLayout getGiftsListLayout() {
		return giftsListLayout;
	}

	public void goToGiftDetails(Gift gift) {
		Intent intent = new Intent(context, GiftDetailsActivity.class);
		// Needed to start an activity from a Context that may not be an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	
	}

}
