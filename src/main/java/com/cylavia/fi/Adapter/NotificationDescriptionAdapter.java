/*
 * Binds notification messages to swipeable rows whose layout depends on each entry's visible flag.
 * Visible rows get a delete button, text, relative time and a selection checkbox, and other rows
 * get an empty layout. A long press on any row turns on selection mode through a static flag, and
 * the rebind that follows then narrows each card and shows its checkbox. Selection state lives in
 * the activity's selectedindex and selectedNotificationDes_list, which fillValues both reads and
 * writes. Deleting a row calls the activity first and then removes the entry from the list.
 */
package com.cylavia.fi.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.cylavia.fi.Activity.NotificationDescriptionActivity;
import com.cylavia.fi.ConstantClass.CustomTextViewLight;
import com.cylavia.fi.ConstantClass.NotiDecriptionDatabaseHandler;
import com.cylavia.fi.ConstantClass.NotificationDescriptionDetail;
import com.cylavia.fi.ConstantClass.StorageClass;
import com.cylavia.fi.ConstantClass.UtilData;
import com.cylavia.fi.R;
import com.github.curioustechizen.ago.RelativeTimeTextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Swipe list of notification messages. Each position present when the adapter is built has its
 * own view type, so a row's view is only handed back to that same position. This matters because
 * visible and hidden rows use different layouts. The list view reads the type count only then, so
 * rows past that count, after updateList, are not recycled at all.
 */
public class NotificationDescriptionAdapter extends BaseSwipeAdapter {

	Context context;
	private static LayoutInflater inflater = null;
	private ArrayList<NotificationDescriptionDetail> notidesList;
	NotificationDescriptionActivity notificationDescriptionActivity;
	NotificationDescriptionAdapter notificationDescriptionAdapter;
	/**
	 * Set to the position whose checkbox state last changed, whether it was checked or unchecked.
	 */
	public static int selectedIndexPosition;

	/**
	 * These views are static, so after each bind they refer to the views of the row filled most
	 * recently and are shared by every instance.
	 */
	public static CustomTextViewLight noti_des;
	RelativeTimeTextView timestamp;
	NotiDecriptionDatabaseHandler notiDecriptionDatabaseHandler;
	/**
	 * Static, so it is shared across instances. Only the long-press handler sets it, to true, so
	 * selection mode stays on for later adapters.
	 */
	public static boolean selectedmode_checkbox=false;
	public static CheckBox checkBox;
	NotificationDescriptionDetail notificationDescriptionDetail;
	Date date;
	CardView cardView;
	LinearLayout liner_lay ;
	int width;
	StorageClass storage;
	View layloutView;
	String table_name;
	int newpos;
	int viewTypeCount;

	public NotificationDescriptionAdapter(Context noificationDesActivity,
			ArrayList<NotificationDescriptionDetail> notidesList, NotificationDescriptionActivity notificationDescriptionActivity
			,String table) {

		this.notidesList = notidesList;
		this.context = noificationDesActivity;
		this.notificationDescriptionActivity=notificationDescriptionActivity;
		table_name=table;
		// A list view needs at least one view type, so an empty list still yields 1. With 5
		// messages, positions 0 to 4 each get their own type.
		viewTypeCount = Math.max(1, notidesList.size());
		UtilData.initData(notificationDescriptionActivity);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The card width used in selection mode, computed by UtilData from its screenWith value
		// and 87.
		width = UtilData.getPercent(UtilData.screenWith, 87);

		storage=new StorageClass(context);
	}

	@Override
	public int getCount() {
		return notidesList.size();
	}

