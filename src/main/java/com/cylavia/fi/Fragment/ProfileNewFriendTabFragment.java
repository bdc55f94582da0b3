/*
 * Shows the list of "new friend" entries fetched from the server as a sorted RecyclerView with a
 * letter side bar, and sends a subscribe request for a chosen entry. onCreateView binds the views,
 * reads the stored mobile number, attaches the adapter to newfriendList and fires the first fetch.
 * Pull-to-refresh and request code 100 in onActivityResult also trigger fetchNewFriendList, which
 * refills the list in place, sorts it and switches among the list, the empty text and the
 * pull-down hint. A handler timer starts 10 seconds after the view is created and refetches every
 * 10 seconds while the static ifSubFriendUser flag is true; onDestroyView cancels it.
 */
package com.cylavia.fi.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cylavia.fi.AppController;
import com.cylavia.fi.ConstantClass.CustomTextViewLight;
import com.cylavia.fi.ConstantClass.StorageClass;
import com.cylavia.fi.ConstantClass.UtilData;
import com.cylavia.fi.R;
import com.cylavia.fi.UrlConstant;
import com.cylavia.fi.WaveList.NewFriendDetail;
import com.cylavia.fi.WaveList.NewFriendDetailAdapter;
import com.gjiazhe.wavesidebar.WaveSideBar;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileNewFriendTabFragment extends Fragment {

    private RecyclerView rvNewFriend;
    String mobileno;
    StorageClass storage;
    RelativeLayout rel_main, relativelayout_frind_text;
    ProgressBar pb_newfrnd;
    private WaveSideBar sideBar;
    CustomTextViewLight no_new_friend, pulldown_torefresh;
    /**
     * Request codes routed by onActivityResult; 300 has no case there, so it falls to the default
     * branch and does nothing.
     */
    public static final int CONN_FETCH_NEWFRIENDLIST = 100;
    public static final int CONN_SUB_UNSUBSCRIBE = 200;
    public static final int CONN_USER_FAV_FRIEND = 300;
    /**
     * Created on the thread that builds the fragment, so the delayed start and the repeating timer
     * run there; onDestroyView removes everything it has posted.
     */
    Handler handler = new Handler();
    RelativeLayout relativelayout_frindlist;
    /**
     * Scratch values overwritten for each entry while parsing; afterwards they hold the values of
     * the last entry read.
     */
    String newfriend_name, newfriend_auth, newfriend_image, newfriend_id;
    /**
     * Passed to the adapter at creation and afterwards only changed in place (clear, add, sort),
     * each time followed by notifyDataSetChanged.
     */
    private ArrayList<NewFriendDetail> newfriendList = new ArrayList<>();
    NewFriendDetailAdapter newFriendDetailAdapter;
    /**
     * Public and static, so code outside this fragment can set it; while true, each timer tick
     * refetches, and a 200 answer resets it.
     */
    public static boolean ifSubFriendUser = false;
    SwipyRefreshLayout mSwipyRefreshLayout;
    /**
     * Holds the current repeating runnable so setTimer can remove it before scheduling a new one.
     */
    Runnable runnableCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.profile_newfriendtab_contact, null);
        rel_main = (RelativeLayout) rootView.findViewById(R.id.reeelmain);
        no_new_friend = (CustomTextViewLight) rootView.findViewById(R.id.no_new_frnd);
        pulldown_torefresh = (CustomTextViewLight) rootView.findViewById(R.id.pulldown_torefresh);
        rvNewFriend = (RecyclerView) rootView.findViewById(R.id.rv_contacts12);

        sideBar = (WaveSideBar) rootView.findViewById(R.id.side_bar);
        pb_newfrnd = (ProgressBar) rootView.findViewById(R.id.progressbar_newfriend);
        relativelayout_frind_text = (RelativeLayout) rootView.findViewById(R.id.id_relativelayout_frind_text);

        relativelayout_frind_text.setVisibility(View.GONE);
        pulldown_torefresh.setVisibility(View.GONE);
        no_new_friend.setVisibility(View.GONE);
        pb_newfrnd.setVisibility(View.VISIBLE);

        // Only queues the start; the timer's first tick runs 10 seconds later, after this method
        // has finished building the view.
        startTimerAfterDelay();

        mSwipyRefreshLayout = (SwipyRefreshLayout) rootView.findViewById(R.id.swipyrefreshlayout);
        mSwipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // The swipe spinner stops at once; pb_newfrnd shows progress instead while the
                // fetch runs.
                mSwipyRefreshLayout.setRefreshing(false);
                fetchNewFriendList();
            }
        });

        storage = new StorageClass(getContext());
        // Empty string when no number is stored; that value is then sent as-is in every fetch.
        mobileno = storage.getFrompreference("mobilenumber", "");

        // Stored in UtilData so userSubscribe reads the number from there rather than from this
        // field.
        UtilData.setMobile_number(mobileno);

        rvNewFriend.setLayoutManager(new LinearLayoutManager(getActivity()));
        newFriendDetailAdapter = new NewFriendDetailAdapter(getActivity(), newfriendList, ProfileNewFriendTabFragment.this);
        rvNewFriend.setAdapter(newFriendDetailAdapter);
        rvNewFriend.invalidate();

        fetchNewFriendList();

        sideBar.setOnSelectIndexItemListener(new WaveSideBar.OnSelectIndexItemListener() {
            @Override
            public void onSelectIndexItem(String index) {
                // Scrolls to the first entry whose letter equals the index. This works because the
                // list is sorted by name, so entries with the same letter sit together. Case is
                // ignored, and nothing scrolls when no entry matches.
                for (int i = 0; i < newfriendList.size(); i++) {
                    if (newfriendList.get(i).getNewfirst_letter().equalsIgnoreCase(index)) {
                        ((LinearLayoutManager) rvNewFriend.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                        break;
                    }
                }
            }
        });


        return rootView;
    }

    /**
     * Sorts in place by name, which keeps entries with the same first letter together for the side
     * bar search.
     */
    public void listsort() {
        // Case is ignored, so "adam" comes before "Zed".
        Collections.sort(newfriendList, new Comparator<NewFriendDetail>() {
            @Override
            public int compare(NewFriendDetail newFriendDetail, NewFriendDetail t1) {

                return newFriendDetail.getNewfrnd_name().compareToIgnoreCase(t1.getNewfrnd_name());

            }
        });
    }


    public void snackBarConnectionError() {

        try {
            // The snackbar is anchored to rel_main, so nothing is shown before onCreateView has
            // bound it; any exception from building it is printed and swallowed.
            if (rel_main != null) {
                Snackbar snackbar = Snackbar
                        .make(rel_main, R.string.ops_somthng_went_wrong, Snackbar.LENGTH_LONG);
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.orange));
                TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
                textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
                snackbar.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the mobile number with request "others" to the friend list URL through the app's
     * shared Volley queue; the answer arrives later in one of the two listeners, not in this call.
     */
    public void fetchNewFriendList() {

        pb_newfrnd.setVisibility(View.VISIBLE);

        JSONObject parameters = new JSONObject();
        try {

            parameters.put("mobile", mobileno);
            parameters.put("request", "others");

        } catch (JSONException e) {

        }
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, UrlConstant.URL_FRIEND_LIST,
                parameters, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // Cleared when the answer arrives, so a refetch, or two fetches in flight, do not
                // duplicate entries. On a non-200 code the list stays empty.
                newfriendList.clear();
                try {
                    String resp_code = response.getString("resp_code");
                    response.getString("resp_msg");
                    System.out.println("NEW FRIND LIST REPONSE=" + response);

                    // Only the exact string "200" counts as success, since compareTo returns 0
                    // only for equal strings.
                    if (resp_code.compareTo("200") == 0) {

                        JSONArray jsonarr1 = response.getJSONArray("list");

                        for (int i = 0; i < jsonarr1.length(); i++) {

                                /*Order- Name, Auth, Image, Id*/

                            newfriend_name = jsonarr1.getJSONObject(i).getString("name");
                            newfriend_auth = jsonarr1.getJSONObject(i).getString("authentication");
                            newfriend_image = jsonarr1.getJSONObject(i).getString("image");
                            newfriend_id = jsonarr1.getJSONObject(i).getString("id");

                            // Keeps the name's original case: "adam" gives "a", which the side bar
                            // still matches against "A" because that match ignores case.
                            String first_letter = newfriend_name.substring(0, 1);

                            NewFriendDetail newFriendDetail = new NewFriendDetail(newfriend_id, first_letter, newfriend_name, newfriend_image, newfriend_auth);
                            newfriendList.add(newFriendDetail);
                        }

                        // Sorted before the adapter is notified, so rows and side bar positions
                        // follow the sorted order.
                        listsort();
                        // notifying list adapter about data changes
                        // so that it renders the list view with updated data

                        newFriendDetailAdapter.notifyDataSetChanged();
                        rvNewFriend.setVisibility(View.VISIBLE);
                        pulldown_torefresh.setVisibility(View.GONE);
                        // Stops the timer from refetching until the flag is set true again.
                        ifSubFriendUser = false;

                    }

                    System.out.println("value of new frnd list --------" + newfriendList.size());

                    // Reached for every answer that parses: a non-200 code leaves the list empty,
                    // so the empty text shows just as for a 200 with an empty list.
                    if (newfriendList.isEmpty()) {

                        relativelayout_frind_text.setVisibility(View.VISIBLE);
                        no_new_friend.setVisibility(View.VISIBLE);
                        pb_newfrnd.setVisibility(View.GONE);
                        sideBar.setVisibility(View.GONE);
                        rvNewFriend.setVisibility(View.GONE);

                    } else {
                        relativelayout_frind_text.setVisibility(View.GONE);
                        sideBar.setVisibility(View.VISIBLE);
                    }
                    // Hidden in both branches, since the empty branch hides it too.
                    pb_newfrnd.setVisibility(View.GONE);
                } catch (JSONException e) {
                    // A missing key ends parsing here; only the progress bar is hidden and the
                    // views keep their previous visibility.
                    pb_newfrnd.setVisibility(View.GONE);
                    e.printStackTrace();

                }


            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the list and side bar are hidden and the pull-down hint is
                // shown.
                pulldown_torefresh.setVisibility(View.VISIBLE);
                pb_newfrnd.setVisibility(View.GONE);
                rvNewFriend.setVisibility(View.GONE);
                no_new_friend.setVisibility(View.GONE);
                sideBar.setVisibility(View.GONE);
                VolleyLog.e("Error: new frnd ", error.getMessage());
                snackBarConnectionError();

            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * Sends a SUB request for one entry, taking its authentication value from newfriendList at the
     * index the adapter stores as a string in NewFriendDetailAdapter.listPosition_index; for
     * example "3" picks the fourth entry of the sorted list. The list must still be in the order
     * the adapter shows when this runs.
     */
    public void userSubscribe() {

        pb_newfrnd.setVisibility(View.VISIBLE);

        JSONObject parameters = new JSONObject();
        try {

            parameters.put("mobile", UtilData.getMobile_number());
            parameters.put("clientid", UtilData.getPosition_var());
            parameters.put("authrisation", newfriendList.get(Integer.parseInt(NewFriendDetailAdapter.listPosition_index)).getNewfrnd_auth());
            parameters.put("request", "SUB");
        } catch (JSONException e) {

        }
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, UrlConstant.URL_SUB_UNSUBCRIBE,
                parameters, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Parsing json object response
                // response will be a json object
                try {
                    String rescode = response.getString("resp_code");
                    String respmsg = response.getString("resp_msg");


                    // On success the list is emptied and refetched; the notify shows the empty
                    // list until the fetch answer refills it.
                    if (rescode.compareTo("200") == 0) {

                        newfriendList.clear();
                        // the subscribed-senders tab fetches again on its next tick
                        ProfileFriendTabFragment.ifUnSubFriendUser = true;
                        fetchNewFriendList();
                        newFriendDetailAdapter.notifyDataSetChanged();

                    }
                    // Shown for every parsed answer, so the server's message appears for failures
                    // as well as success.
                    Toast.makeText(getContext(), respmsg, Toast.LENGTH_SHORT).show();
                    pb_newfrnd.setVisibility(View.GONE);

                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                VolleyLog.e("Error: ", error.getMessage());
                // On a network error the list is left unchanged and only the connection snackbar
                // appears.
                pb_newfrnd.setVisibility(View.GONE);
                snackBarConnectionError();

            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 100 refetches the list and code 200 sends a subscribe for the entry the adapter
        // last recorded.
        switch (requestCode) {
            case CONN_FETCH_NEWFRIENDLIST:
                fetchNewFriendList();
                break;

            case CONN_SUB_UNSUBSCRIBE:
                userSubscribe();
                break;

            default:
                break;
        }
    }

    public void setTimer() {
        // A new timer replaces the running one.
        handler.removeCallbacks(runnableCode);
        runnableCode = new Runnable() {
            @Override
            public void run() {
                System.out.println("fetch new frnd list call timer or timweeeeeeee======" + ifSubFriendUser);

                // When the flag is false the tick does nothing but reschedule, so the timer keeps
                // running until the view is destroyed.
                if (ifSubFriendUser == true) {
                    System.out.println("fetch new frnd list call timer or======");
                    fetchNewFriendList();
                }
                // Re-schedule itself every 10 seconds
                handler.postDelayed(runnableCode, 10000);

            }
        };

        // The first tick runs immediately, which is 10 seconds after view creation because
        // startTimerAfterDelay calls this after its delay.
        handler.post(runnableCode);
    }

    /**
     * Delays setTimer by 10 seconds (10000 ms), so the fetch in onCreateView is not repeated at
     * once by the timer.
     */
    public void startTimerAfterDelay() {
        handler.postDelayed(new Runnable() {
            public void run() {
                setTimer();
            }
        }, 10000);
    }

    @Override
    public void onDestroyView() {
        // Stops the delayed start and the timer with the view they update.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

}
