/*
 * Shows the messages of one notification sender, whose id, name and total count arrive in the
 * Intent, and keeps them in a SQLite table named after that sender. onCreate creates the table,
 * then either fetches from the server or loads the table. Each fetch stores only message ids that
 * are not already stored, reloads the table through displayData and setData (which sort it newest
 * first), and starts a once-a-second loop that fetches again whenever the static
 * isFetchNotificationdes flag is set. Delete rewrites selected rows with visibility "no", share
 * sends their text, and the search box filters the loaded list in memory. The lifecycle callbacks
 * keep UtilData's screen-open flag in step, and onDestroy stops all pending runnables.
 */
package com.cylavia.fi.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cylavia.fi.Adapter.NotificationDescriptionAdapter;
import com.cylavia.fi.AppController;
import com.cylavia.fi.ConstantClass.CustomTextViewLight;
import com.cylavia.fi.ConstantClass.CustomTextViewRegular;
import com.cylavia.fi.ConstantClass.NotiDecriptionDatabaseHandler;
import com.cylavia.fi.ConstantClass.NotificationDescriptionDetail;
import com.cylavia.fi.ConstantClass.StorageClass;
import com.cylavia.fi.ConstantClass.UtilData;
import com.cylavia.fi.Fragment.HomeFragment;
import com.cylavia.fi.R;
import com.cylavia.fi.UrlConstant;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationDescriptionActivity extends AppCompatActivity {
    /**
     * Request code for onActivityResult: a result carrying 100 makes the screen fetch from the
     * server again.
     */
    private static final int CONN_NOTIFICATION_DES = 100;
    /**
     * Static, so it outlives this activity; it is cleared when back is pressed in selection mode.
     */
    public static ArrayList<Integer> selectedindex = new ArrayList<>();

    /**
     * Static selection of rows for delete and share. This class only reads and clears it, and
     * because it outlives the activity, onCreate clears it first.
     */
    public static ArrayList<NotificationDescriptionDetail> selectedNotificationDes_list = new ArrayList<>();
    /**
     * Scratch copy used by the share button; it is filled and emptied within one click.
     */
    public static ArrayList<NotificationDescriptionDetail> selected_copytext = new ArrayList<>();
    /**
     * Select-all flag. The select-all button sets it, and it is reset after a delete or when
     * selection mode is left with back.
     */
    public static boolean selectall_delet = false;
    /**
     * Polled every second by the runnable in setTimer. When it is true, one fetch is started and
     * the flag goes back to false.
     */
    public static boolean isFetchNotificationdes = false;
    ListView newswipe_lv;
    NotificationDescriptionAdapter notidesAdapter;
    CustomTextViewRegular tv_title_des_noti, tv_actionbar_home, tv_actionbar_fi;
    CustomTextViewLight tv_thereis_no_msg;
    /**
     * The rows on screen. displayData replaces this list with the table contents, and a server
     * answer first replaces it with an empty list.
     */
    ArrayList<NotificationDescriptionDetail> notiDesList = new ArrayList<>();
    ImageButton delete_btn, share_btn;
    RelativeLayout relative_main;
    String notification_des, noti_date_time, shortTitlename, recentNoti_id, recentNoti_name;
    String notiMsgId, Total_count;
    String mobileno;
    /**
     * addindex is the page size. Because a fetch always sets startindex to 1, endindex comes out
     * as 1 + 10 = 11.
     */
    int startindex = 0, addindex = 10, endindex;
    String selectedNotiDes, storetime, storedes;
    ImageView img_logo;
    Handler handler = new Handler();
    int selectedNotiId;
    SwipyRefreshLayout mSwipyRefreshLayout;
    Runnable runnableCode;
    Animation slide_down, slide_up;
    /**
     * Visibility given to every row built from a server answer; updateVisibilityItem writes "no"
     * instead.
     */
    String visibility = "yes";
    Button selectAll_btn, deSelectAll_btn;
    LinearLayout linerDeleteShare;

    public SQLiteDatabase dataBase;
    /**
     * Only slot 0 is used. It holds the sanitized sender name, which serves as both the database
     * handler's name and the table name.
     */
    String[] arr;
    NotiDecriptionDatabaseHandler notiDecriptionDatabaseHandler;
    NotificationDescriptionDetail notidesdetail;
    EditText inputSearch;
    CardView cardView;
    NotificationDescriptionActivity notificationDescriptionActivity;
    FragmentManager fm;
    StorageClass storage;
    private AlertDialog.Builder build;
    ProgressBar progressBarnotides;
    ImageView deletAllMsg;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed on entry even though the search box is on the screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.notification_deslistview);

        linerDeleteShare = (LinearLayout) findViewById(R.id.linerDeletShare);
        delete_btn = (ImageButton) findViewById(R.id.delete_btn);
        share_btn = (ImageButton) findViewById(R.id.share_btn);

        selectAll_btn = (Button) findViewById(R.id.select_all_btn);
        deSelectAll_btn = (Button) findViewById(R.id.de_select_all_btn);
        newswipe_lv = (ListView) findViewById(R.id.notidesListview_id);
        relative_main = (RelativeLayout) findViewById(R.id.relative_main);
        tv_thereis_no_msg = (CustomTextViewLight) findViewById(R.id.tv_no_msg_here);
        cardView = (CardView) findViewById(R.id.card_view123);
        progressBarnotides = (ProgressBar) findViewById(R.id.progresbar_notides);

        tv_actionbar_home = (CustomTextViewRegular) findViewById(R.id.actionbar_home);
        tv_actionbar_fi = (CustomTextViewRegular) findViewById(R.id.actionbar_fi);
        tv_title_des_noti = (CustomTextViewRegular) findViewById(R.id.id_title_des_noti);
        inputSearch = (EditText) findViewById(R.id.inputSearch);
        img_logo = (ImageView) findViewById(R.id.img_logog_id);

        Typeface type_btn2 = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Light.otf");
        inputSearch.setTypeface(type_btn2);

        fm = getSupportFragmentManager();
        // Drops any selection left in the static list by an earlier instance of this screen.
        selectedNotificationDes_list.clear();
        tv_thereis_no_msg.setVisibility(View.GONE);
        // Marks this screen as open; onPause and onStop clear the mark, and onResume sets it
        // again.
        UtilData.setIsNotiDesScreenOpen(true);

        Intent intent = getIntent();
        recentNoti_id = intent.getStringExtra("recentnoti_id");
        recentNoti_name = intent.getStringExtra("recentnoti_name");
        // Kept as a string; refresh parses it as an int each time it runs, so the extra has to
        // hold digits.
        Total_count = intent.getStringExtra("total_friend");
        arr = new String[500];


        img_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        System.out.println("recen noti name dec====="+recentNoti_name);


        /**notification name becomes the dyn tablename, which can not hold a space or a sign**/
        // Each character other than a letter, a digit or "_" becomes "_", so "Dr. Ab Cd" gives the
        // table Dr__Ab_Cd. It goes into slot 0 of the preallocated array; the other slots stay null.
        arr[0] = recentNoti_name.replaceAll("\\W", "_");

         /*set databse notiwdid name as a clients name */
        notiDecriptionDatabaseHandler = new NotiDecriptionDatabaseHandler(getApplicationContext(),arr[0]);
        // The database is opened before the table is created, and the table is created before any
        // read, because displayData and notificationDes_List both query it.
        dataBase = notiDecriptionDatabaseHandler.getWritableDatabase();
        notiDecriptionDatabaseHandler.CreateDynamicTables(dataBase, arr[0]);

        /**retrieve mobile number **/
        storage = new StorageClass(this);
        // The stored mobile number (empty when none is stored) is sent with every request.
        mobileno = storage.getFrompreference("mobilenumber", "");

        /**stroe total index vaue for load more**/
        startindex = Integer.parseInt(storage.getFrompreference("startindex" + arr[0], String.valueOf(0)));
        // The preference key is "startindex" plus the table name, with "0" as default, so each
        // sender has its own key. This class only reads it, and notificationDes_List overwrites
        // startindex with 1 anyway.
        System.out.println("start index value==" + startindex+HomeFragment.isFirstTimeClick);

        // Online, and the first open from the home screen: fetch from the server. Online
        // otherwise: show the stored table. Offline: show the stored table. setData clears
        // HomeFragment.isFirstTimeClick once a non-empty list is shown.
        if(isNetworkConnected()) {
            if(HomeFragment.isFirstTimeClick){
                System.out.println("home se clicl direct methode call===");
                notificationDes_List();
            }
            else {
                System.out.println("home se clicl data base call===");
                notiDesList.clear();
                displayData();
            }
        }
        else {
            displayData();
        }

        // A 30-character name is shown as its first 23 characters plus "...", 26 characters in
        // all; names of 23 characters or fewer are shown whole.
        if (recentNoti_name.length() > 23) {
            shortTitlename = recentNoti_name.substring(0, 23) + "...";
            tv_title_des_noti.setText(shortTitlename);
        } else {
            shortTitlename = recentNoti_name;
            tv_title_des_noti.setText(shortTitlename);

        }

        mSwipyRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipyrefreshlayout);
        mSwipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // The spinner is stopped at once; the work below runs without it.
                mSwipyRefreshLayout.setRefreshing(false);
                startindex = Integer.parseInt(storage.getFrompreference("startindex" + arr[0], String.valueOf(0)));
                System.out.println("start index refresh layout save refresh ========" + startindex);

                // Pull from the top fetches page 1 again; pull from the bottom reloads the table.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    System.out.println("REFRESH====================");
                    startindex = 1;
                    notificationDes_List();
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    System.out.println("LOAD MORE===========");
                    displayData();

                }
                // After either branch the table is reloaded again, online or not, so stored rows
                // show before the server answers. The response handler then calls displayData once
                // more.
                if (isNetworkConnected()) {
                    displayData();
                    System.out.println("on refresh call methode noti slist server===");
                } else {
                    System.out.println("on refresh calldispaly data===");
                    displayData();
                }
            }
        });

        // Used by showBottomLayout and hideBottomLayout to slide the card view in and out.
        slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

         /**title  text in action bar**/
        tv_actionbar_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

          /**title  text in action bar**/
        tv_actionbar_fi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the notification list and finishes this screen, so back from there does
                // not return here.
                Intent intent = new Intent(NotificationDescriptionActivity.this,FINotificationListActivity.class);
                startActivity(intent);
                finish();

            }
        });


        delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(selectedNotificationDes_list.isEmpty())
                {
                    Toast.makeText(NotificationDescriptionActivity.this,"Please select atleast one msg",Toast.LENGTH_SHORT).show();
                }
                System.out.println("selcted list======" + selectedNotificationDes_list.size());
                // Each selected row is rewritten under its auto id with visibility "no". The row
                // stays in the table; only its visibility field changes.
                for (int i = 0; i < selectedNotificationDes_list.size(); i++) {
                    selectedNotiId = selectedNotificationDes_list.get(i).getAuto_id();
                    selectedNotiDes = selectedNotificationDes_list.get(i).getNotides_des();
                    updateVisibilityItem(selectedNotificationDes_list.get(i));
                    notidesAdapter.notifyDataSetChanged();
                    Toast.makeText(NotificationDescriptionActivity.this,"Deleted Successfully",Toast.LENGTH_SHORT).show();

                }
                // Selection state is reset before refresh, which refetches or reloads the table.
                selectedNotificationDes_list.clear();
                notidesAdapter.selectedmode_checkbox = false;
                selectall_delet = false;
                hideBottomLayout();
                refresh();

            }
        });
        share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = "";
                if (selectedNotificationDes_list.size() == 0) {
                    Toast.makeText(NotificationDescriptionActivity.this, "Please select atleast One Notification to share anyone", Toast.LENGTH_SHORT).show();
                } else {
                    // The selection is copied into selected_copytext, and the message is built
                    // from that copy.
                    for (int i = 0; i < selectedNotificationDes_list.size(); i++) {
                        selected_copytext.add(selectedNotificationDes_list.get(i));
                    }
                    if (selected_copytext.size() == 0) {
                        Toast.makeText(NotificationDescriptionActivity.this, "Please select atleast One Notification to share anyone", Toast.LENGTH_SHORT).show();
                    }
                    // Descriptions are joined with " , " after each one, so two items "a" and "b"
                    // give "a , b , ".
                    for (int i = 0; i < selected_copytext.size(); i++) {
                        msg = msg + selected_copytext.get(i).getNotides_des() + " , ";
                        msg.substring(0, msg.lastIndexOf(" , "));

                    }
                    try {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/html");
                        intent.putExtra(Intent.EXTRA_SUBJECT, "sample");
                        // Html.fromHtml turns the joined text into styled text, so markup inside a
                        // description is rendered rather than sent as literal tags.
                        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(msg));
                        startActivity(Intent.createChooser(intent, "Share"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Cleared after every click, whether or not anything was shared.
                selected_copytext.clear();
            }
        });

        selectAll_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only sets the shared flag and asks the adapter to redraw; this click selects
                // nothing itself.
                selectall_delet = true;
                notidesAdapter.notifyDataSetChanged();
            }
        });

        /**when we press text and filter data**/
        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                // Runs on every keystroke and filters the list that is already loaded; nothing is
                // fetched.
                newswipe_lv.setTextFilterEnabled(true);
                filter(cs.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        /**set visiblity gone while edit mode not open**/
        linerDeleteShare.setVisibility(View.GONE);

    }

    /**
     * load data from the database
     */
    private void displayData() {
        // Reloads everything for this sender. The handler returns all rows of table arr[0], and
        // setData sorts them and binds a new adapter.
        notiDesList.clear();
        dataBase = notiDecriptionDatabaseHandler.getWritableDatabase();
        Cursor mCursor = dataBase.rawQuery("SELECT * FROM " + quoteIdentifier(arr[0]), null);
        tv_thereis_no_msg.setVisibility(View.GONE);
        // The list is replaced by the handler's result, not filled in place, so the adapter must
        // be rebuilt; setData does that.
        notiDesList = notiDecriptionDatabaseHandler.getAllNotifications(arr[0]);
        setData();
        mCursor.close();
    }

    /**
     * Wraps a name in double quotes and doubles any quote inside it, so a"b becomes "a""b", which
     * SQL reads as one identifier.
     */
    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /*check wheather internet is available or not*/
    public boolean isNetworkConnected() {
        // True whenever there is any active network, whether or not it is fully connected.
        final ConnectivityManager connMgr = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
        return (activeNetwork != null);
    }

    /**
     * sotring data wrt to time
     **/
    public void listsortByTime() {
        try {
            Collections.sort(notiDesList, new Comparator<NotificationDescriptionDetail>() {
                @Override
                public int compare(NotificationDescriptionDetail gm0, NotificationDescriptionDetail gm1) {


                    Date dt1 = getTimefromDate(gm0.getNotides_time());
                    Date dt2 = getTimefromDate(gm1.getNotides_time());


                    return dt2.compareTo(dt1);
                }


            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * get time from string time
     **/
    private Date getTimefromDate(String str_date) {
        // Parses the pattern day/month/year hour:minute in the default locale. On a parse error it
        // returns null.
        Date localTime = null;
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
        try {
            localTime = formatter.parse(str_date);//<-- String to Date conversion
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return localTime;
    }

    /**
     * Sorts, then on a non-empty list binds a fresh adapter (given the table name) and clears
     * HomeFragment.isFirstTimeClick. On an empty list it shows the no-message text. The progress
     * bar is hidden either way.
     */
    public void setData() {
        System.out.println("noti des list size===" + notiDesList.size());
        listsortByTime();

        if (notiDesList.size() != 0 && !notiDesList.isEmpty()) {
            notidesAdapter = new NotificationDescriptionAdapter(this, notiDesList, this, arr[0]);
            newswipe_lv.setAdapter(notidesAdapter);
            tv_thereis_no_msg.setVisibility(View.GONE);
            newswipe_lv.setTextFilterEnabled(true);
            notidesAdapter.notifyDataSetChanged();
            progressBarnotides.setVisibility(View.GONE);
            HomeFragment.isFirstTimeClick = false;
        } else {
            tv_thereis_no_msg.setVisibility(View.VISIBLE);
            progressBarnotides.setVisibility(View.GONE);
        }
    }

    /**
     * remove duplicate messages list
     **/
    public ArrayList<NotificationDescriptionDetail> removeDuplicatesNotiDes(ArrayList<NotificationDescriptionDetail> list) {

        // Removes a later entry when its parsed time or its text equals an earlier entry's. j--
        // re-checks the element that shifts into the freed slot, so for times t1, t1, t1, t2 only
        // the first t1 and the t2 remain. The list passed in is changed and returned.
        for (int i = 0; i < list.size(); i++) {
            for (int j = i + 1; j < list.size(); j++) {
                Date dt1 = getTimefromDate(list.get(i).getNotides_time());
                Date dt2 = getTimefromDate(list.get(j).getNotides_time());


                if (dt1.equals(dt2) || (list.get(i).getNotides_des().equals(list.get(j).getNotides_des()))) {
                    list.remove(j--);
                }
            }

        }

        return list;
    }

    public void notificationDes_List() {
        System.out.println("server hit issss noti des tab========");
        // Snapshot of the stored rows taken before the request; incoming msgids are checked
        // against it so a message is stored only once.
        ArrayList<NotificationDescriptionDetail> oldData = notiDecriptionDatabaseHandler.getAllNotifications(arr[0]);
        JSONObject parameters = new JSONObject();
         // Every fetch asks for indexes 1 to 11, whatever value was read from preferences.
         startindex = 1;
        endindex = startindex + addindex;
        System.out.println("start index noti des======" + startindex);
        System.out.println("end index noti des======" + endindex);

        try {
            parameters.put("clientid", recentNoti_id);
            parameters.put("mobile", mobileno);
            parameters.put("sindex", String.valueOf(startindex));
            parameters.put("eindex", String.valueOf(endindex));

        } catch (JSONException e) {

        }

        System.out.println("noti des paramert is===" + parameters);
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, UrlConstant.URL_NOTIFICATION_DES,
               parameters,
                new Response.Listener<JSONObject>() {


                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String rescode = response.getString("resp_code");
                            String resmsg = response.getString("resp_msg");
                            System.out.println("noti des list response is===" + response);
                            // Only "200" stores data. Any other code just shows what is already
                            // stored.
                            if (rescode.compareTo("200") == 0) {
                                JSONArray jsonarrayList = response.getJSONArray("list");
                                // The screen list is replaced with an empty list; the rows come
                                // back from the table through displayData below.
                                notiDesList = new ArrayList<>();

                                for (int i = 0; i < jsonarrayList.length(); i++) {
                                    notification_des = jsonarrayList.getJSONObject(i).getString("notification");
                                    noti_date_time = jsonarrayList.getJSONObject(i).getString("time");
                                    notiMsgId = jsonarrayList.getJSONObject(i).getString("msgid");

                                    notidesdetail = new NotificationDescriptionDetail(noti_date_time, notification_des, visibility,notiMsgId);

                                    boolean isAlreadyexist = false;

                                    // Linear scan of the snapshot for each incoming item, so n new
                                    // items against m stored rows cost n times m string
                                    // comparisons.
                                    for (int j = 0; j < oldData.size(); j++) {
                                        if (notiMsgId.compareTo(oldData.get(j).getMsgid()) == 0) {
                                            isAlreadyexist = true;
                                            break;
                                        }
                                    }

                                    // A new msgid is inserted with visibility "yes"; rows whose
                                    // msgid is already stored are left as they are.
                                    if (!isAlreadyexist) {
                                        notiDecriptionDatabaseHandler.addNotification(notidesdetail, arr[0]);
                                    }

                                }

                                // Reloads the table so the list holds old and new rows, sorted.
                                displayData();
                                // no adapter exists yet when the stored list is still empty
                                if (notidesAdapter != null) {
                                    notidesAdapter.notifyDataSetChanged();
                                }
                                // startTimerAfterDelay schedules a step one second later. When
                                // online it starts the polling timer, and when offline it reloads
                                // from the database.
                                startTimerAfterDelay();
                                tv_thereis_no_msg.setVisibility(View.GONE);
                            } else {
                                System.out.println("responce code isss====" + rescode);
                                displayData();
                            }
                            progressBarnotides.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            progressBarnotides.setVisibility(View.GONE);
                            e.printStackTrace();
                        }

                    }
                    /**for successfull response**/
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());
                progressBarnotides.setVisibility(View.GONE);
                // A failed request shows the snackbar; a pull from the top fetches again.
                snackBarConnectionError();
            }
            /**for unsuccessfull response**/
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * call snak bar for error
     **/
    public void snackBarConnectionError() {

        // Shown only when the root layout exists, with an orange background and blue text on the
        // generic error string.
        if (relative_main != null) {
            Snackbar snackbar = Snackbar.make(relative_main, R.string.ops_somthng_went_wrong, Snackbar.LENGTH_SHORT);
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(ContextCompat.getColor(NotificationDescriptionActivity.this, R.color.orange));
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(NotificationDescriptionActivity.this, R.color.blue));
            snackbar.show();
        }
    }

    /**
     * load more data if click on refresh
     **/
    public void refresh() {
        // When online, fetches again if startindex is below the parsed total count; otherwise it
        // reloads the table. With a total of "25" and startindex 1, it fetches. Offline, it only
        // redraws.
        notidesAdapter.notifyDataSetChanged();
        if (isNetworkConnected()) {
            if (startindex < Integer.parseInt(Total_count)) {
                notificationDes_List();
            } else {
                notiDesList.clear();
                displayData();
            }
        }
    }

    /**
     * update visibity
     **/
    public void updateVisibilityItem(NotificationDescriptionDetail notificationDescriptionDetail) {
        // Builds a copy with the same time, text and msgid but visibility "no", and updates the
        // row matching the original's auto id in this sender's table.
        NotificationDescriptionDetail obj_notidetail = new NotificationDescriptionDetail(notificationDescriptionDetail.getNotides_time(),
                notificationDescriptionDetail.getNotides_des(), "no",notificationDescriptionDetail.getMsgid());
        notiDecriptionDatabaseHandler.updateNotification(obj_notidetail, notificationDescriptionDetail.getAuto_id(), arr[0]);

    }

    /**
     * delete item from database
     **/
    public void deleteItem(NotificationDescriptionDetail notificationDescriptionDetail) {
        // Removes the row through the handler from this sender's table.
        notiDecriptionDatabaseHandler.deleteNotification(notificationDescriptionDetail, arr[0]);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The open flag is cleared after super.onBackPressed, which already finishes the activity.
        UtilData.isNotiDesScreenOpen = false;
        finish();
    }

    public void filter(String charText) {
        // temp collects the matches. An empty search text is contained in every string, so
        // clearing the box shows every row again.
        ArrayList<NotificationDescriptionDetail> temp = new ArrayList<>();
        if (notiDesList.size() != 0) {
            for (NotificationDescriptionDetail d : notiDesList) {
                // The time is matched as typed, and the text without regard to case.
                if (d.getNotides_time().contains(charText) || d.getNotides_des().toLowerCase().contains(charText.toLowerCase())) {
                    temp.add(d);
                } else if (!d.getNotides_time().contains(charText) && !d.getNotides_des().toLowerCase().contains(charText.toLowerCase())) {
                    tv_thereis_no_msg.setVisibility(View.GONE);
                }

            }
            //update list
            if (inputSearch.getText() == null) {
                notidesAdapter.updateList(notiDesList);
            }
            // The adapter always ends up with temp, because this call follows the null check.
            notidesAdapter.updateList(temp);
            tv_thereis_no_msg.setVisibility(View.GONE);
            // The no-message text shows only when nothing matched and the list was not empty to
            // begin with.
            if (temp.size() == 0) {
                tv_thereis_no_msg.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only CONN_NOTIFICATION_DES triggers a fetch; other request codes are ignored.
        switch (requestCode) {
            case CONN_NOTIFICATION_DES:
                notificationDes_List();
                break;
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean eventcalled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back in selection mode leaves selection mode instead of leaving the screen. It
            // resets all static selection state, refreshes, and returns false without calling
            // super.
            if (notidesAdapter != null && notidesAdapter.selectedmode_checkbox) {
                notidesAdapter.selectedmode_checkbox = false;
                hideBottomLayout();
                notidesAdapter.notifyDataSetChanged();
                selectedNotificationDes_list.clear();
                selected_copytext.clear();
                selectedindex.clear();
                selectall_delet = false;
                UtilData.isNotiDesScreenOpen = false;
                refresh();
                return eventcalled;
            }
            // A normal back clears the selection before super handles the key, which leads to
            // onBackPressed.
            selectedNotificationDes_list.clear();
            selectall_delet = false;
        }
        eventcalled = super.onKeyDown(keyCode, event);
        return eventcalled;

    }

    public void showBottomLayout() {
        // The card view slides up while the delete and share bar appears.
        cardView.startAnimation(slide_up);
        linerDeleteShare.setVisibility(View.VISIBLE);

    }

    public void hideBottomLayout() {
        // The card view slides down while the bar is hidden.
        cardView.startAnimation(slide_down);
        linerDeleteShare.setVisibility(View.GONE);
    }

    public void setTimer() {
        final int delay = 1000; //milliseconds
        // A new timer replaces the running one, so each fetch's startTimerAfterDelay leaves one
        // chain.
        handler.removeCallbacks(runnableCode);
        runnableCode = new Runnable() {
            public void run() {
                // The fetch is asynchronous, so the flag is reset right away, before the answer
                // arrives.
                if (isFetchNotificationdes) {
                    notiDesList.clear();
                    // The list is told it is empty, so a scroll before the answer binds no row
                    // that is gone.
                    if (notidesAdapter != null) {
                        notidesAdapter.notifyDataSetChanged();
                    }
                    notificationDes_List();
                    isFetchNotificationdes = false;
                }
                // The runnable reposts itself until onDestroy removes it.
                handler.postDelayed(runnableCode, delay);
            }
        };
        // The first run happens at once; later runs follow at one-second intervals.
        handler.post(runnableCode);

    }
    public void startTimerAfterDelay(){
                // Runs one second later. Because each successful answer calls this method, each
                // successful answer restarts the timer.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                       if (isNetworkConnected()) {
                           setTimer();
                       }
                       else{
                           displayData();
                       }
                    }
                }, 1000);

    }
    @Override
    protected void onStop() {
        super.onStop();
        // Also cleared in onPause; onResume sets it again when the screen returns.
        UtilData.setIsNotiDesScreenOpen(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UtilData.setIsNotiDesScreenOpen(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UtilData.setIsNotiDesScreenOpen(true);
    }

    @Override
    protected void onDestroy() {
        // Removes every pending runnable, both the polling loop and any delayed start, so no fetch
        // runs after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
