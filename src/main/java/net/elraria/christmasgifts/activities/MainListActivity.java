/*
 * Shows the people and gifts lists as two tabs of one TabHost. Each tab's content is made on
 * demand by a TabContentFactory that creates a FriendsListProvider or GiftsListProvider and keeps
 * it in a field. onTabChanged then reloads the selected tab's list from the database, so edits
 * made on the details screens show up. onStop closes the database adapter.
 */
package net.elraria.christmasgifts.activities;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;

import net.elraria.christmasgifts.R;
import net.elraria.christmasgifts.data.DataManager;

/**
 * Ekran listy.
 */
public class MainListActivity extends MenuActivity implements TabHost.OnTabChangeListener {

    private static final String TAB_PEOPLE_ID = "PEOPLE";
    private static final String TAB_GIFTS_ID = "GIFTS";

    TabHost tabHost;
    FriendsListProvider friends;
    GiftsListProvider gifts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.mainlist);


	tabHost = (TabHost) findViewById(R.id.tabhost);
	tabHost.setOnTabChangedListener(this);
	// setup must run before addTab for a TabHost found in a layout by id.
	tabHost.setup();

	View peopleTabIndicator = getLayoutInflater().inflate(R.layout.tabbutton, null);
	View giftsTabIndicator = getLayoutInflater().inflate(R.layout.tabbuttongifts,null);

	tabHost.addTab(tabHost.newTabSpec(TAB_PEOPLE_ID).setIndicator(peopleTabIndicator).setContent(new TabHost.TabContentFactory(){
	    	    public View createTabContent(String tag) {
		        friends = new FriendsListProvider(MainListActivity.this);
			return friends.getFriendsListLayout();
		}
	}));
	
	tabHost.addTab(tabHost.newTabSpec(TAB_GIFTS_ID).setIndicator(giftsTabIndicator).setContent(new TabHost.TabContentFactory() {
	            public View createTabContent(String tag) {
			gifts = new GiftsListProvider(MainListActivity.this);
			return gifts.getGiftsListLayout();
		}
	}));
    }
	
    	@Override
    	protected void onStop() {
		// The adapter is fetched through DataManager.getInstance(), the same path the gift screens
		// use.
		DataManager.getInstance().getDbAdapter().close();
		super.onStop();
    	}

    	@Override
    	public void onTabChanged(String tabId) {
		if( tabId.equals(TAB_GIFTS_ID))
	  	{
	    		gifts.refreshList();
	  	}
	  	else if (tabId.equals(TAB_PEOPLE_ID))
	  	{
	    		friends.refreshList();
	  	}
    	}
}
