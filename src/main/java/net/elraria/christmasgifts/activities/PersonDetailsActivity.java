/*
 * Displays the persondetails layout, with no state, listeners or logic of its own.
 */
package net.elraria.christmasgifts.activities;

import android.app.Activity;
import android.os.Bundle;

import net.elraria.christmasgifts.R;

public class PersonDetailsActivity extends Activity
{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.persondetails);
    }
	
}
