package net.elraria.christmasgifts.actionlisteners;

import android.widget.CompoundButton;

import net.elraria.christmasgifts.data.DataManager;
import net.elraria.christmasgifts.data.Gift;

public class CheckOnClickListener implements CompoundButton.OnCheckedChangeListener {

	int giftId = -1;
	Gift gift;
	
	public CheckOnClickListener(Gift gift) {
		this.gift = gift;
		// Ids of zero or below leave giftId at -1, and the database calls then receive -1.
		if(gift.getId()>0)
		{
			giftId = gift.getId();
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The row's gift follows the box, so a row built again from it shows the stored state.
		gift.setBought(isChecked);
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
