package com.hc.message_wh_fr.pay.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

// The my-folder grid's adapter: each item shows the row view it built.
public class CustomAdapter extends ArrayAdapter<InterAdapterView> {

	public CustomAdapter(Context context, int resource, ArrayList<InterAdapterView> items) {
		super(context, resource, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItem(position).getMyView();
	}
}
