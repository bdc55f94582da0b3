/*
 * Sends push payloads to MyFirebaseMessagingService by starting it with string extras, then checks
 * what follows. That includes the stored token, rows in RecentNotiDatabaseHandler, static refresh
 * flags on the home and profile screens, posted notifications with their channels, and the screen
 * a notification opens. It also covers the home list's badge, the connection error screen and the
 * help list. setUp seeds a mobile and name in preferences, and tearDown clears the static flags
 * because they outlive each test's activities.
 */
package com.cylavia.fi;

import static com.cylavia.fi.AccountTest.started;
import static com.cylavia.fi.TestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.NavUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylavia.fi.Activity.ExpandableListDataPump;
import com.cylavia.fi.Activity.HelpActivity;
import com.cylavia.fi.Activity.NotificationDescriptionActivity;
import com.cylavia.fi.Activity.OpenNotificationMainActivity;
import com.cylavia.fi.ConstantClass.NotificationDetail;
import com.cylavia.fi.ConstantClass.RecentNotiDatabaseHandler;
import com.cylavia.fi.ConstantClass.StorageClass;
import com.cylavia.fi.Fragment.HomeFragment;
import com.cylavia.fi.Fragment.ProfileFriendTabFragment;
import com.cylavia.fi.Fragment.ProfileNewFriendTabFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push messages, the one-notification screen, the connection error screen and help (J13 to J16). */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest {

    static final String MOBILE = "9876533333";

    private Context context;
    private StorageClass storage;
    private RecentNotiDatabaseHandler recent;

    @Before
    public void setUp() throws Exception {
        TestSupport.SERVER.reset();
        context = RuntimeEnvironment.getApplication();
        storage = new StorageClass(context);
        storage.saveInpreference("mobilenumber", MOBILE);
        storage.saveInpreference("username", "asha");
        // Reads and seeds the same notification store the service writes.
        recent = new RecentNotiDatabaseHandler(context);
    }

    @After
    public void tearDown() {
        // The refresh flags are static: leave none set for the next test's screens.
        HomeFragment.isFetchNotification = false;
        NotificationDescriptionActivity.isFetchNotificationdes = false;
        ProfileFriendTabFragment.ifUnSubFriendUser = false;
        ProfileNewFriendTabFragment.ifSubFriendUser = false;
    }

    /**
     * Extras are alternating key and value pairs; an odd count throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    private static void push(String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyFirebaseMessagingService.class);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // create followed by startCommand hands the intent to the service; the tests check its
        // effects right after push returns, without idling.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    private List<Notification> notifications() {
        // Robolectric's shadow lists every notification posted so far in this test.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void newTokenIsSentByTheNextLogin() throws Exception {
        push("token", "token-42");
        // A push with only a token stores it under userToken in the ah_firebase preferences; the
        // login below must then send it to the server.
        assertEquals("token-42", context.getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).getString("userToken", null));
        TestSupport.registerSubscribed(MOBILE, "secret");
        com.cylavia.fi.Activity.LoginActivity login = Robolectric.buildActivity(com.cylavia.fi.Activity.LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_mobile)).setText(MOBILE);
        ((TextView) login.findViewById(R.id.et_pass)).setText("secret");
        login.findViewById(R.id.login_btn).performClick();
        idleUntil(() -> "token-42".equals(TestSupport.SERVER.token(MOBILE)));
    }

    @Test
    public void messageRaisesTheCounterOfAKnownOrNewSenderAndSetsTheFlags() {
        recent.addNotification(new NotificationDetail("101", null, "Green Valley School", "old", "3", "2"));
        // Cleared explicitly so the final assertion shows the pushes set every flag.
        HomeFragment.isFetchNotification = false;
        NotificationDescriptionActivity.isFetchNotificationdes = false;
        ProfileFriendTabFragment.ifUnSubFriendUser = false;
        ProfileNewFriendTabFragment.ifSubFriendUser = false;
        push("clientid", "101", "name", "Green Valley School", "message", "Holiday tomorrow");
        push("clientid", "103", "name", "Metro Bank", "message", "New branch");

        // The known sender's row stays first with counter 3 and the new message as subtitle.
        // Sender 103 is appended with counter 1.
        List<NotificationDetail> rows = recent.getAllNotifications();
        assertEquals(2, rows.size());
        assertEquals("3", rows.get(0).getNoticounter());
        assertEquals("Holiday tomorrow", rows.get(0).getNoti_subtitle());
        assertEquals("103", rows.get(1).getNoti_id());
        assertEquals("1", rows.get(1).getNoticounter());
        assertTrue(HomeFragment.isFetchNotification && NotificationDescriptionActivity.isFetchNotificationdes
                && ProfileFriendTabFragment.ifUnSubFriendUser && ProfileNewFriendTabFragment.ifSubFriendUser);
    }

    @Test
    public void notificationUsesTheChosenToneAndVibrationAndOpensTheMessage() {
        push("clientid", "101", "name", "Green Valley School", "message", "Default tone");
        // Tone id 6 is served by FakeMediaProvider's internal media rows.
        storage.saveInpreference("selected_ringtone1", "content://media/internal/audio/media/6");
        storage.saveInpreference("vibration", "ON");
        push("clientid", "101", "name", "Green Valley School", "message", "Chosen tone");
        storage.saveInpreference("selected_ringtone1", "");
        storage.saveInpreference("vibration", "OFF");
        push("clientid", "101", "name", "Green Valley School", "message", "Silent");

        List<Notification> shown = new ArrayList<>(notifications());
        assertEquals(3, shown.size());
        // Sound and vibration are read from each notification's channel. Since the three
        // expectations differ, each setting ends up on its own channel.
        NotificationChannel first = channel(shown, "Default tone"), chosen = channel(shown, "Chosen tone"), silent = channel(shown, "Silent");
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), first.getSound());
        assertFalse(first.shouldVibrate());
        assertEquals(Uri.parse("content://media/internal/audio/media/6"), chosen.getSound());
        assertTrue(chosen.shouldVibrate());
        assertNull(silent.getSound());
        assertFalse(silent.shouldVibrate());

        // The tap intent must open OpenNotificationMainActivity; built with it, the screen shows
        // the sender and message, and OK finishes it.
        Intent tap = shadowOf(find(shown, "Chosen tone").contentIntent).getSavedIntent();
        assertEquals(OpenNotificationMainActivity.class.getName(), tap.getComponent().getClassName());
        OpenNotificationMainActivity screen = Robolectric.buildActivity(OpenNotificationMainActivity.class, tap).setup().get();
        assertEquals("Green Valley School", ((TextView) screen.findViewById(R.id.noti_name)).getText().toString());
        assertEquals("Chosen tone", ((TextView) screen.findViewById(R.id.noti_des)).getText().toString());
        assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityName(screen));
        screen.findViewById(R.id.btn_ok).performClick();
        assertTrue(screen.isFinishing());
    }

    private NotificationChannel channel(List<Notification> notifications, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager.getNotificationChannel(find(notifications, text).getChannelId());
    }

    /**
     * Matches on EXTRA_TEXT and throws AssertionError naming the text when no notification has it.
     */
    private static Notification find(List<Notification> notifications, String text) {
        for (Notification notification : notifications) {
            if (text.equals(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())) {
                return notification;
            }
        }
        throw new AssertionError("no notification " + text);
    }

    @Test
    public void openHomeListShowsThePushedBadgeOnItsNextTick() throws Exception {
        TestSupport.registerSubscribed(MOBILE, "secret", "101", "GVS-2231");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = main.findViewById(R.id.recent_notilistid);
        // With the extra registration arguments, the home list is expected to load exactly one
        // row.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // 21 seconds pass before the push and 11 seconds after it, so the list's periodic refresh
        // runs once the flag is set. The wait then ends when the flag is consumed and the row's
        // counter is 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        push("clientid", "101", "name", "Green Valley School", "message", "Holiday tomorrow");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        idleUntil(() -> !HomeFragment.isFetchNotification
                && "1".equals(((NotificationDetail) list.getAdapter().getItem(0)).getNoticounter()));
        // Renders the first row to read the badge the user would see.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("1", ((TextView) row.findViewById(R.id.number)).getText().toString());
    }

    @Test
    public void connectionErrorTryAgainClosesIt() {
        Intent intent = new Intent(context, ConnectionError.class);
        // Resolving the intent shows the screen is declared in the manifest.
        assertNotNull(context.getPackageManager().resolveActivity(intent, 0));
        ConnectionError screen = Robolectric.buildActivity(ConnectionError.class, intent).setup().get();
        screen.findViewById(R.id.tryagain).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void helpListsTheFiveTitlesAndRendersTheAnswers() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_help);
        // The help menu item starts HelpActivity; started consumes that intent, which is then used
        // to build the screen.
        Intent intent = started(main, HelpActivity.class);
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        ExpandableListView list = help.findViewById(R.id.help_list);
        String[] titles = {"About Examplecorp", "How it works", "Disclaimer", "Terms & Policy", "Contact Us"};
        assertEquals(titles.length, list.getExpandableListAdapter().getGroupCount());
        List<String> answers = new ArrayList<>();
        // Takes the first answer of each entry in the map's iteration order; the last assertion
        // checks that order matches titles, so answers[i] pairs with titles[i].
        for (List<String> answer : ExpandableListDataPump.getData().values()) {
            answers.add(answer.get(0));
        }
        for (int i = 0; i < titles.length; i++) {
            TextView title = (TextView) list.getExpandableListAdapter().getGroupView(i, false, null, list);
            assertEquals(titles[i], title.getText().toString());
            // expandGroup returns true when it expanded the group.
            assertTrue(list.expandGroup(i));
            TextView answer = (TextView) list.getExpandableListAdapter().getChildView(i, 0, true, null, list);
            String shown = answer.getText().toString();
            // The rendered answer must contain no raw paragraph or bold tags or the quote entity,
            // and must equal Html.fromHtml of the source text.
            assertTrue(shown, !shown.contains("<p>") && !shown.contains("&lsquo;") && !shown.contains("<b>"));
            assertEquals(android.text.Html.fromHtml(answers.get(i)).toString(), shown);
        }
        assertArrayEquals(titles, ExpandableListDataPump.getData().keySet().toArray());
    }
}
