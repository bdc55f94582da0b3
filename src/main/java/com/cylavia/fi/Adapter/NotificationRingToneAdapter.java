/*
 * Lists ringtone names as rows of language_item. The int array sets the row count, and the
 * parallel name array gives each row's text. A Viewholder in the row tag caches the single text
 * view across recycled rows.
 */
package com.cylavia.fi.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cylavia.fi.Activity.SettingActivity;
import com.cylavia.fi.ConstantClass.CustomTextViewLight;
import com.cylavia.fi.R;

public class NotificationRingToneAdapter extends BaseAdapter {

	Context context;
	private static LayoutInflater inflater = null;
	int[] ringtoneList;
	String ringtone_name[];

	SettingActivity settingActivity;

	public NotificationRingToneAdapter(Context context, int list[], String ringtone_name[],
			SettingActivity settingActivity) {

		this.ringtone_name = ringtone_name;
		this.ringtoneList = list;
		this.context = context;
		this.settingActivity = settingActivity;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public static class Viewholder {
		CustomTextViewLight ringtone_name;


	}

	@Override
	public int getCount() {
		return ringtoneList.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the int from ringtoneList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		Viewholder holder=null;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.language_item, null);

			holder = new Viewholder();


			holder.ringtone_name = (CustomTextViewLight) vi.findViewById(R.id.mutipl_lan_item_id);

			vi.setTag(holder);


		} else {
			holder = (Viewholder) vi.getTag();
		}

		// ringtone_name must be at least as long as the int array, because getCount uses that
		// array's length and a shorter name array throws here.
		holder.ringtone_name.setText(ringtone_name[position]);

		return vi;
	}
}