	@Override
	public Object getItem(int position) {
		return notidesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public View generateView(final int position, ViewGroup parent) {

		// The row layout is chosen from the entry's visible flag, which must be "yes" to show
		// content. Any other value gets the empty linear_null layout.
		if (notidesList.get(position).getVisible()=="yes" || notidesList.get(position).getVisible().compareTo("yes")==0) {

			layloutView = LayoutInflater.from(context).inflate(R.layout.newswipe_listview_item, null);

			SwipeLayout swipeLayout = (SwipeLayout) layloutView.findViewById(getSwipeLayoutResourceId(position));
			Button btn=(Button)layloutView.findViewById(R.id.delete);
			Button btn1=(Button)layloutView.findViewById(R.id.butongone);
			btn1.setVisibility(View.GONE);
			swipeLayout.addSwipeListener(new SimpleSwipeListener() {
				@Override
				public void onOpen(SwipeLayout layout) {

				}
			});


			Typeface type_btn1 = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.otf");
			btn.setTypeface(type_btn1);
			// position is captured when the view is generated. Because each view type belongs to
			// one position, this view is only reused for that same position.
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The activity is told about the entry before it is removed from the list, and
					// refresh then rebuilds the display.
					notificationDescriptionActivity.updateVisibilityItem(notidesList.get(position));
					notidesList.remove(notidesList.get(position));
					notificationDescriptionActivity.refresh();
					Toast.makeText(context,"Message Successfully Deleted", Toast.LENGTH_LONG).show();

				}
			});
		} else{

			layloutView = LayoutInflater.from(context).inflate(R.layout.linear_null, null);
			// Generating a hidden row empties the activity's list of selected ids.
			notificationDescriptionActivity.selectedindex.clear();
		}

		return layloutView;
	}

	@Override
	public int getItemViewType(int position) {
		return position < viewTypeCount ? position : IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public int getViewTypeCount() {

		return viewTypeCount;
	}

	/**
	 * Runs on every bind, including for recycled views, so all state set here must be set again
	 * each time.
	 */
	@Override
	public void fillValues(final int position, View convertView) {

		noti_des = (CustomTextViewLight)convertView.findViewById(R.id.text_data);
		timestamp = (RelativeTimeTextView)convertView.findViewById(R.id.timestamp);
		checkBox=(CheckBox)convertView.findViewById(R.id.checkbox_id);
		cardView=(CardView)convertView.findViewById(R.id.card_view);
		liner_lay=(LinearLayout)convertView.findViewById(R.id.linerlay);
		noti_des.setMovementMethod(LinkMovementMethod.getInstance());

		// While select-all is on, each bound row is checked. Unchecking any row turns select-all
		// off in the listener below.
		if(notificationDescriptionActivity.selectall_delet){
			checkBox.setChecked(true);
		}

		if(notidesList.get(position).getVisible()=="yes" || notidesList.get(position).getVisible().compareTo("yes")==0) {

			noti_des.setText(notidesList.get(position).getNotides_des());
			// Times are stored as text in the pattern dd/MM/yyyy HH:mm and are parsed with an
			// English locale.
			DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ENGLISH);
			try {
				date = formatter.parse(notidesList.get(position).getNotides_time());
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// date is a field, so when parsing fails it still holds a value from an earlier row.
			// If nothing has been parsed yet it is null, and the exception from getTime is caught
			// here.
			try {
				long timestamp_time = date.getTime();
				timestamp.setReferenceTime(timestamp_time);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Rechecks the box if this entry's auto id is in the activity's selected ids. This lets a
		// rebind restore selections made before the notifyDataSetChanged.
		for(int i=0;i<notificationDescriptionActivity.selectedindex.size();i++){

			if(notificationDescriptionActivity.selectedindex.get(i)==notidesList.get(position).getAuto_id()){
				checkBox.setChecked(true);
			}
		}

		// In selection mode the card is narrowed and the checkbox shown. Checking a box adds the
		// row to both activity lists. Unchecking it turns off select-all and removes the row from
		// both.
		if(notidesList.get(position).getVisible()=="yes" || notidesList.get(position).getVisible().compareTo("yes")==0) {
			// Outside selection mode the card keeps its existing layout params and the checkbox is
			// left as it is.
			if (!selectedmode_checkbox) {

			} else{
				cardView.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
				checkBox.setVisibility(View.VISIBLE);
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
						if (b) {

							notificationDescriptionActivity.selectedNotificationDes_list.add(notidesList.get(position));
							notificationDescriptionActivity.selectedindex.add(notidesList.get(position).getAuto_id());

							selectedIndexPosition = position;

						} else {

							notificationDescriptionActivity.selectall_delet=false;

							notificationDescriptionActivity.selectedNotificationDes_list.remove(notidesList.get(position));
							notificationDescriptionActivity.selectedindex.remove(Integer.valueOf(notidesList.get(position).getAuto_id()));
							selectedIndexPosition = position;

						}
					}
				});

				// The id list is emptied after this row's check state has been restored from it.
				// The listener then adds to it again as boxes change.
				notificationDescriptionActivity.selectedindex.clear();
			}
		} else {

			checkBox.setVisibility(View.GONE);
		}

		// Any row, visible or hidden, enters selection mode on a long press. The card is widened
		// to the selection width, earlier selections are discarded, and notifyDataSetChanged
		// rebinds every row so each one shows its checkbox.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {

				((CardView) view.findViewById(R.id.card_view)).setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
				notificationDescriptionActivity.selectedNotificationDes_list.clear();
				selectedmode_checkbox=true;

				notificationDescriptionActivity.showBottomLayout();
				notifyDataSetChanged();

				// Returning false leaves the long press unconsumed.
				return false;
			}
		});

	}

	/**
	 * viewTypeCount is not recomputed here, so positions at or beyond the size at construction get
	 * IGNORE_ITEM_VIEW_TYPE.
	 */
	public void updateList(ArrayList<NotificationDescriptionDetail> list){
		notidesList = list;
		notifyDataSetChanged();
	}
}
