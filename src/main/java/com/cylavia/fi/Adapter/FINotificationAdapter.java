/*
 * Shows a list of NotificationDetail entries as rows of homeresect_noti_item, each with a
 * subtitle, an unread counter badge, a title cut to a fixed length and an image loaded by Picasso.
 * getView inflates a row only when the list view has no recycled one, and caches its child views
 * in a Viewholder stored in the row's tag. updateList swaps the backing list reference and
 * triggers a rebind.
 */
package com.cylavia.fi.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cylavia.fi.Activity.FINotificationListActivity;
import com.cylavia.fi.ConstantClass.CustomTextViewLight;
import com.cylavia.fi.ConstantClass.CustomTextViewRegular;
import com.cylavia.fi.ConstantClass.NotificationDetail;
import com.cylavia.fi.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class FINotificationAdapter extends BaseAdapter {

	Context context;
	private static LayoutInflater inflater = null;
	private ArrayList<NotificationDetail> full_notificationList;
	FINotificationListActivity fiNotificationListActivity;
	String short_name;
	public FINotificationAdapter(Context context,
			ArrayList<NotificationDetail> full_notificationchat_list,FINotificationListActivity fiNotificationListActivity) {

		this.full_notificationList = full_notificationchat_list;
		this.context = context;
		this.fiNotificationListActivity = fiNotificationListActivity;


		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Holds the child views looked up once per inflated row, so that rebinding a recycled row
	 * skips findViewById.
	 */
	public static class Viewholder {
		CustomTextViewRegular notification_title;
		CustomTextViewLight notification_subtitle,notification_number,notification_time;
		CircleImageView imageView;

	}

	@Override
	public int getCount() {
		return full_notificationList.size();
	}

	@Override
	public Object getItem(int position) {
		return full_notificationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids do not follow an entry when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		Viewholder holder=null;

		// A null convertView means nothing can be recycled, so a new row is inflated and its
		// holder is attached as the tag that the else branch reads back.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.homeresect_noti_item, null);

			holder = new Viewholder();


			holder.notification_title=(CustomTextViewRegular)vi.findViewById(R.id.title_recent);
			holder.notification_subtitle = (CustomTextViewLight) vi.findViewById(R.id.subtitle);
			holder.notification_number=(CustomTextViewLight)vi.findViewById(R.id.number);
			holder.notification_time=(CustomTextViewLight)vi.findViewById(R.id.time);
			holder.imageView = (CircleImageView) vi.findViewById(R.id.circle_imageView);

			vi.setTag(holder);


		} else {
			holder = (Viewholder) vi.getTag();
		}

		holder.notification_subtitle.setText(full_notificationList.get(position).getNoti_subtitle());
		// The counter is a string, and only the exact text "0" hides the badge. VISIBLE is set
		// again in the other branch because a recycled row may still be GONE from an earlier
		// entry.
		if(full_notificationList.get(position).getNoticounter().compareTo("0")==0)
		{
			holder.notification_number.setVisibility(View.GONE);
		}else{
			holder.notification_number.setVisibility(View.VISIBLE);
			holder.notification_number.setText(full_notificationList.get(position).getNoticounter());
		}

		/* truncate long titles */
		if(full_notificationList.get(position).getNoti_title().length() > 23) {
			// For example, a 30-character title becomes its first 23 characters plus "...", which
			// is 26 characters in all. A title of exactly 23 characters is shown unchanged.
			short_name =full_notificationList.get(position).getNoti_title().substring(0, 23) +"...";
		} else {
			short_name =full_notificationList.get(position).getNoti_title();
		}

		// short_name is a field but only carries the value between the branch above and this line.
		holder.notification_title.setText(short_name);

		// fit() with centerCrop() scales the image to the view's measured bounds. The placeholder
		// is shown until loading finishes, and both callbacks do nothing.
		Picasso.with(context).load(full_notificationList.get(position).getNoti_img()).fit().
				centerCrop().placeholder(R.drawable.ic_default_image).
				into(holder.imageView, new com.squareup.picasso.Callback() {
					@Override
					public void onSuccess() {
					}

					@Override
					public void onError() {
					}
				});


		return vi;
	}
	/**
	 * The new list reference replaces the old one, and notifyDataSetChanged makes the list view
	 * call getCount and getView again.
	 */
	public void updateList(ArrayList<NotificationDetail> list){
		full_notificationList = list;
		notifyDataSetChanged();
	}

}
