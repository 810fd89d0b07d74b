/*
 * Opens the gift details screen with identifiers passed as intent extras, either for a given
 * person or for an existing gift. The person constructor leaves gift_id at -1, while the gift
 * constructor leaves person_id at -1 and takes the name from the gift.
 */
package net.elraria.christmasgifts.actionlisteners;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import net.elraria.christmasgifts.activities.GiftDetailsActivity;
import net.elraria.christmasgifts.data.Gift;

public class GoToGiftListener implements View.OnClickListener {

	Gift gift;
	String personName;
	Context context;
	int person_id = -1;
	int gift_id = -1;

	public GoToGiftListener(Context ctx, int person_id, String person_name) {
		this.person_id = person_id;
		this.personName = person_name;
		this.context = ctx;
	}

	public GoToGiftListener(Context ctx, Gift selectedGift) {
		this.context = ctx;
		this.gift = selectedGift;
		this.gift_id = selectedGift.getId();
		this.personName = gift.getForWhom();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(context, GiftDetailsActivity.class);
		// NEW_TASK lets startActivity work even when the stored context is not an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// With a name, all three extras are sent and -1 marks the unset id; without a name,
		// GIFT_ID is sent only when it is positive.
		if (personName != null) {
			intent.putExtra("PERSON_ID", person_id);
			intent.putExtra("PERSON_NAME", personName);
			intent.putExtra("GIFT_ID", gift_id);
		} else if (gift_id > 0) {
			intent.putExtra("GIFT_ID", gift_id);
		}

		context.startActivity(intent);
	}

}
