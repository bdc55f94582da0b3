/*
 * Shows recent notifications on the home screen as rows of homeresect_noti_item, with a counter
 * badge, a truncated title, a subtitle and an image. The list is held in a static field, so the
 * constructor and updateList replace it for every instance. While UtilData.isNotiDesScreenOpen is
 * set, each bound row hides its badge and writes the entry back through RecentNotiDatabaseHandler
 * with its counter as "0".
 */
package com.cylavia.fi.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cylavia.fi.ConstantClass.CustomTextViewLight;
import com.cylavia.fi.ConstantClass.CustomTextViewRegular;
import com.cylavia.fi.ConstantClass.NotificationDetail;
import com.cylavia.fi.ConstantClass.RecentNotiDatabaseHandler;
import com.cylavia.fi.ConstantClass.StorageClass;
import com.cylavia.fi.ConstantClass.UtilData;
import com.cylavia.fi.Fragment.HomeFragment;
import com.cylavia.fi.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class RecentNotificationAdapter extends BaseAdapter {

	Context context;
	private static LayoutInflater inflater = null;
	/**
	 * Static, so every instance and any other class shares one list. Each constructor call
	 * overwrites it.
	 */
	public static ArrayList<NotificationDetail> recent_notificationList;
	HomeFragment homeFragment;
	String short_name,shortlastMsg;
	StorageClass storageClass;
	RecentNotiDatabaseHandler notidatabaseHandler;
	Boolean iscountershow;
	public RecentNotificationAdapter(Context mainActivity,
			ArrayList<NotificationDetail> recent_notification_list, HomeFragment homeFragment) {

		RecentNotificationAdapter.recent_notificationList = recent_notification_list;
		this.context = mainActivity;
		this.homeFragment = homeFragment;


		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		notidatabaseHandler = new RecentNotiDatabaseHandler(context);
	}

	public static class Viewholder {
		CustomTextViewRegular notification_title;
		CustomTextViewLight notification_subtitle,notification_number,notification_time;
		CircleImageView imageView;

	}

	@Override
	public int getCount() {
		return recent_notificationList.size();
	}

	@Override
	public Object getItem(int position) {
		return recent_notificationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		final Viewholder holder;


		if (convertView == null) {

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.homeresect_noti_item, null);

			holder = new Viewholder();
			// A new StorageClass is created on each inflation and is kept only in the
			// last-assigned field.
			storageClass=new StorageClass(context);


			holder.notification_title=(CustomTextViewRegular)vi.findViewById(R.id.title_recent);
			holder.notification_subtitle = (CustomTextViewLight) vi.findViewById(R.id.subtitle);
			holder.notification_number=(CustomTextViewLight)vi.findViewById(R.id.number);
			holder.notification_time=(CustomTextViewLight)vi.findViewById(R.id.time);
			holder.imageView = (CircleImageView) vi.findViewById(R.id.circle_imageView);

			vi.setTag(holder);


		} else {
			holder = (Viewholder) vi.getTag();
		}

		// This branch runs on every bind while the flag is set, so scrolling repeats the database
		// update for each row shown. The in-memory entry keeps its old counter.
		if(UtilData.isNotiDesScreenOpen){
			holder.notification_number.setVisibility(View.GONE);

			NotificationDetail obj = (NotificationDetail)this.getItem(position);

			// reset the stored counter to "0"
			final NotificationDetail m=new
					NotificationDetail(obj.getNoti_id(),obj.getNoti_img(),
					obj.getNoti_title(),obj.getNoti_subtitle(),obj.getNoti_number(),"0");

			notidatabaseHandler.updateNotification(m,obj.getAuto_id());
		}else {
			// The badge is first made visible and then hidden again if the counter is exactly "0".
			// This resets a recycled row that was hidden by the branch above.
			holder.notification_number.setVisibility(View.VISIBLE);
			if(recent_notificationList.get(position).getNoticounter().compareTo("0")==0)
			{
				holder.notification_number.setVisibility(View.GONE);
			}else{
				holder.notification_number.setVisibility(View.VISIBLE);
				holder.notification_number.setText(recent_notificationList.get(position).getNoticounter());
			}
		}
		/* truncate long titles */
		if(recent_notificationList.get(position).getNoti_title().length() > 23) {
			// A title longer than 23 characters is cut to 23 and gets "..." added, so a
			// 40-character title shows as 26 characters.
			short_name =recent_notificationList.get(position).getNoti_title().substring(0, 23) +"...";
		} else {
			short_name =recent_notificationList.get(position).getNoti_title();
		}
		holder.notification_title.setText(short_name);
		holder.notification_subtitle.setText(recent_notificationList.get(position).getNoti_subtitle());

		System.out.println("recent not img ==="+recent_notificationList.get(position).getNoti_img());
		System.out.println("recent not name=="+recent_notificationList.get(position).getNoti_title());

		// Unlike fit() with centerCrop(), this request loads the image at its own size into the
		// circle view. A failed load prints a line and keeps the placeholder.
		Picasso.with(context).load(recent_notificationList.get(position).getNoti_img()).placeholder(R.drawable.ic_default_image).
				into(holder.imageView, new com.squareup.picasso.Callback() {
					@Override
					public void onSuccess() {
					}

					@Override
					public void onError() {
						System.out.println("hiii error");
					}
				});


		return vi;
	}
	public void updateList(ArrayList<NotificationDetail> list){
		recent_notificationList = list;
		notifyDataSetChanged();
	}

}
