/*
 * Shows the user's notification senders, backed by a local store in RecentNotiDatabaseHandler. On
 * start and on swipe refresh, when a network is present, it posts the saved mobile number to the
 * recent-notification endpoint and merges each returned sender into the store: a new row if the
 * client id is unknown, otherwise an in-place update that keeps the stored unread counter. It then
 * reloads every stored row and shows it through setData; offline, it shows the stored rows
 * directly. A search box filters by title, and tapping a row zeroes its counter and opens
 * NotificationDescriptionActivity, whose return reloads the list.
 */
package com.cylavia.fi.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cylavia.fi.Adapter.FINotificationAdapter;
import com.cylavia.fi.AppController;
import com.cylavia.fi.ConstantClass.CustomTextViewLight;
import com.cylavia.fi.ConstantClass.CustomTextViewRegular;
import com.cylavia.fi.ConstantClass.NotificationDetail;
import com.cylavia.fi.ConstantClass.RecentNotiDatabaseHandler;
import com.andexert.library.RippleView;
import com.cylavia.fi.ConstantClass.StorageClass;
import com.cylavia.fi.R;
import com.cylavia.fi.UrlConstant;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FINotificationListActivity extends AppCompatActivity {

	/**
	 * Scratch fields that the response loop overwrites for each entry; friend_name also backs
	 * toString.
	 */
	String friend_name, friend_image, total_friend, friend_id,frnd_lastMsg, mobileno, shortlastMsg;

	RippleView tv_actionbar_home;

	ImageView img_logo;

	Toolbar toolbar;

	StorageClass storage;

	LinearLayout linear_main;
	CustomTextViewRegular tv_actionbar_home1, tv_actionbar_fi;

	ProgressBar progressbar_notiList;

	CustomTextViewLight  Tvempty_recentNotiList,tv_thereis_no_msg;

	SwipyRefreshLayout mSwipyRefreshLayout;

	EditText inputSearch;

	/**
	 * onActivityResult refetches from the server when a result arrives with this request code.
	 */
	private static final int CONN_RECENT_FETCHFRIENDLIST = 500;

	RecentNotiDatabaseHandler notidatabaseHandler;

	ListView fullnotilist;

	/**
	 * Shared by fetchFriendList, setData and filter; it is replaced wholesale by each
	 * getAllNotifications call and deduplicated in place by setData.
	 */
	ArrayList<NotificationDetail> recent_notificationList = new ArrayList<NotificationDetail>();

	NotificationDetail notificationDetail;

	FINotificationAdapter fiNotificationAdapter;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard closed on entry even though the screen has a search field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.notification_listview);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_arrow_back);
		// The BitmapDrawable cast requires this resource to be a bitmap; the bitmap is scaled to
		// 60x60 pixels before it becomes the toolbar icon.
		Drawable drawable1 = getResources().getDrawable(R.mipmap.myapp_logo);
		Bitmap bitmap = ((BitmapDrawable) drawable1).getBitmap();
		Drawable newdrawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, 60, 60, true));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(newdrawable);
		linear_main = (LinearLayout) findViewById(R.id.liner_main);

		progressbar_notiList = (ProgressBar) findViewById(R.id.progressbar_recentnoti);

		Tvempty_recentNotiList = (CustomTextViewLight) findViewById(R.id.tv_empty_recent_noti);

		tv_thereis_no_msg = (CustomTextViewLight)findViewById(R.id.tv_no_msg_here);

		tv_actionbar_home1 = (CustomTextViewRegular) findViewById(R.id.actionbar_home1);

		tv_actionbar_fi = (CustomTextViewRegular) findViewById(R.id.actionbar_fi);

		inputSearch = (EditText)findViewById(R.id.inputSearch);

		fullnotilist = (ListView)findViewById(R.id.notiListview_id);

		tv_actionbar_home = (RippleView) findViewById(R.id.actionbar_home);

		img_logo = (ImageView)findViewById(R.id.img_logo_id);

		Typeface type_btn = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Light.otf");
		inputSearch.setTypeface(type_btn);

		storage = new StorageClass(this);

		// Sent as the "mobile" field of the fetch request; an empty string is sent when nothing is
		// saved.
		mobileno = storage.getFrompreference("mobilenumber", "");

		// Both messages start hidden; the empty message appears only after a failed fetch, and the
		// no-match message only from filter.
		Tvempty_recentNotiList.setVisibility(View.GONE);
		tv_thereis_no_msg.setVisibility(View.GONE);

		notidatabaseHandler = new RecentNotiDatabaseHandler(getApplicationContext());

		img_logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		tv_actionbar_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});


		if(isNetworkConnected()){
			fetchFriendList();
		}else{
			recent_notificationList = notidatabaseHandler.getAllNotifications();
			setData();
		}


		mSwipyRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipyrefreshlayout);

		mSwipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(SwipyRefreshLayoutDirection direction) {

				// The swipe spinner stops at once; the list's own progress bar shows the fetch
				// instead.
				mSwipyRefreshLayout.setRefreshing(false);

				if(isNetworkConnected()){
					fetchFriendList();
				}else{
					recent_notificationList = notidatabaseHandler.getAllNotifications();
					setData();
				}

			}
		});

		inputSearch.addTextChangedListener(new TextWatcher() {

			// Runs on every keystroke, so the list narrows as the user types.
			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
				// When user changed the Text
				filter(cs.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}

		});

		fullnotilist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

				// Taken from the adapter rather than recent_notificationList because filter hands
				// the adapter its own filtered list.
				NotificationDetail obj = (NotificationDetail)fiNotificationAdapter.getItem(position);

				// Reset the unread counter of the opened entry
				NotificationDetail lm = new NotificationDetail(obj.getNoti_id(),
						obj.getNoti_img(),
						obj.getNoti_title(),
						obj.getNoti_subtitle(),
						obj.getNoti_number(), "0");

				// Every field is copied unchanged except the counter, and the row is found by its
				// auto id, not its notification id.
				notidatabaseHandler.updateNotification(lm,obj.getAuto_id());



				Intent intent = new Intent(getApplicationContext(), NotificationDescriptionActivity.class);
				intent.putExtra("recentnoti_id",obj.getNoti_id());
				intent.putExtra("recentnoti_name",obj.getNoti_title());
				intent.putExtra("total_friend",obj.getNoti_number());
				// Request code 100 makes onActivityResult reload from the store, so the zeroed
				// counter shows on return.
				startActivityForResult(intent, 100);
			}
		});

	}

	/**
	 * True whenever the system reports an active network; it does not test that the server
	 * answers, so a failed request still reaches the error listener.
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		return (cm.getActiveNetworkInfo() != null);
	}



	/**
	 * A new adapter over the full list is set each time, so every entry shows until the search
	 * text changes again.
	 */
	public void setData(){

		// Runs before the adapter is built, so entries that share a title show only once.
		removeDuplicates(recent_notificationList);
		tv_thereis_no_msg.setVisibility(View.GONE);
		Tvempty_recentNotiList.setVisibility(View.GONE);
		fiNotificationAdapter = new FINotificationAdapter(getApplicationContext(), recent_notificationList, this);
		fullnotilist.setAdapter(fiNotificationAdapter);
		fiNotificationAdapter.notifyDataSetChanged();
		progressbar_notiList.setVisibility(View.GONE);

	}


	/**
	 * Returns the name of the last sender parsed by the fetch, or null before any response.
	 */
	public String toString() {
		return this.friend_name;
	}

	public void fetchFriendList() {
		// With the list emptied, filter does nothing until the response refills it.
		recent_notificationList.clear();
		progressbar_notiList.setVisibility(View.VISIBLE);
		JSONObject parameters = new JSONObject();
		try {
			// put with a non-null name and a string value does not fail, so the empty catch only
			// satisfies the checked exception.
			parameters.put("mobile",mobileno);
		} catch (JSONException e2) {

		}

		// The body is {"mobile": number}; Volley delivers both listeners on the main thread, so
		// they may touch views directly.
		JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, UrlConstant.URL_RECENT_NOTIFICATION,
				parameters, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				JSONArray normaljsonarray;
				try {

					// Both keys must be present; a missing one throws JSONException and leads to
					// the empty message, and resp_msg is read only to require it.
					String resp_code = response.getString("resp_code");
					response.getString("resp_msg");
					// compareTo returning 0 means the code equals "200" exactly.
					if (resp_code.compareTo("200") == 0) {

						// Counted when the response arrives, so a fetch in flight elsewhere cannot
						// make both add the same sender. Indexes below assume getAllNotifications
						// returns rows in the same order on every call.
						int oldCount = notidatabaseHandler.getAllNotifications().size();

						normaljsonarray = response.getJSONArray("list");

						for (int i = 0; i < (normaljsonarray.length()); i++) {

							// Each entry needs all five keys; a missing one aborts the loop,
							// leaving earlier entries already written to the store but not
							// displayed.
							friend_name = normaljsonarray.getJSONObject(i).getString("name");
							friend_image = normaljsonarray.getJSONObject(i).getString("image");
							total_friend = normaljsonarray.getJSONObject(i).getString("total");
							friend_id = normaljsonarray.getJSONObject(i).getString("clientid");
							frnd_lastMsg = normaljsonarray.getJSONObject(i).getString("lastmsg");

							if(frnd_lastMsg.length()>25){
								shortlastMsg = frnd_lastMsg.substring(0, 25) + "...";
							}else{
								shortlastMsg = frnd_lastMsg;

							}

							// Dots in the name become spaces, for example "A.B" becomes "A B";
							// this is the title that removeDuplicates and filter compare.
							String relacespecial = friend_name.replace(".", " ");

							boolean addnew = true;
							String countervalue = "0";
							int matchedIndex = 0;
							// Matches by client id against the rows present before this response,
							// copying the stored counter so a refresh keeps the unread count; with
							// no match the counter stays "0".
							for (int j = 0; j < oldCount; j++) {

								if (((friend_id.compareTo(notidatabaseHandler.getAllNotifications().get(j).getNoti_id())) == 0)) {

									countervalue = notidatabaseHandler.getAllNotifications().get(j).getNoticounter();
									matchedIndex = j;

									// Friend is old so update values

									addnew = false;
									break;
								} else {
									addnew = true;
								}

							}
							notificationDetail = new NotificationDetail(
									friend_id,
									friend_image,
									relacespecial,
									frnd_lastMsg,
									total_friend,
									countervalue);

							// An unknown sender gets a new row; a known one is overwritten in
							// place through the auto id of the matched row.
							if (addnew) {
								notidatabaseHandler.addNotification(notificationDetail);
							} else {
								notidatabaseHandler.updateNotification(notificationDetail,
										notidatabaseHandler.getAllNotifications()
												.get(matchedIndex).getAuto_id());
							}
						}//end for...

						// Reloading from the store keeps senders that are absent from this
						// response in the display.
						recent_notificationList = notidatabaseHandler.getAllNotifications();

						setData();

					} else {

						 // Any code other than "200" stops the progress bar and shows the empty
						 // message, and the store is left unchanged.
						 progressbar_notiList.setVisibility(View.GONE);
						 Tvempty_recentNotiList.setVisibility(View.VISIBLE);

					}

				} catch (JSONException e) {

					 progressbar_notiList.setVisibility(View.GONE);
					 Tvempty_recentNotiList.setVisibility(View.VISIBLE);

					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

               // A transport or server error gets the same empty message plus a snackbar.
               progressbar_notiList.setVisibility(View.GONE);
				Tvempty_recentNotiList.setVisibility(View.VISIBLE);
				VolleyLog.e("Error: ", error.getMessage());
				snackBarConnectionError();
			}
		});

		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(req);
	}

	/**
	 * Keeps the first entry for each title, compared case-sensitively, and removes later ones from
	 * the same list, which it returns.
	 */
	public ArrayList<NotificationDetail> removeDuplicates(ArrayList<NotificationDetail> list) {



		for (int i = 0; i < list.size(); i++) {
			for (int j = i + 1; j < list.size(); j++) {
				if (list.get(i).getNoti_title().equals(list.get(j).getNoti_title())) {
					list.remove(j);
					// Removal shifts the next element into index j, so j is stepped back to check
					// it; titles [A,B,A,A] become [A,B].
					j--;
				}
			}
		}
		return list;
	}
	/**
	 * Everything sits in the try so that a failure while styling the snackbar view is only logged.
	 */
	public void snackBarConnectionError() {
		try {
			if (linear_main != null) {
				// Create the Snackbar
				Snackbar snackbar = Snackbar.make(linear_main, R.string.ops_somthng_went_wrong, Snackbar.LENGTH_LONG);

				//Get snackbar view
				View snackbarView = snackbar.getView();

				//Set snackbar view background color
				snackbarView.setBackgroundColor(ContextCompat.getColor(this,R.color.orange));

				//Get textview inside snackbar view
				TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);

				//Set text color of textview inside snackbar
				textView.setTextColor(ContextCompat.getColor(this,R.color.blue));

				// Show the Snackbar
				snackbar.show();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Case-insensitive substring match on the title; an empty query matches every entry.
	 */
	public void filter(String text) {
		ArrayList<NotificationDetail> temp = new ArrayList<NotificationDetail>();
		String query = text.toLowerCase();
		// With an empty list, nothing changes, neither the adapter nor either message.
		if(recent_notificationList.size() != 0) {
			for (NotificationDetail d : recent_notificationList) {
				if (d.getNoti_title().toLowerCase().contains(query)) {
					temp.add(d);
				} else if(!(d.getNoti_title().toLowerCase().contains(query))) {
					tv_thereis_no_msg.setVisibility(View.GONE);
				}
			}
			if(inputSearch.getText() == null) {
				fiNotificationAdapter.updateList(recent_notificationList);
			}
			//update listview by filtered data list
			fiNotificationAdapter.updateList(temp);
			// The no-match message is hidden first and shown again only when no title matched.
			tv_thereis_no_msg.setVisibility(View.GONE);
			if(temp.size() == 0){
				tv_thereis_no_msg.setVisibility(View.VISIBLE);
			}
		}
	}


	public void onBackPressed() {

		super.onBackPressed();
		finish();
	}

	/**
	 * resultCode is not checked, so both branches run even when the child screen was simply backed
	 * out of.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
								 Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case CONN_RECENT_FETCHFRIENDLIST:
				fetchFriendList();
				break;
		}
		// Reloads from the store so changes made on the detail screen, such as the zeroed counter,
		// appear.
		if(requestCode == 100){
			recent_notificationList = notidatabaseHandler.getAllNotifications();
			setData();
		}

	}
}
