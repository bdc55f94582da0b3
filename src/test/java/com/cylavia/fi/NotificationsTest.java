/*
 * Robolectric tests for the home list in MainActivity, the all-notifications list and a sender's
 * messages screen, all run against the shared TestSupport.SERVER. setUp resets that server, seeds
 * the logged-in preferences and clears the static flags that the screens keep between tests. Most
 * tests register senders, build an activity and poll with idleUntil until the adapter holds the
 * expected rows. They then assert on rows, badges, intent extras and the local tables. Offline
 * cases clear the active network so the screens read stored rows. Timer cases set the fetch flags
 * after destroy and idle past the timer period.
 */
package com.cylavia.fi;

import static com.cylavia.fi.AccountTest.started;
import static com.cylavia.fi.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.NavUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cylavia.fi.Activity.FINotificationListActivity;
import com.cylavia.fi.Activity.NotificationDescriptionActivity;
import com.cylavia.fi.Activity.ProfileActivity;
import com.cylavia.fi.Adapter.NotificationDescriptionAdapter;
import com.cylavia.fi.ConstantClass.NotiDecriptionDatabaseHandler;
import com.cylavia.fi.ConstantClass.NotificationDescriptionDetail;
import com.cylavia.fi.ConstantClass.NotificationDetail;
import com.cylavia.fi.ConstantClass.RecentNotiDatabaseHandler;
import com.cylavia.fi.ConstantClass.StorageClass;
import com.cylavia.fi.Fragment.HomeFragment;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The home list, the all-notifications screen and a sender's messages (J6 to J8). */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * Number saved as the "mobilenumber" preference and registered on the server; it differs from
     * ProfileTest's, so the two classes' accounts stay apart.
     */
    static final String MOBILE = "9876500000";

    private Context context;
    /**
     * Handler over the recent-senders table, which tests read for rows and unread counters and
     * also write to directly.
     */
    private RecentNotiDatabaseHandler recent;

    @Before
    public void setUp() throws Exception {
        // Each test starts from an empty server, so registrations, favourites and an unavailable
        // state do not carry over from an earlier test.
        TestSupport.SERVER.reset();
        context = RuntimeEnvironment.getApplication();
        recent = new RecentNotiDatabaseHandler(context);
        StorageClass storage = new StorageClass(context);
        // The number and logged-in flag are written before any activity is built, so every screen
        // created later already sees them.
        storage.saveInpreference("mobilenumber", MOBILE);
        storage.saveInBooleanpreference("isloggedin", true);
        // These are static fields, so they live for the whole JVM; without this reset, a selection
        // mode or pending fetch left by one test would change the next one.
        NotificationDescriptionAdapter.selectedmode_checkbox = false;
        NotificationDescriptionActivity.selectall_delet = false;
        NotificationDescriptionActivity.isFetchNotificationdes = false;
        HomeFragment.isFetchNotification = false;
    }

    /**
     * Registers the user with password "secret" and two senders, given as id and code pairs: 101
     * and 102. Tests below expect 101 to list first and to hold three messages.
     */
    static void subscribeTwo() throws Exception {
        TestSupport.registerSubscribed(MOBILE, "secret", "101", "GVS-2231", "102", "CPB-7781");
    }

    /**
     * Fires the refresh callback held in the private mListener field of the SwipyRefreshLayout
     * with the given id, so a pull in any direction runs without touch events; if the field is
     * renamed, getDeclaredField throws and the test fails.
     */
    static void pull(Activity activity, int id, SwipyRefreshLayoutDirection direction) throws Exception {
        Field listener = SwipyRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipyRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(id))).onRefresh(direction);
    }

    /**
     * Linear scan of the stored rows that returns the counter string of the first row whose id
     * matches, or null when no row does.
     */
    private String counterOf(String clientId) {
        for (NotificationDetail row : recent.getAllNotifications()) {
            if (row.getNoti_id().equals(clientId)) {
                return row.getNoticounter();
            }
        }
        return null;
    }

    /**
     * Inflates a fresh row view for the position (a null convertView) and passes the position as
     * both position and id, so the item listener runs without the list being laid out.
     */
    private static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void homeListShowsSubscribedSendersAndOpensTheirMessages() throws Exception {
        subscribeTwo();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = main.findViewById(R.id.recent_notilistid);
        // The first server answer arrives asynchronously, so the test polls until both senders are
        // in the adapter.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(2, recent.getAllNotifications().size());
        assertEquals("Green Valley School", ((NotificationDetail) list.getAdapter().getItem(0)).getNoti_title());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Annual sports day results are on the notice board.",
                ((TextView) row.findViewById(R.id.subtitle)).getText().toString());

        click(list, 0);
        Intent opened = started(main, NotificationDescriptionActivity.class);
        assertNotNull(opened);
        assertEquals("101", opened.getStringExtra("recentnoti_id"));
        assertEquals("Green Valley School", opened.getStringExtra("recentnoti_name"));
        // Opening a sender's messages is expected to reset that sender's stored unread counter to
        // "0".
        assertEquals("0", counterOf("101"));
    }

    @Test
    public void refreshKeepsUnreadCountersAndTheBadgeShowsThem() throws Exception {
        subscribeTwo();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = main.findViewById(R.id.recent_notilistid);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Raises the first row's counter to "3" straight in the table, keeping its other fields
        // and auto id, as if unread messages had arrived.
        NotificationDetail first = recent.getAllNotifications().get(0);
        recent.updateNotification(new NotificationDetail(first.getNoti_id(), first.getNoti_img(), first.getNoti_title(),
                first.getNoti_subtitle(), first.getNoti_number(), "3"), first.getAuto_id());

        // A top pull refetches the list; the wait below expects the stored counter to survive the
        // refresh instead of being replaced by the server's data.
        pull(main, R.id.swipyrefreshlayout, SwipyRefreshLayoutDirection.TOP);
        idleUntil(() -> "3".equals(((NotificationDetail) list.getAdapter().getItem(0)).getNoticounter()));
        assertEquals(2, recent.getAllNotifications().size());
        TextView badge = list.getAdapter().getView(0, null, list).findViewById(R.id.number);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
        // The second sender's counter was not raised, so its badge view is expected to be GONE.
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.number).getVisibility());
    }

    @Test
    public void homeSearchNarrowsByTitle() throws Exception {
        subscribeTwo();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = main.findViewById(R.id.recent_notilistid);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        EditText search = main.findViewById(R.id.inputSearch);
        // The search watcher filters at once, with no idling, and ignores case: upper-case "POWER"
        // still matches sender 102's title.
        search.setText("POWER");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("City Power Board", ((NotificationDetail) list.getAdapter().getItem(0)).getNoti_title());
        assertEquals(View.GONE, main.findViewById(R.id.tv_no_msg_here).getVisibility());
        // A query with no match empties the adapter and shows the no-messages text.
        search.setText("zzz");
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_no_msg_here).getVisibility());
    }

    @Test
    public void offlineHomeShowsStoredRows() {
        // Stored row: id 103, no image, title, subtitle, number "1" and counter "2"; it is added
        // before the screen exists.
        recent.addNotification(new NotificationDetail("103", null, "Metro Bank", "Stored message", "1", "2"));
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the home list fills from the table during setup, so the counts
        // below are checked without idleUntil.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.recent_notilistid);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Metro Bank", ((NotificationDetail) list.getAdapter().getItem(0)).getNoti_title());
    }

    @Test
    public void noSubscribedSenderShowsTheAddButtonToNewSenders() throws Exception {
        // No id and code pairs are given, so the user has no subscribed senders.
        TestSupport.registerSubscribed(MOBILE, "secret");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> main.findViewById(R.id.btn_addnewfriend).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_no_msg_here).getVisibility());
        main.findViewById(R.id.btn_addnewfriend).performClick();
        Intent opened = started(main, ProfileActivity.class);
        // Extra 2 is the value that ProfileTest's open(2) uses to show the new-senders tab.
        assertEquals(2, opened.getIntExtra("newfrndtabOpen", 0));
    }

    @Test
    public void fiTitleOpensTheAllNotificationsListWithSearchAndTap() throws Exception {
        subscribeTwo();
        NotificationDescriptionActivity messages = openMessages("101", "Green Valley School", "3");
        // The Fi title opens the all-notifications list and finishes the messages screen.
        messages.findViewById(R.id.actionbar_fi).performClick();
        Intent intent = started(messages, FINotificationListActivity.class);
        assertNotNull(intent);
        assertTrue(messages.isFinishing());

        // The list is built from the captured intent, so it sees the same extras the messages
        // screen sent.
        final FINotificationListActivity all = Robolectric.buildActivity(FINotificationListActivity.class, intent).setup().get();
        assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityName(all));
        final ListView list = all.findViewById(R.id.notiListview_id);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        ((EditText) all.findViewById(R.id.inputSearch)).setText("green");
        assertEquals(1, list.getAdapter().getCount());
        click(list, 0);
        Intent opened = started(all, NotificationDescriptionActivity.class);
        assertEquals("101", opened.getStringExtra("recentnoti_id"));
        // The count extra is expected to be "3", the same value openMessages passed for sender
        // 101.
        assertEquals("3", opened.getStringExtra("total_friend"));
    }

    @Test
    @Config(qualifiers = "w360dp-h240dp")
    public void scrollingWhileAPushIsFetchedKeepsTheMessages() throws Exception {
        subscribeTwo();
        NotificationDescriptionActivity messages = openMessages("101", "Green Valley School", "3");
        final ListView rows = messages.findViewById(R.id.notidesListview_id);
        // Idles long enough for the screen's periodic timer to be running before the push flag is
        // set.
        TestSupport.idleFor(1500);
        synchronized (TestSupport.SERVER) {
            // a push for this sender makes the open screen fetch on its next tick; the server
            // holds the answer back while the list is scrolled
            NotificationDescriptionActivity.isFetchNotificationdes = true;
            // Advancing the looper while the server's monitor is held lets the timer tick and
            // start the fetch, whose answer cannot finish until this block exits.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            rows.scrollListBy(rows.getHeight());
        }
        // After the lock is released the delayed answer lands, and all three messages are expected
        // to remain.
        idleUntil(() -> rows.getAdapter().getCount() == 3);
    }

    /** A sender's messages screen, opened as a first tap on the home list opens it. */
    static ActivityController<NotificationDescriptionActivity> buildMessages(String id, String name, String total) {
        // The messages screen reads this static flag; setting it true reproduces the state a first
        // tap on the home list leaves.
        HomeFragment.isFirstTimeClick = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationDescriptionActivity.class)
                .putExtra("recentnoti_id", id).putExtra("recentnoti_name", name).putExtra("total_friend", total);
        // setup() runs create, start and resume, so the screen starts loading before the
        // controller is returned.
        return Robolectric.buildActivity(NotificationDescriptionActivity.class, intent).setup();
    }

    static NotificationDescriptionActivity openMessages(String id, String name, String total) throws Exception {
        final NotificationDescriptionActivity activity = buildMessages(id, name, total).get();
        final ListView list = activity.findViewById(R.id.notidesListview_id);
        // Waits only for the first row, since some callers check the full count themselves.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return activity;
    }

    @Test
    public void messagesAreStoredInTheSendersTableNewestFirstAndSearchable() throws Exception {
        subscribeTwo();
        NotificationDescriptionActivity activity = openMessages("101", "Green Valley School", "3");
        ListView list = activity.findViewById(R.id.notidesListview_id);
        // Messages live in a table per sender, named from the display name with spaces replaced by
        // underscores.
        assertEquals(3, new NotiDecriptionDatabaseHandler(context, "Green_Valley_School").getAllNotifications("Green_Valley_School").size());
        // Rows are ordered newest first: item 0 holds the latest time and item 2 the earliest.
        assertEquals("09/12/2026 09:05", ((NotificationDescriptionDetail) list.getAdapter().getItem(0)).getNotides_time());
        assertEquals("02/12/2026 08:15", ((NotificationDescriptionDetail) list.getAdapter().getItem(2)).getNotides_time());

        ((EditText) activity.findViewById(R.id.inputSearch)).setText("meeting");
        assertEquals(1, list.getAdapter().getCount());
        ((EditText) activity.findViewById(R.id.inputSearch)).setText("Meeting");
        assertEquals(1, list.getAdapter().getCount());
        ((EditText) activity.findViewById(R.id.inputSearch)).setText("05/12");
        assertEquals(1, list.getAdapter().getCount());
        ((EditText) activity.findViewById(R.id.inputSearch)).setText("nothing like this");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_msg_here).getVisibility());

        // An adapter built on an empty list, then given the stored rows, lays them all out.
        NotificationDescriptionAdapter empty = new NotificationDescriptionAdapter(activity, new ArrayList<>(), activity, "Green_Valley_School");
        list.setAdapter(empty);
        // The handler is built with an empty name; the table is chosen by the argument to
        // getAllNotifications.
        empty.updateList(new NotiDecriptionDatabaseHandler(context, "").getAllNotifications("Green_Valley_School"));
        // A child count of 3 shows that all three stored rows were laid out, not just counted.
        idleUntil(() -> list.getChildCount() == 3);
    }

    @Test
    public void sendersSharingAFirstWordOrWithAPeriodKeepTheirOwnMessages() throws Exception {
        // Adds sender 105, whose display name contains a period, to the two usual senders.
        TestSupport.registerSubscribed(MOBILE, "secret", "101", "GVS-2231", "102", "CPB-7781", "105", "DRC-3344");
        openMessages("101", "Green Valley School", "3");
        // Sender 102 is opened under a name sharing its first word with sender 101, so the two
        // per-sender tables must not collide.
        ListView park = openMessages("102", "Green Park", "2").findViewById(R.id.notidesListview_id);
        idleUntil(() -> park.getAdapter().getCount() == 2);
        // Sender 101's table still holds exactly its three rows after the other sender's messages
        // were stored.
        assertEquals(3, new NotiDecriptionDatabaseHandler(context, "").getAllNotifications("Green_Valley_School").size());
        assertEquals(1, openMessages("105", "Dr. Rao Clinic", "1").<ListView>findViewById(R.id.notidesListview_id).getAdapter().getCount());
    }

    @Test
    public void closedScreensStopTheirTimers() throws Exception {
        subscribeTwo();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        final ListView list = main.get().findViewById(R.id.recent_notilistid);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Full teardown of the home screen; any timer it started should be cancelled here.
        main.pause().stop().destroy();
        // Sets the fetch flag after destroy; the assertion expects no leftover timer to act on it
        // during 25 s of idling.
        HomeFragment.isFetchNotification = true;
        TestSupport.idleFor(25000);
        assertTrue(HomeFragment.isFetchNotification);

        ActivityController<NotificationDescriptionActivity> messages = buildMessages("101", "Green Valley School", "3");
        final ListView rows = messages.get().findViewById(R.id.notidesListview_id);
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        TestSupport.idleFor(2000);
        // Same check for the messages screen's timer, over a 3 s window.
        messages.pause().stop().destroy();
        NotificationDescriptionActivity.isFetchNotificationdes = true;
        TestSupport.idleFor(3000);
        assertTrue(NotificationDescriptionActivity.isFetchNotificationdes);
    }

    @Test
    public void leavingTheMessagesScreenKeepsTheHomeBadges() throws Exception {
        subscribeTwo();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        final ListView list = main.get().findViewById(R.id.recent_notilistid);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        click(list, 0);
        Intent intent = started(main.get(), NotificationDescriptionActivity.class);
        // Pausing and stopping without destroy is the state a screen is in while another activity
        // covers it.
        main.pause().stop();
        ActivityController<NotificationDescriptionActivity> messages = Robolectric.buildActivity(NotificationDescriptionActivity.class, intent).setup();
        final ListView rows = messages.get().findViewById(R.id.notidesListview_id);
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        // a message for the other sender arrives meanwhile
        for (NotificationDetail row : recent.getAllNotifications()) {
            if (row.getNoti_id().equals("102")) {
                recent.updateNotification(new NotificationDetail(row.getNoti_id(), row.getNoti_img(), row.getNoti_title(),
                        row.getNoti_subtitle(), row.getNoti_number(), "2"), row.getAuto_id());
            }
        }
        messages.get().onBackPressed();
        messages.pause().stop().destroy();

        // Brings the home screen back the way returning from the messages screen would, then waits
        // for its reload.
        main.restart().start().resume();
        TestSupport.idleFor(500);
        idleUntil(() -> list.getAdapter().getCount() == 2);
        TextView badge = list.getAdapter().getView(1, null, list).findViewById(R.id.number);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
        // Both the badge on row 1 and the stored counter must still read "2" after the return.
        assertEquals("2", counterOf("102"));
    }

    @Test
    public void serverDownOnHomeShowsTheSnackbar() throws Exception {
        subscribeTwo();
        TestSupport.SERVER.setAvailable(false);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the server unavailable, the home screen is expected to show a snackbar with this
        // error text.
        idleUntil(() -> TestSupport.shows(main.getWindow().getDecorView(), "Oops! Something went wrong"));
    }

    @Test
    public void swipeDeleteHidesAMessageAcrossReloads() throws Exception {
        subscribeTwo();
        NotificationDescriptionActivity activity = openMessages("101", "Green Valley School", "3");
        final ListView list = activity.findViewById(R.id.notidesListview_id);
        final NotificationDescriptionDetail newest = (NotificationDescriptionDetail) list.getAdapter().getItem(0);
        // Uses the delete view inside row 0 as the swipe action would.
        list.getAdapter().getView(0, null, list).findViewById(R.id.delete).performClick();
        // Deleting hides a row rather than removing it: the count stays at 3 and the row's visible
        // field turns "no".
        idleUntil(() -> list.getAdapter().getCount() == 3
                && "no".equals(((NotificationDescriptionDetail) list.getAdapter().getItem(0)).getVisible()));
        assertEquals(newest.getMsgid(), ((NotificationDescriptionDetail) list.getAdapter().getItem(0)).getMsgid());
        View hidden = list.getAdapter().getView(0, null, list);
        // The hidden row still inflates, but its card view is GONE.
        assertEquals(View.GONE, hidden.findViewById(R.id.card_view).getVisibility());

        // A new screen reads the table again: the message stays hidden.
        NotificationDescriptionActivity again = openMessages("101", "Green Valley School", "3");
        ListView againList = again.findViewById(R.id.notidesListview_id);
        assertEquals("no", ((NotificationDescriptionDetail) againList.getAdapter().getItem(0)).getVisible());
        assertEquals(3, againList.getAdapter().getCount());
    }

    /** The row on screen at the position, once the list has laid it out. */
    static View row(final ListView list, final int position) throws Exception {
        // Waits until enough children exist; child index is position minus the first visible
        // position, so with the list at the top position 2 is child 2.
        idleUntil(() -> list.getChildCount() > position);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void selectionModeSelectAllDeleteShareAndBack() throws Exception {
        subscribeTwo();
        final NotificationDescriptionActivity activity = openMessages("101", "Green Valley School", "3");
        final ListView list = activity.findViewById(R.id.notidesListview_id);
        // A long press enters selection mode and shows the delete and share bar.
        row(list, 0).performLongClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linerDeletShare).getVisibility());

        // Back leaves selection mode and keeps the screen open.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, activity.findViewById(R.id.linerDeletShare).getVisibility());
        assertTrue(!activity.isFinishing());

        row(list, 0).performLongClick();
        // The checkbox on the last row shows once selection mode is active on every row.
        idleUntil(() -> row(list, 2).findViewById(R.id.checkbox_id).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.select_all_btn).performClick();
        // Select-all fills the static selection list; its size reaching 3 means every message is
        // selected.
        idleUntil(() -> NotificationDescriptionActivity.selectedNotificationDes_list.size() == 3);
        activity.findViewById(R.id.share_btn).performClick();
        // Share starts a chooser whose EXTRA_INTENT holds the send intent, and that text must
        // contain all three messages.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(text, text.contains("Annual sports day") && text.contains("Parent teacher meeting")
                && text.contains("School reopens"));

        activity.findViewById(R.id.delete_btn).performClick();
        // Bulk delete hides every row instead of removing it and closes the selection bar.
        idleUntil(() -> list.getAdapter().getCount() == 3
                && "no".equals(((NotificationDescriptionDetail) list.getAdapter().getItem(2)).getVisible()));
        assertEquals("no", ((NotificationDescriptionDetail) list.getAdapter().getItem(0)).getVisible());
        assertEquals(View.GONE, activity.findViewById(R.id.linerDeletShare).getVisibility());
    }

    @Test
    public void offlineMessagesReadTheTable() throws Exception {
        NotiDecriptionDatabaseHandler table = new NotiDecriptionDatabaseHandler(context, "Metro_Bank");
        // The sender's table is created and filled by hand because no server call ever stores it
        // here.
        table.CreateDynamicTables(table.getWritableDatabase(), "Metro_Bank");
        // Row fields are time, text, visible flag "yes" and message id "3001".
        table.addNotification(new NotificationDescriptionDetail("03/12/2026 11:20", "Stored text", "yes", "3001"), "Metro_Bank");
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // Offline, the screen reads the table during setup, so the count is checked without
        // idling.
        NotificationDescriptionActivity activity = buildMessages("103", "Metro Bank", "1").get();
        ListView list = activity.findViewById(R.id.notidesListview_id);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Stored text", ((NotificationDescriptionDetail) list.getAdapter().getItem(0)).getNotides_des());

        // The handlers' filtered queries run, and dropping a sender's table keeps the default one.
        table.getReadableDatabase().rawQuery(table.getfilteredquery(), null).close();
        recent.getReadableDatabase().rawQuery(recent.getfilteredquery(), null).close();
        table.dropTable(table.getWritableDatabase(), "Metro_Bank");
        // isTableExists is expected to report the dropped table as gone.
        assertFalse(table.isTableExists("Metro_Bank", false));
    }

    @Test
    public void serverDownAsksOnceAndBackLeavesAnEmptyScreen() throws Exception {
        subscribeTwo();
        // an earlier screen is left in selection mode through the Fi title
        NotificationDescriptionActivity earlier = openMessages("101", "Green Valley School", "3");
        // Long-pressing row 0 leaves the earlier screen in selection mode before the Fi title
        // closes it.
        row(earlier.findViewById(R.id.notidesListview_id), 0).performLongClick();
        earlier.findViewById(R.id.actionbar_fi).performClick();

        TestSupport.SERVER.setAvailable(false);
        // Counts finished requests to this endpoint from this point on.
        AtomicInteger asked = TestSupport.finished("NotificationResultApp");
        NotificationDescriptionActivity activity = buildMessages("102", "City Power Board", "2").get();
        idleUntil(() -> asked.get() >= 1);
        // The extra second gives a repeat request time to happen; the assertion expects the server
        // to be asked exactly once.
        TestSupport.idleFor(1000);
        assertEquals(1, asked.get());
        // Back on the failed, empty screen must not throw.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
