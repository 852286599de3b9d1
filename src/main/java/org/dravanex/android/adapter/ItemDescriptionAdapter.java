/*
 * Binds a string-keyed map to a list, one row per entry, showing the key as a label and the value
 * as text. getCount, getItem and getView all depend on the map's entry-set order, which must not
 * change while the list is showing. getItem and getView each walk the entries, counting up to the
 * requested position. A value that is a nested map is shown as its "value" field, coloured by its
 * "isContributing" flag. A plain string value goes through setProperFormatedText and is rendered
 * as HTML.
 */
package org.dravanex.android.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;

import java.util.Map;

import org.dravanex.android.R;

public class ItemDescriptionAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Map<String, Object> descriptionMap;
	
	private static final String VALUE = "value";
	private static final String IS_CONTRIBUTING = "isContributing";
	
	public ItemDescriptionAdapter(LayoutInflater inflater, Map<String, Object> descriptionMap) {
		this.inflater = inflater;
		this.descriptionMap = descriptionMap;
	}

	@Override
	public int getCount() {
		return descriptionMap.size();
	}

	@Override
	public Object getItem(int pos) {
		Object obj = null;
		
		int i = 0;
		for (Map.Entry<String, Object> entry : descriptionMap.entrySet()) {
			if (i == pos) {
				obj = entry.getKey();
				break;
			}
			i++;
		}
		
		return obj;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Reuses the recycled row when one is given and inflates a new one otherwise; the cast
		// assumes the layout's root is a LinearLayout.
		LinearLayout item = (LinearLayout) view;
		if (view == null) {
			item = (LinearLayout) inflater.inflate(R.layout.description_base_item, null);
		}
		
		TextView descriptionTV = (TextView)item.findViewById(R.id.description_name);
		TextView valueTv = (TextView)item.findViewById(R.id.description_vale);
		
		int i = 0;
		// Every entry is visited, but only the one whose index equals position writes into the two
		// views.
		for (Map.Entry<String, Object> entry : descriptionMap.entrySet()) {
			if (i == position) {
				String key = entry.getKey();
				descriptionTV.setText(key);
				Object valueObj = entry.getValue();				
				// A JSON object parsed by Gson arrives as a LinkedTreeMap, which is expected to
				// hold an "isContributing" flag and a "value".
				if (valueObj instanceof LinkedTreeMap<?, ?>) {
					@SuppressWarnings("unchecked")
					LinkedTreeMap<Object, Object> descriptionModifiers = (LinkedTreeMap<Object, Object>)valueObj;
					// The flag must be present and Boolean, because unboxing a missing entry
					// throws a NullPointerException.
					boolean contributing = (Boolean)descriptionModifiers.get(IS_CONTRIBUTING);
					if (contributing) {
						valueTv.setTextColor(Color.CYAN);
					} else {
						valueTv.setTextColor(Color.RED);
					}
					
					String str = "";
					// The value may be a String or a Double; a Double is truncated to an int, so
					// 12.7 shows "12", and any other type leaves the text empty.
					Object modifier = descriptionModifiers.get(VALUE);
					if (modifier instanceof String) {
						str += (String) modifier;
					} if (modifier instanceof Double) {
						Double value = (Double)modifier;
						str += value.intValue();
					}
					
					valueTv.setText(str);
				} else if (valueObj instanceof String) {
					String str = (String)valueObj;
					valueTv.setText(Html.fromHtml(setProperFormatedText(str)));
				}
			}
			i++;			
		}
		
		return item;
	}
	
	/**
	 * Text without "/" is returned unchanged. For "a/b", both sides must parse as ints: "3/5"
	 * gives a red 3 and a cyan 5 because 3 < 5, while "5/5" or "7/5" gives both sides in cyan.
	 */
	private String setProperFormatedText(String str) {
		String newStr = str;
		
		if (str.contains("/")) {
			String[] substrings = str.split("\\/");
			if (Integer.parseInt(substrings[0]) < Integer.parseInt(substrings[1])) {
				newStr = "<font color=#FF0000>" 
						+ substrings[0]
						+ "</font>/<font color=#00FFFF>"
						+ substrings[1] + "</font>";
			} else {
				newStr = "<font color=#00FFFF>" + substrings[0]
						+ "</font>/" + "<font color=#00FFFF>"
						+ substrings[1] + "</font>";
			}
		}

		return newStr;
	}
}
