/*
 * Shows the user's friends in a RecyclerView with a WaveSideBar letter index, and sends
 * unsubscribe and favourite add or remove requests through the app's Volley queue. fetchFriendList
 * posts the stored mobile number and rebuilds three lists from the answer: favourites tagged "#"
 * and sorted by name, then the other friends, deduplicated and sorted, all concatenated into
 * all_frindsList, which backs the adapter. Each action method reads the row chosen through
 * FriendDetailAdapter.listPosition_index as an index into all_frindsList, and on a "200" answer
 * calls fetchFriendList again. A Handler timer starts 10 s after the view is created and refetches
 * every 10 s, but only while the static ifUnSubFriendUser flag is set. onDestroyView cancels the
 * timer.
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
import com.cylavia.fi.ConstantClass.NotificationDetail;
import com.cylavia.fi.ConstantClass.RecentNotiDatabaseHandler;
import com.cylavia.fi.ConstantClass.StorageClass;
import com.cylavia.fi.ConstantClass.UtilData;
import com.cylavia.fi.R;
import com.cylavia.fi.UrlConstant;
import com.cylavia.fi.WaveList.FriendDetail;
import com.cylavia.fi.WaveList.FriendDetailAdapter;
import com.gjiazhe.wavesidebar.WaveSideBar;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFriendTabFragment extends Fragment {

    /**
     * Request codes that onActivityResult turns into a refetch, an unsubscribe or a favourite
     * removal. The unsubscribe and removal act on whichever row
     * FriendDetailAdapter.listPosition_index names at that moment.
     */
    public static final int CONN_FETCHFRIENDLIST = 100;
    public static final int CONN_UNSUBSCRIBE = 200;
    private static final int CONN_USER_FAV_FRIEND = 300;
    private static final int CONN_REMOVEUSER_FAV_FRIEND = 400;
    /**
     * Read once in onCreateView from the "mobilenumber" preference, defaulting to "". It is sent
     * as "mobile" by the fetch, the unsubscribe and the favourite add. removeUserFavFriend sends
     * UtilData.getMobile_number() instead.
     */
    String mobileno;

    /**
     * Scratch fields that each parse loop overwrites row by row. After a parse they hold the last
     * row read, and nothing else reads them.
     */
    String friend_name, friend_auth, friend_image, friend_id;
    String fav_friend_name, fav_friend_auth, fav_friend_image, fav_friend_id;

    RelativeLayout relativelayout_frindlist, rel_main, relativelayout_frind_text;
    private RecyclerView rvFriends;
    private RecyclerView rv_Fav_Friends;
    /**
     * friendList and fav_friendList are built separately on each fetch and then copied into
     * all_frindsList with favourites first. Row positions from the adapter and the side bar index
     * refer to all_frindsList.
     */
    private ArrayList<FriendDetail> friendList = new ArrayList<FriendDetail>();
    private ArrayList<FriendDetail> fav_friendList = new ArrayList<FriendDetail>();
    /**
     * This object is handed to the adapter in onCreateView and is only cleared and refilled, never
     * reassigned. That keeps the adapter's list and the one the fetch fills the same.
     */
    private ArrayList<FriendDetail> all_frindsList = new ArrayList<FriendDetail>();
    StorageClass storage;
    FriendDetailAdapter friendDetailAdapter;
    ProgressBar pb_frndlist;
    FriendDetail friendDetail;
    WaveSideBar sideBar;
    /**
     * Static, so it is shared by every instance of this fragment. While it is true, each timer
     * tick refetches. Only a fetch that gets a "200" answer sets it back to false.
     */
    public static boolean ifUnSubFriendUser = false;
    RecentNotiDatabaseHandler notidatabaseHandler;
    CustomTextViewLight pulldown_torefresh;
    SwipyRefreshLayout mSwipyRefreshLayout;

    public ProfileFriendTabFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No parent is passed, so the root's layout_ attributes are not resolved against
        // container.
        View rootView = inflater.inflate(R.layout.profile_friendtab_contact, null);

        pulldown_torefresh = (CustomTextViewLight) rootView.findViewById(R.id.pulldown_torefresh);
        rel_main = (RelativeLayout) rootView.findViewById(R.id.rel_maina);
        rvFriends = (RecyclerView) rootView.findViewById(R.id.rv_contacts);
        pb_frndlist = (ProgressBar) rootView.findViewById(R.id.progressBar_frndlist);
        sideBar = (WaveSideBar) rootView.findViewById(R.id.side_bar);
        relativelayout_frindlist = (RelativeLayout) rootView.findViewById(R.id.id_relativelayout_frindlist);
        relativelayout_frind_text = (RelativeLayout) rootView.findViewById(R.id.id_relativelayout_frind_text);
        // Posts a one-shot callback that calls setTimer 10 s from now, so the first timer check
        // comes about 10 s after the view is created.
        startTimerAfterDelay();
        mSwipyRefreshLayout = (SwipyRefreshLayout) rootView.findViewById(R.id.swipyrefreshlayout123);
        mSwipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                System.out.println("on refresh calllll=== frnd list");
                // The swipe indicator is hidden at once. The progress bar that fetchFriendList
                // shows stands in for it while the request runs.
                mSwipyRefreshLayout.setRefreshing(false);
                fetchFriendList();
            }
        });
        notidatabaseHandler = new RecentNotiDatabaseHandler(getActivity());
        // The empty-list text, progress bar and pull-down hint all start hidden. The fetch answer
        // or error decides which of them to show.
        relativelayout_frind_text.setVisibility(View.GONE);
        pb_frndlist.setVisibility(View.GONE);
        pulldown_torefresh.setVisibility(View.GONE);
        storage = new StorageClass(getContext());
        mobileno = storage.getFrompreference("mobilenumber", "");

        rvFriends.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The adapter is built over all_frindsList, which stays empty until the first fetch answer
        // fills it.
        friendDetailAdapter = new FriendDetailAdapter(getActivity(), all_frindsList, this);
        rvFriends.setAdapter(friendDetailAdapter);

        // This first fetch runs regardless of ifUnSubFriendUser. Later automatic fetches wait for
        // that flag.
        fetchFriendList();
        sideBar.setOnSelectIndexItemListener(new WaveSideBar.OnSelectIndexItemListener() {
            @Override
            public void onSelectIndexItem(String index) {
                // Scrolls to the first row with this initial, in the adapter's order: favourites
                // ("#") first, then the rest sorted by name, so this is the first name under the
                // letter. Case is ignored.
                for (int i = 0; i < all_frindsList.size(); i++) {
                    // Favourites carry "#", so picking "#" jumps to the top row. If no row has the
                    // letter, the scroll position is left alone. Offset 0 puts the matched row at
                    // the top edge.
                    if (all_frindsList.get(i).getFirst_letter().equalsIgnoreCase(index)) {
                        ((LinearLayoutManager) rvFriends.getLayoutManager())
                                .scrollToPositionWithOffset(i, 0);
                        break;
                    }
                }

            }
        });

        return rootView;
    }

    /**
     * Sorts friendList in place, so the non-favourite section comes out alphabetical. It runs
     * after deduplication, so it only orders the entries that are kept.
     */
    public void listsort() {
        Collections.sort(friendList, new Comparator<FriendDetail>() {
            @Override
            public int compare(FriendDetail lhs, FriendDetail rhs) {

                // Case is ignored, so "amy" sorts before "Zed".
                return lhs.getFrnd_name().compareToIgnoreCase(rhs.getFrnd_name());
            }
        });
    }

    /**
     * Every favourite shares the letter "#", so this sort alone fixes their order within the "#"
     * section at the top.
     */
    public void favlistsort() {
        Collections.sort(fav_friendList, new Comparator<FriendDetail>() {
            @Override
            public int compare(FriendDetail lhs, FriendDetail rhs) {

                return lhs.getFrnd_name().compareToIgnoreCase(rhs.getFrnd_name());
            }
        });
    }

    /**
     * Shows a long orange snackbar with the generic error text. With no rel_main it does nothing.
     * Any exception while building or styling it is printed, and no snackbar is shown.
     */
    public void snackBarConnectionError() {
        if (rel_main != null) {
            try {
                Snackbar snackbar = Snackbar
                        .make(rel_main, R.string.ops_somthng_went_wrong, Snackbar.LENGTH_LONG);
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.orange));
                // R.id.snackbar_text is the design library's id for the snackbar's message
                // TextView, which is how its colour is reached.
                TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
                snackbar.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts {"mobile", "request":"friends"} and shows the progress bar until the answer or the
     * error arrives. Volley delivers both callbacks on the main thread, so they may touch the
     * views directly.
     */
    public void fetchFriendList() {
        pb_frndlist.setVisibility(View.VISIBLE);
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("mobile", mobileno);
            parameters.put("request", "friends");
        } catch (JSONException e) {
        }

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST,  UrlConstant.URL_FRIEND_LIST,
                parameters, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // All three lists are emptied when the answer arrives, not when the request is
                // sent: the rows stay shown until then, and two fetches in flight don't both add
                // their senders. A non-200 response leaves them empty.
                friendList.clear();
                fav_friendList.clear();
                all_frindsList.clear();
                try {
                    // A missing key throws JSONException, which jumps to the catch below. The
                    // lists are then already empty, and the progress bar stays visible because the
                    // line that hides it is skipped.
                    String resp_code = response.getString("resp_code");
                    String resp_msg = response.getString("resp_msg");
                    System.out.println("frind list response===" + response);
                    // This is an exact string match, so a code such as "201" or " 200" takes the
                    // non-success path.
                    if (resp_code.compareTo("200") == 0) {
                        JSONArray favjsonarray = response.getJSONArray("fav");
                        JSONArray normaljsonarray = response.getJSONArray("list");
                        for (int i = 0; i < favjsonarray.length(); i++) {
                            fav_friend_name = favjsonarray.getJSONObject(i).getString("name");
                            fav_friend_auth = favjsonarray.getJSONObject(i).getString("authentication");
                            fav_friend_image = favjsonarray.getJSONObject(i).getString("image");
                            fav_friend_id = favjsonarray.getJSONObject(i).getString("id");

                            // Favourites are indexed under "#" rather than their name's initial,
                            // so the side bar sends "#" to the favourites block.
                            String first_letter = "#";
                            friendDetail = new FriendDetail(fav_friend_id, first_letter, fav_friend_name, fav_friend_image, fav_friend_auth);
                            fav_friendList.add(friendDetail);

                        }

                        for (int i = 0; i < normaljsonarray.length(); i++) {
                            friend_name = normaljsonarray.getJSONObject(i).getString("name");
                            friend_auth = normaljsonarray.getJSONObject(i).getString("authentication");
                            friend_image =  normaljsonarray.getJSONObject(i).getString("image");
                            friend_id = normaljsonarray.getJSONObject(i).getString("id");

                            // This is the name's first character as sent, for example "amy" gives
                            // "a". The side bar comparison ignores case, so "A" still finds it.
                            String first_letter = friend_name.substring(0, 1);
                            friendDetail = new FriendDetail(friend_id, first_letter, friend_name, friend_image, friend_auth);
                            friendList.add(friendDetail);

                        }
                        // Only non-favourites are deduplicated, and this happens before sorting.
                        // Of two entries that share a name or an id, the one earlier in the
                        // server's "list" array is kept.
                        removeDuplicateFriendList(friendList);//remove duplicate friend from list
                        listsort();
                        favlistsort();
                        // Favourites go first and the rest follow. The side bar search and every
                        // listPosition_index lookup depend on this order.
                        all_frindsList.addAll(fav_friendList);
                        all_frindsList.addAll(friendList);

                        friendDetailAdapter.notifyDataSetChanged();

                        rvFriends.setVisibility(View.VISIBLE);

                        pulldown_torefresh.setVisibility(View.GONE);

                        // A successful fetch stops the timer from refetching until the flag is set
                        // again.
                        ifUnSubFriendUser = false;
                    }

                    // This also runs when resp_code is not 200. Because the lists were cleared
                    // above, that case shows the empty-list text.
                    if (all_frindsList.isEmpty()) {
                        // With nothing to show, the list and the side bar are hidden and the
                        // empty-list text takes their place.
                        relativelayout_frind_text.setVisibility(View.VISIBLE);
                        pb_frndlist.setVisibility(View.GONE);
                        sideBar.setVisibility(View.GONE);
                        rvFriends.setVisibility(View.GONE);
                    } else {
                        relativelayout_frind_text.setVisibility(View.GONE);
                        sideBar.setVisibility(View.VISIBLE);
                    }

                    pb_frndlist.setVisibility(View.GONE);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The lists are left as they were, so the rows from the last good fetch stay
                // visible. The pull-down hint tells the user to retry by swiping.
                pb_frndlist.setVisibility(View.GONE);

                pulldown_torefresh.setVisibility(View.VISIBLE);

                VolleyLog.e("Error: ", error.getMessage());
                snackBarConnectionError();
            }
        });
        // Queued on AppController's shared request queue. The method returns at once, and all list
        // changes happen later in the callbacks.
        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * Removes, in place, every later entry whose name (case-sensitive) or id equals an earlier
     * one's, and returns the same list. After a removal, j-- makes the entry that shifted into
     * slot j get checked too. Example: [Amy/1, Bo/1, Amy/2] loses Bo/1 because of the id, then
     * Amy/2 because of the name, leaving [Amy/1]. The time taken grows with the square of the list
     * size.
     */
    public ArrayList<FriendDetail> removeDuplicateFriendList(ArrayList<FriendDetail> list) {
        for (int i = 0; i < list.size(); i++) {
            for (int j = i + 1; j < list.size(); j++) {
                if (list.get(i).getFrnd_name().equals(list.get(j).getFrnd_name()) || list.get(i).getFrnd_id().equals(list.get(j).getFrnd_id())) {
                    list.remove(j);
                    j--;
                }
            }
        }
        return list;
    }

    /**
     * The selected row is all_frindsList at the index parsed from the String
     * FriendDetailAdapter.listPosition_index, so the list must not have been refilled since the
     * user picked that row. The request also sends UtilData.getPosition_var() as "clientid" and
     * the row's auth value as "authrisation".
     */
    public void userUnSubscribe() {
        pb_frndlist.setVisibility(View.VISIBLE);
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("mobile", mobileno);
            parameters.put("clientid", UtilData.getPosition_var());
            parameters.put("authrisation", all_frindsList.get(Integer.parseInt(FriendDetailAdapter.listPosition_index)).getFrnd_auth());
            parameters.put("request", "UNSUB");
        } catch (JSONException e) {
        }

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST,  UrlConstant.URL_SUB_UNSUBCRIBE,
                parameters, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    String rescode = response.getString("resp_code");
                    String respmsg = response.getString("resp_msg");
                    if (rescode.compareTo("200") == 0) {
                        // Only friendList is cleared. all_frindsList still holds the selected row,
                        // which the notification cleanup below needs.
                        friendList.clear();
                        Toast.makeText(getContext(), respmsg, Toast.LENGTH_SHORT).show();
                        // the new-senders tab fetches again on its next tick
                        ProfileNewFriendTabFragment.ifSubFriendUser = true;
                        // This must run before fetchFriendList's answer, which refills all_frindsList
                        // and would leave listPosition_index pointing at another row. Any exception
                        // here is swallowed so the refetch still happens.
                        try {
                            // drop stored notifications belonging to the unsubscribed friend,
                            // read once so a deletion doesn't shift the rows still to check
                            ArrayList<NotificationDetail> stored = notidatabaseHandler.getAllNotifications();
                            for (int i = 0; i < stored.size(); i++) {
                                // A stored notification is removed when its noti_id equals the
                                // unsubscribed friend's id exactly, using compareTo == 0.
                                if (all_frindsList.get(Integer.parseInt(FriendDetailAdapter.listPosition_index)).getFrnd_id().compareTo(stored.get(i).getNoti_id()) == 0) {
                                    notidatabaseHandler.deleteNotification(stored.get(i));
                                }
                            }
                        } catch (Exception e) {
                        }
                        fetchFriendList();
                        // The rows shown stay until fetchFriendList's answer replaces them.
                        friendDetailAdapter.notifyDataSetChanged();

                    }

                    // This runs right after fetchFriendList made the bar visible, so the bar is
                    // hidden while that refetch is in flight. On a non-200 answer it just ends the
                    // unsubscribe's own loading state.
                    pb_frndlist.setVisibility(View.GONE);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());
                pb_frndlist.setVisibility(View.GONE);
                snackBarConnectionError();
            }
        });
        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * Asks the server to add the selected row's friend, by its id as "clientid", to the
     * favourites. The answer's "fav" and "list" arrays are parsed, but the display comes from the
     * refetch that follows.
     */
    public void userFavFriend() {
        pb_frndlist.setVisibility(View.VISIBLE);
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("mobile", mobileno);
            parameters.put("request", "add");
            parameters.put("clientid", all_frindsList.get(Integer.parseInt(FriendDetailAdapter.listPosition_index)).getFrnd_id());
        } catch (JSONException e) {
        }

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST,  UrlConstant.URL_USER_FAV_FRIEND,
                parameters, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    String rescode = response.getString("resp_code");
                    String respmsg = response.getString("resp_msg");
                    if (rescode.compareTo("200") == 0) {

                        JSONArray jsonarrfav = response.getJSONArray("fav");
                        JSONArray jsonarrayList = response.getJSONArray("list");
                        for (int i = 0; i < jsonarrfav.length(); i++) {
                            fav_friendList.clear();
                            fav_friend_name = jsonarrfav.getJSONObject(i).getString("name");
                            fav_friend_auth = jsonarrfav.getJSONObject(i).getString("authentication");
                            fav_friend_image = jsonarrfav.getJSONObject(i).getString("image");
                            fav_friend_id = jsonarrfav.getJSONObject(i).getString("id");

                            String first_letter = fav_friend_name.substring(0, 1);
                            friendDetail = new FriendDetail(fav_friend_id, first_letter, fav_friend_name, fav_friend_image, fav_friend_auth);
                            fav_friendList.add(friendDetail);

                        }

                        for (int i = 0; i < jsonarrayList.length(); i++) {
                            friendList.clear();
                            friend_name = jsonarrayList.getJSONObject(i).getString("name");
                            friend_auth = jsonarrayList.getJSONObject(i).getString("authentication");
                            friend_image = jsonarrayList.getJSONObject(i).getString("image");
                            friend_id = jsonarrayList.getJSONObject(i).getString("id");

                            String first_letter = friend_name.substring(0, 1);
                            friendDetail = new FriendDetail(friend_id, first_letter, friend_name, friend_image, friend_auth);
                            friendList.add(friendDetail);

                        }

                        // Reloads everything from the server. Its answer clears all three lists,
                        // including what the loops above filled in.
                        fetchFriendList();
                        friendDetailAdapter.notifyDataSetChanged();

                    }

                    // Unlike the unsubscribe, the server's message is toasted for any resp_code,
                    // so failures are reported this way too.
                    Toast.makeText(getContext(), respmsg, Toast.LENGTH_SHORT).show();
                    pb_frndlist.setVisibility(View.GONE);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());
                pb_frndlist.setVisibility(View.GONE);
                snackBarConnectionError();
            }
        });
        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * This uses the same endpoint as userFavFriend, with "request":"remove". It takes the mobile
     * number from UtilData rather than the stored preference, so the two can send different
     * values.
     */
    public void removeUserFavFriend() {
        pb_frndlist.setVisibility(View.VISIBLE);
        JSONObject parameters = new JSONObject();
        try {
            // This value comes from UtilData, not from mobileno, which the other requests use.
            parameters.put("mobile", UtilData.getMobile_number());
            parameters.put("request", "remove");
            parameters.put("clientid", all_frindsList.get(Integer.parseInt(FriendDetailAdapter.listPosition_index)).getFrnd_id());
        } catch (JSONException e) {
        }

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST,  UrlConstant.URL_USER_FAV_FRIEND,
                parameters, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    String rescode = response.getString("resp_code");
                    String respmsg = response.getString("resp_msg");
                    if (rescode.compareTo("200") == 0) {
                        friendList.clear();
                        JSONArray jsonarrfav = response.getJSONArray("fav");
                        JSONArray jsonarrayList = response.getJSONArray("list");
                        for (int i = 0; i < jsonarrfav.length(); i++) {
                            fav_friend_name = jsonarrfav.getJSONObject(i).getString("name");
                            fav_friend_auth = jsonarrfav.getJSONObject(i).getString("authentication");
                            fav_friend_image = jsonarrfav.getJSONObject(i).getString("image");
                            fav_friend_id = jsonarrfav.getJSONObject(i).getString("id");

                            String first_letter = fav_friend_name.substring(0, 1);
                            friendDetail = new FriendDetail(fav_friend_id, first_letter, fav_friend_name, fav_friend_image, fav_friend_auth);
                            fav_friendList.add(friendDetail);

                        }

                        for (int i = 0; i < jsonarrayList.length(); i++) {
                            friendList.clear();
                            friend_name = jsonarrayList.getJSONObject(i).getString("name");
                            friend_auth = jsonarrayList.getJSONObject(i).getString("authentication");
                            friend_image = jsonarrayList.getJSONObject(i).getString("image");
                            friend_id = jsonarrayList.getJSONObject(i).getString("id");

                            String first_letter = friend_name.substring(0, 1);
                            friendDetail = new FriendDetail(friend_id, first_letter, friend_name,friend_image,  friend_auth);
                            friendList.add(friendDetail);

                        }

                        // The refetch's answer clears and rebuilds all three lists. That answer is
                        // what the user ends up seeing after a favourite removal.
                        fetchFriendList();
                        friendDetailAdapter.notifyDataSetChanged();
                    }

                    pb_frndlist.setVisibility(View.GONE);
                    // The toast shows the server's message whatever the code. It is skipped only
                    // when parsing threw before reaching it.
                    Toast.makeText(getContext(), respmsg, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());
                snackBarConnectionError();
                pb_frndlist.setVisibility(View.GONE);
            }
        });
        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * The action runs on the request code alone, whatever resultCode or data hold. Unlisted codes
     * do nothing beyond the super call.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CONN_FETCHFRIENDLIST:
                fetchFriendList();
                break;
            case CONN_UNSUBSCRIBE:
                userUnSubscribe();
                break;
            case CONN_REMOVEUSER_FAV_FRIEND:
                removeUserFavFriend();
                break;

        }
    }

    /**
     * Bound to the looper of the thread that constructs the fragment, which is where the timer's
     * callbacks run and touch the views.
     */
    Handler handler = new Handler();

    /**
     * Holds the current timer callback, so setTimer can cancel it and the callback can post itself
     * again.
     */
    Runnable runnableCode;

    /**
     * Cancels any running timer and starts a new one whose first run is immediate. It then checks
     * ifUnSubFriendUser every 10 s until the handler's callbacks are removed.
     */
    public void setTimer() {
        // A new timer replaces the running one.
        handler.removeCallbacks(runnableCode);
        runnableCode = new Runnable() {

            @Override
            public void run() {
                System.out.println("fetch frnd list call timer or timweeeeeeee======"+ifUnSubFriendUser);
                if (ifUnSubFriendUser) {
                    System.out.println("fetch frnd list call timer or======");
                    fetchFriendList(); // fetch friend list by handler
                }
                // This reposts whether or not the flag was set, so the check keeps repeating every
                // 10 s. Nothing in the loop itself stops it.
                handler.postDelayed(runnableCode, 10000);
            }
        };

// Start the initial runnable task by posting through the handler
        handler.post(runnableCode);
    }

    /**
     * Only the delay is posted here. After 10 s, setTimer takes over, so checks happen at about 10
     * s, 20 s, 30 s and so on after the view is created.
     */
    public void startTimerAfterDelay() {
        handler.postDelayed(new Runnable() {
            @Override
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
