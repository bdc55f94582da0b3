/*
 * Shows a searchable list of recent message senders that is kept in a local notification database
 * and refreshed from the server. Each fetch posts the stored mobile number, merges every returned
 * row into the database while keeping each sender's stored counter, then reloads the whole table
 * into recent_notificationList and rebuilds the adapter through setData. Without a network the
 * list is read straight from the database. A Handler timer checks a static flag every ten seconds
 * and refetches when it is set. Opening a row clears its counter, and returning from the
 * description screen triggers a reload.
 */
package com.cylavia.fi.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cylavia.fi.Activity.NotificationDescriptionActivity;
import com.cylavia.fi.Activity.ProfileActivity;
import com.cylavia.fi.Adapter.RecentNotificationAdapter;
import com.cylavia.fi.Adapter.RecomFriendAdapter;
import com.cylavia.fi.AppController;
import com.cylavia.fi.ConstantClass.CustomTextViewLight;
import com.cylavia.fi.ConstantClass.NotificationDetail;
import com.cylavia.fi.ConstantClass.RecentNotiDatabaseHandler;
import com.cylavia.fi.ConstantClass.RecomFriendDetail;
import com.cylavia.fi.ConstantClass.StorageClass;
import com.cylavia.fi.ConstantClass.UtilData;
import com.cylavia.fi.MainActivity;
import com.cylavia.fi.R;
import com.cylavia.fi.UrlConstant;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment
{
	/**
	 * Backing list for the adapter; fetches refill this same object, while the offline paths and
	 * onActivityResult replace it with a new list from the database.
	 */
	ArrayList<NotificationDetail> recent_notificationList = new ArrayList<NotificationDetail>();

	RecentNotificationAdapter recent_notificationAdapter;

	RecomFriendAdapter recomFriendAdapter;

	ListView lv;

	ArrayList<RecomFriendDetail> recom_frndlist = new ArrayList<>();

	String[] temp = {"IPS", "Pink Flower H.S.School", "NDPS", "PPL", "BMC", "DPS", "IPS", "Pink Flower H.S.School", "NDPS",};

	/**
	 * Bound to the looper of the thread that creates the fragment, which is the UI thread, so the
	 * timer runnables can touch views.
	 */
	Handler handler = new Handler();

	/**
	 * The current self-reposting timer task, kept so setTimer can cancel it before making a new
	 * one.
	 */
	Runnable runnableCode;

	/**
	 * Request code for the description screen; onActivityResult reloads the list from the database
	 * when it sees this code.
	 */
	public static final int CONN_FETCH_RECOMFRIEND=100;

	Button btn_recent_notification,btn_viewmore_recomfried;

	SwipyRefreshLayout mSwipyRefreshLayout;

	String recom_frnd_auth;

	RelativeLayout relative_main;

	NotificationDetail notificationDetail;

	RecentNotiDatabaseHandler notidatabaseHandler;

	StorageClass storage;

	EditText inputSearch;

	public static final int CONN_RECENT_FETCHFRIENDLIST=200;

	String mobileno;

	String friend_image,shortlastMsg,total_friend,friend_name,friend_id,frnd_lastMsg,recom_frnd_id,recom_frnd_image,recom_frnd_name;

	CustomTextViewLight Tvempty_recentNotiList;

	ArrayList<NotificationDetail> forCounter_List = new ArrayList<>();

	public static boolean isFetchNotification = false;//when set, the next timer tick refetches the list

	LinearLayout liner_mainlayout;

	ProgressBar progressbar_recentnoti,pb_recomfrnd;

	CustomTextViewLight pulldown_torefresh,tv_thereis_no_msg;

	CardView recomfrnd_cardview;
	CardView recent_noticardview;

	RelativeLayout relative_mainlayout;

	Button addnewfriend_btn;

	public static boolean isFirstTimeClick = false;

	String afterdelet_totalmsg,afterdelet_totalmsg_id;

	RecyclerView recyclerView;

	public MainActivity mainActivity;

	int height;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.homeresent_noti_listview, null);

		// Keeps the soft keyboard hidden when the screen opens, even though the search field can
		// take focus.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


		relative_main = (RelativeLayout) rootView.findViewById(R.id.relativelay_main);

		lv = (ListView) rootView.findViewById(R.id.recent_notilistid);

		progressbar_recentnoti=(ProgressBar) rootView.findViewById(R.id.progressbar_recentnoti);

		relative_mainlayout  = (RelativeLayout) rootView.findViewById(R.id.mainrelativ);

		tv_thereis_no_msg=(CustomTextViewLight) rootView.findViewById(R.id.tv_no_msg_here);

		addnewfriend_btn=(Button) rootView.findViewById(R.id.btn_addnewfriend);

		mSwipyRefreshLayout = (SwipyRefreshLayout)rootView.findViewById(R.id.swipyrefreshlayout);

		inputSearch = (EditText) rootView.findViewById(R.id.inputSearch);



		Typeface type_btn = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.otf");
		addnewfriend_btn.setTypeface(type_btn);

		Typeface type_btn1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Light.otf");
		inputSearch.setTypeface(type_btn1);

		notificationDetail = new NotificationDetail();

		storage = new StorageClass(getContext());

		notidatabaseHandler = new RecentNotiDatabaseHandler(getActivity());

		UtilData.initData(getActivity());


		addnewfriend_btn.setVisibility(View.GONE);

		tv_thereis_no_msg.setVisibility(View.GONE);

		UtilData.setIsNotiDesScreenOpen(false);//for validate purpose to open set push

		// First load comes from the server when online; otherwise it comes straight from the local
		// table and the server is not contacted.
		if (isNetworkAvailable())
		{
			fetchRecentFriendList();
		}
		else
		{
			recent_notificationList = notidatabaseHandler.getAllNotifications();

			setData();


		}

		addnewfriend_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent(getContext(), ProfileActivity.class);
				intent.putExtra("newfrndtabOpen", 2);
				startActivity(intent);

			}
		});

		mSwipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener()
		{

			@Override
			public void onRefresh(SwipyRefreshLayoutDirection direction)
			{
				// The pull spinner is dismissed at once rather than when the reload finishes.
				mSwipyRefreshLayout.setRefreshing(false);
				if (isNetworkAvailable())
				{
					fetchRecentFriendList();
				}
				else
				{
					recent_notificationList = notidatabaseHandler.getAllNotifications();

					setData();


				}

			}
		});



		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				//get the position of list view item
				final NotificationDetail obj = (NotificationDetail) recent_notificationAdapter.getItem(position);


				// Copy of the row with its counter set to "0", written back under the same auto id
				// so the unread count is cleared before the screen opens.
				NotificationDetail notificationDetail = new NotificationDetail(obj.getNoti_id(), obj.getNoti_img(), obj.getNoti_title(), obj.getNoti_subtitle(), obj.getNoti_number(), "0");

				notidatabaseHandler.updateNotification(notificationDetail, obj.getAuto_id());


				Intent i = new Intent(getContext(), NotificationDescriptionActivity.class);

				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				i.putExtra("recentnoti_id", obj.getNoti_id());

				i.putExtra("recentnoti_name", obj.getNoti_title());
				i.putExtra("total_friend", obj.getNoti_number());

				// Started for a result so onActivityResult can reload rows and counters from the
				// database when the screen returns.
				startActivityForResult(i, CONN_FETCH_RECOMFRIEND);

				UtilData.setIsNotiDesScreenOpen(true);//for validate purpose to open set push

				isFirstTimeClick = true;

				System.out.println("clicl list item home tab===" + obj.getNoti_title());


			}
		});

		// Filters on every keystroke; the other two callbacks do nothing.
		inputSearch.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3)
			{

				filter(cs.toString());

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
			{

			}

			@Override
			public void afterTextChanged(Editable arg0)
			{

			}
		});

		// The first timer starts after ten seconds; onResume also starts one immediately, and
		// setTimer cancels the older chain.
		startTimerAfterDelay();

		return rootView;
	}// on create view

	/**
	 * The new runnable's first tick runs on the next pass of the message loop, and each tick
	 * reposts itself 10000 ms later. A tick fetches only when isFetchNotification is set.
	 */
	public void setTimer()
	{
		// A new timer replaces the running one, so each resume leaves one chain.
		handler.removeCallbacks(runnableCode);
		runnableCode = new Runnable()
		{
			@Override
			public void run()
			{
				if (isFetchNotification)
				{
					fetchRecentFriendList();

					// The flag is cleared as soon as the request is queued, not when it completes,
					// so a flag set while that request is in flight causes another fetch on the
					// next tick.
					isFetchNotification = false;
				}
				handler.postDelayed(runnableCode, 10000);
			}
		};

		handler.post(runnableCode);

	}

	/**
	 * After ten seconds this reloads from the database when offline and then calls setTimer. When
	 * online, setTimer runs twice, and the second call cancels the chain made by the first,
	 * leaving one.
	 */
	public void startTimerAfterDelay()
	{
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if (isNetworkAvailable())
				{
					setTimer();
				}
				else
				{
					recent_notificationList.clear();
					recent_notificationList = notidatabaseHandler.getAllNotifications();
					setData();
				}
				setTimer();
			}
		}, 10000);
	}

	/**
	 * status starts true, so if the lookup throws, for example when getActivity() returns null
	 * after detaching, the method still answers true and callers go to the server.
	 */
	public boolean isNetworkAvailable()
	{
		boolean status = true;
		try
		{
			ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected())
			{
				status = true;
			}
			else
			{
				status = false;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return status;

	}

	/**
	 * Deduplicates by title in place, so recent_notificationList itself is trimmed, and then
	 * builds a new adapter over it. The adapter step is skipped when the fragment has no activity
	 * to serve as its context.
	 */
	public void setData()
	{
		removeDuplicates(recent_notificationList);

		relative_mainlayout.setVisibility(View.VISIBLE);

		tv_thereis_no_msg.setVisibility(View.GONE);
		if (getActivity() != null)

		{
			recent_notificationAdapter = new RecentNotificationAdapter(getActivity(), recent_notificationList, HomeFragment.this);

			lv.setAdapter(recent_notificationAdapter);

			progressbar_recentnoti.setVisibility(View.GONE);

		}
	}

	/**
	 * Posts the stored mobile number under "mobile" through the shared Volley queue. Both
	 * callbacks update views of this fragment.
	 */
	public void fetchRecentFriendList()
	{

		JSONObject parameters = new JSONObject();
		mobileno= storage.getFrompreference("mobilenumber", "");
		try
		{
			parameters.put("mobile", mobileno);
		}
		catch (JSONException e1)
		{

		}

		JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, UrlConstant.URL_RECENT_NOTIFICATION, parameters, new Response.Listener<JSONObject>()
		{

			@Override
			public void onResponse(JSONObject response)
			{
				try
				{
					String resp_code = response.getString("resp_code");
					response.getString("resp_msg");
					System.out.println("home tab respons iss=="+ response);
					// Any code other than "200" is treated as having no conversations. The list is
					// hidden, and the empty text and the add-friend button are shown.
					if (resp_code.compareTo("200") == 0)
					{
						// Only rows stored when the answer arrives are searched for a match, so two
						// fetches in flight do not both add the same sender. Rows added during the
						// loop below come after oldCount.
						int oldCount = notidatabaseHandler.getAllNotifications().size();

						// Parsing json object response
						// response will be a json object
						JSONArray normaljsonarray = response.getJSONArray("list");

						for (int i = 0; i < normaljsonarray.length(); i++)
						{

							// Each key is read with getString, so a row missing any key throws and
							// ends the whole parse in the catch below. Rows processed before it
							// stay stored.
							friend_name = normaljsonarray.getJSONObject(i).getString("name");

							friend_image = normaljsonarray.getJSONObject(i).getString("image");

							total_friend = normaljsonarray.getJSONObject(i).getString("total");
							friend_id = normaljsonarray.getJSONObject(i).getString("clientid");
							frnd_lastMsg = normaljsonarray.getJSONObject(i).getString("lastmsg");

							// Dots in names become spaces before storing, e.g. "A.B" is saved with
							// title "A B". This stored title is what search and deduplication
							// compare.
							String relacespecial = friend_name.replace(".", " ");

							//Counter logic from here

							boolean addNew = true;

							// index of the stored entry with the same id
							int matchIndex = -1;

							String countervalue = "0";
							// Example: stored rows [A, B] give oldCount 2. A returned B matches at
							// j = 1 and keeps B's counter. A returned C matches nothing, so addNew
							// stays true and C is added with counter "0".
							for (int j = 0; j < oldCount; j++)
							{
								if (friend_id.compareTo(notidatabaseHandler.getAllNotifications().get(j).getNoti_id()) == 0)
								{
									countervalue = notidatabaseHandler.getAllNotifications().get(j).getNoticounter();

									matchIndex = j;

									addNew = false;

									break;

								}
								else
								{
									addNew = true;
								}

							}

							notificationDetail = new NotificationDetail(friend_id, friend_image, relacespecial, frnd_lastMsg, total_friend, countervalue);

							if (addNew)
							{
								notidatabaseHandler.addNotification(notificationDetail);

							}
							else
							{
								// matchIndex is set whenever addNew is false, so it is never -1
								// here.
								notidatabaseHandler.updateNotification(notificationDetail, notidatabaseHandler.getAllNotifications().get(matchIndex).getAuto_id());
							}

						}

						// The list is rebuilt from the whole table, so rows stored earlier but
						// absent from this response still show.
						ArrayList<NotificationDetail> localNotiList = notidatabaseHandler.getAllNotifications();

						recent_notificationList.clear();

						recent_notificationList.addAll(localNotiList);


						setData();

						relative_mainlayout.setVisibility(View.VISIBLE);

						tv_thereis_no_msg.setVisibility(View.GONE);

						addnewfriend_btn.setVisibility(View.GONE);
					}
					else
					{

						addnewfriend_btn.setVisibility(View.VISIBLE);

						relative_mainlayout.setVisibility(View.GONE);
						tv_thereis_no_msg.setVisibility(View.VISIBLE);

					}

					// Runs for both result codes; on a parse failure the catch below hides the
					// spinner instead.
					progressbar_recentnoti.setVisibility(View.GONE);

				}
				catch (JSONException e)
				{
					progressbar_recentnoti.setVisibility(View.GONE);

					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener()
		{

			@Override
			public void onErrorResponse(VolleyError error)
			{
				// On a network or server error the list is left as it was. Only the spinner, the
				// empty text and the button are hidden before the snackbar appears.
				progressbar_recentnoti.setVisibility(View.GONE);

				addnewfriend_btn.setVisibility(View.GONE);
				tv_thereis_no_msg.setVisibility(View.GONE);

				VolleyLog.e("Error: ", error.getMessage());


				snackBarConnectionError();
			}
		});

		AppController.getInstance().addToRequestQueue(req);
	} //Notificationlist details



	//create method to remove duplicate values from arraylist

	public ArrayList<NotificationDetail> removeDuplicates(ArrayList<NotificationDetail> list)
	{

		// Loop over argument list.
		for (int i = 0; i < list.size(); i++)
		{

			// Keeps the first row of each title and drops later ones, changing the list in place
			// and also returning it. Example: titles [A, B, A, A] lose index 2, then j steps back
			// to recheck the row that slid into that place, which is also removed, leaving [A, B].
			for (int j = i + 1; j < list.size(); j++)
			{
				if (list.get(i).getNoti_title().equals(list.get(j).getNoti_title()))
				{
					list.remove(j);
					j--;
				}

			}

		}

		return list;

	}
	/**
	 * NewApi is suppressed for the isAttachedToWindow call. The snackbar shows only while
	 * relative_main is attached, so an error that arrives after the view is gone shows nothing.
	 * Any exception is printed and dropped.
	 */
	@SuppressLint("NewApi")
	public void snackBarConnectionError()
	{
		try
		{
			if (relative_main != null && relative_main.isAttachedToWindow())
			{

                Snackbar snackbar = Snackbar.make(relative_main, R.string.ops_somthng_went_wrong, Snackbar.LENGTH_LONG);
				View sanckbarView = snackbar.getView();

				sanckbarView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.orange));

				// Reaches the snackbar's text view by the support design library id so its color
				// can be changed.
				TextView textView = (TextView) sanckbarView.findViewById(android.support.design.R.id.snackbar_text);

				textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));

				snackbar.show();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();

		}
	}

	//search filter on recent notification
	public void filter(String charText)
	{
		// Case-insensitive substring match on titles, e.g. "ra" keeps "Ravi". Only the adapter's
		// list is replaced and recent_notificationList stays whole, so each keystroke filters from
		// the full set. Nothing happens while the list is empty.
		ArrayList<NotificationDetail> temp = new ArrayList<>();
		if (recent_notificationList.size() != 0)
		{
			for (NotificationDetail d : recent_notificationList)
			{
				//keep items whose title contains the search text
				if (d.getNoti_title().toLowerCase().contains(charText.toLowerCase()))
				{
					temp.add(d);
				}
				else if (!d.getNoti_title().toLowerCase().contains(charText.toLowerCase()))
				{

					tv_thereis_no_msg.setVisibility(View.GONE);
				}
			}
			//update list
			if (inputSearch.getText() == null)
			{
				recent_notificationAdapter.updateList(recent_notificationList);
			}
			recent_notificationAdapter.updateList(temp);

			tv_thereis_no_msg.setVisibility(View.GONE);

			// The empty text shows only when the search matched no rows.
			if (temp.size() == 0)
			{
				tv_thereis_no_msg.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode)
		{
			// The list is reloaded from the database whatever the result code, which picks up the
			// counter cleared when the row was clicked.
			case CONN_FETCH_RECOMFRIEND:
				recent_notificationList = notidatabaseHandler.getAllNotifications();

				System.out.println("on activit yresulr===");

				setData();

				break;
		}
	}

	@Override
	public void onDestroyView()
	{
		// Stops the delayed start and the timer with the view they update.
		handler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	@Override
	public void onResume()
	{
		// Restarts the timer and fetches each time the fragment resumes. On first display this
		// adds to the fetch already started in onCreateView.
		super.onResume();

		setTimer();

		fetchRecentFriendList();
		System.out.println("on resume call=====");

	}

} // main class
