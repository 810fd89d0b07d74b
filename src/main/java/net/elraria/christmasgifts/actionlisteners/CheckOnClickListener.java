package net.elraria.christmasgifts.actionlisteners;

import android.widget.CompoundButton;

import net.elraria.christmasgifts.data.DataManager;

public class CheckOnClickListener implements CompoundButton.OnCheckedChangeListener {

	int giftId = -1;
	
	public CheckOnClickListener(int gift_id) {
		// Ids of zero or below leave giftId at -1, and the database calls then receive -1.
		if(gift_id>0)
		{
			giftId = gift_id;
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked)
		{
			DataManager.getInstance().getDbAdapter().markGiftAsBought(giftId);
		}
		else
		{
			DataManager.getInstance().getDbAdapter().markGiftAsNotBought(giftId);
		}
	}

}
