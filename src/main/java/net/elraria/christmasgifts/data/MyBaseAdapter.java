package net.elraria.christmasgifts.data;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * List adapter whose rows follow objects; subclasses build each row in getView.
 */
public abstract class MyBaseAdapter<T> extends ArrayAdapter<T> {

	Context context;
	ArrayList<T> objects;

	public MyBaseAdapter(Context con, int textViewResourceId, ArrayList<T> objects) {
		super(con, textViewResourceId, objects);
		this.context = con;
		this.objects = objects;
	}
}
