/*
 * Robolectric tests for ProfileActivity's tabs: details (extra 0), subscribed senders in
 * rv_contacts (1) and new senders in rv_contacts12 (2). Each runs against TestSupport.SERVER, and
 * results are checked both on screen and by reading server state back through post. setUp resets
 * the server, seeds the logged-in user's preferences and clears the two static tab flags.
 * RecyclerView rows are reached through holder, which scrolls a position into view first; the
 * adapters' private lists are read by reflection through items. settle lets both tabs' first
 * answers land before a row is touched, and the small fixed screen makes the lists overflow.
 */
package com.cylavia.fi;

import static com.cylavia.fi.AccountTest.dialog;
import static com.cylavia.fi.TestSupport.idleUntil;
import static com.cylavia.fi.TestSupport.post;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cylavia.fi.Activity.ProfileActivity;
import com.cylavia.fi.ConstantClass.NotificationDetail;
import com.cylavia.fi.ConstantClass.RecentNotiDatabaseHandler;
import com.cylavia.fi.ConstantClass.StorageClass;
import com.cylavia.fi.Fragment.FavRemoveFriendDialog;
import com.cylavia.fi.Fragment.PicimageDialogRegistration;
import com.cylavia.fi.Fragment.ProfileFriendTabFragment;
import com.cylavia.fi.Fragment.ProfileNewFriendTabFragment;
import com.cylavia.fi.Fragment.SubscribeDialog;
import com.cylavia.fi.Fragment.UnsubscribeDialog;
import com.cylavia.fi.WaveList.FriendDetail;
import com.cylavia.fi.WaveList.NewFriendDetail;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The profile's details and picture, subscribed senders and new senders (J9 to J11). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h300dp")
public class ProfileTest {

    /**
     * Account number for this class, kept apart from NotificationsTest's.
     */
    static final String MOBILE = "9876511111";

    private Context context;

    @Before
    public void setUp() throws Exception {
        TestSupport.SERVER.reset();
        context = RuntimeEnvironment.getApplication();
        StorageClass storage = new StorageClass(context);
        storage.saveInpreference("mobilenumber", MOBILE);
        storage.saveInpreference("username", "asha");
        storage.saveInpreference("userpass", "secret");
        storage.saveInBooleanpreference("isloggedin", true);
        // Static tab flags outlive a test, so each test starts with both cleared.
        ProfileFriendTabFragment.ifUnSubFriendUser = false;
        ProfileNewFriendTabFragment.ifSubFriendUser = false;
    }

    /**
     * The newfrndtabOpen extra selects the starting tab; setup() runs create, start and resume.
     */
    private ProfileActivity open(int tab) {
        Intent intent = new Intent(context, ProfileActivity.class).putExtra("newfrndtabOpen", tab);
        return Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsShowEditAndSaveTheProfile() throws Exception {
        TestSupport.registerSubscribed(MOBILE, "secret");
        final ProfileActivity activity = open(0);
        // The details arrive from the server asynchronously, so the test waits for the email field
        // before reading the others.
        idleUntil(() -> "asha@example.org".equals(text(activity, R.id.et_email)));
        assertEquals("Asha", text(activity, R.id.et_name));
        assertEquals("Pune", text(activity, R.id.et_address));
        assertEquals(MOBILE, text(activity, R.id.tv_mobile));

        EditText password = activity.findViewById(R.id.et_password);
        // The show-password toggle switches the input type to a visible password and back to text
        // plus password.
        activity.findViewById(R.id.id_showpass).performClick();
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        activity.findViewById(R.id.id_showpass).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());

        ((EditText) activity.findViewById(R.id.et_name)).setText("Asha Rao");
        ((EditText) activity.findViewById(R.id.et_address)).setText("Mumbai");
        activity.findViewById(R.id.savechng_btn).performClick();
        // Save finishes the activity once the server accepts the change; the new name is also
        // written to the "username" preference.
        idleUntil(activity::isFinishing);
        assertEquals("Asha Rao", new StorageClass(context).getFrompreference("username", ""));

        final ProfileActivity again = open(0);
        // A fresh screen reads the saved address back from the server.
        idleUntil(() -> "Mumbai".equals(text(again, R.id.et_address)));
        assertEquals("Asha Rao", text(again, R.id.et_name));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the legacy graphics can't decode the picked file
    public void pictureFromTheGalleryIsUploadedOnSave() throws Exception {
        TestSupport.registerSubscribed(MOBILE, "secret");
        final ProfileActivity activity = open(0);
        idleUntil(() -> "asha@example.org".equals(text(activity, R.id.et_email)));
        activity.findViewById(R.id.img_editprofilepic).performClick();
        PicimageDialogRegistration chooser = dialog(activity, PicimageDialogRegistration.class);
        chooser.getView().findViewById(R.id.button_gallery).performClick();
        // The gallery button starts an ACTION_GET_CONTENT request for a result.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        File picture = new File(context.getCacheDir(), "me.png");
        byte[] bytes = Files.readAllBytes(new File("stubs/server/images/sender.png").toPath());
        // Copies the sample PNG into the app cache so the returned URI points at a readable file.
        Files.write(picture.toPath(), bytes);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        activity.findViewById(R.id.savechng_btn).performClick();

        // Polls the server profile until its image URL points into the uploads folder, which shows
        // the save sent the picture.
        idleUntil(() -> post("UserViewProfileApp", "mobile", MOBILE).getString("image").contains("/images/uploads/"));
        String image = post("UserViewProfileApp", "mobile", MOBILE).getString("image");
        // Downloads the uploaded image and checks it matches the source file byte for byte.
        try (InputStream in = new URL(image).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    /**
     * Scrolling first makes sure the holder at that position gets bound; the wait then ends only
     * when it exists, so the result is never null.
     */
    private static RecyclerView.ViewHolder holder(final RecyclerView list, final int position) throws Exception {
        list.scrollToPosition(position);
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * Items that are not FriendDetail are cast to NewFriendDetail, so any other type would throw
     * ClassCastException.
     */
    private static List<String> names(List<?> items) {
        List<String> names = new ArrayList<>();
        for (Object item : items) {
            names.add(item instanceof FriendDetail ? ((FriendDetail) item).getFrnd_name() : ((NewFriendDetail) item).getNewfrnd_name());
        }
        return names;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> items(RecyclerView list) throws Exception {
        // Picks the private list field by view id: rv_contacts reads friend_list, and every other
        // list reads newfriend_list.
        java.lang.reflect.Field field = list.getAdapter().getClass().getDeclaredField(
                list.getId() == R.id.rv_contacts ? "friend_list" : "newfriend_list");
        field.setAccessible(true);
        return (List<Object>) field.get(list.getAdapter());
    }

    private static void settle() throws Exception {
        // Both tabs' first answers arrive, so no later bind moves the shared sender id.
        long end = SystemClock.uptimeMillis() + 300;
        idleUntil(() -> SystemClock.uptimeMillis() > end);
    }

    @Test
    public void subscribedSendersFavouritesFirstSideBarAndFavouriteRoundTrip() throws Exception {
        TestSupport.registerSubscribed(MOBILE, "secret", "104", "AH-9012", "101", "GVS-2231", "105", "DRC-3344",
                "102", "CPB-7781", "103", "MB-5521");
        ProfileActivity activity = open(1);
        final RecyclerView list = activity.findViewById(R.id.rv_contacts);
        // Five senders are registered; the list is expected in alphabetical order by name.
        idleUntil(() -> list.getAdapter().getItemCount() == 5);
        assertEquals(java.util.Arrays.asList("Apex Hospital", "City Power Board", "Dr. Rao Clinic",
                "Green Valley School", "Metro Bank"), names(items(list)));

        // The side bar scrolls the list to the first sender under the touched letter.
        View sideBar = activity.findViewById(R.id.side_bar);
        // The bar's height is split into 27 equal bands, and the touch lands in the middle of band
        // 4, which the test treats as D; on a 270 px bar that is 270 * 4.5 / 27 = 45 px.
        float letterD = sideBar.getHeight() * (4 + 0.5f) / 27;
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, letterD, 0));
        // The first sender under that letter is at index 2, so the list scrolls to put it at the
        // top.
        idleUntil(() -> ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() == 2);

        settle();
        // The heart on row 1 marks that sender as a favourite; the re-sorted list puts it first
        // with first letter "#".
        holder(list, 1).itemView.findViewById(R.id.heart_icon).performClick();
        idleUntil(() -> list.getAdapter().getItemCount() == 5 && "#".equals(((FriendDetail) items(list).get(0)).getFirst_letter()));
        assertEquals("City Power Board", ((FriendDetail) items(list).get(0)).getFrnd_name());
        RecyclerView.ViewHolder favourite = holder(list, 0);
        assertEquals("Favourite", ((TextView) favourite.itemView.findViewById(R.id.tv_firstletter)).getText().toString());
        assertEquals(View.VISIBLE, favourite.itemView.findViewById(R.id.heart_icon_fav).getVisibility());
        // With the favourite first, D still lands on its first sender, now third.
        list.scrollToPosition(0);
        // An UP closes the earlier touch so the new DOWN starts a fresh gesture on the same band.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, letterD, 0));
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, letterD, 0));
        // The favourite at 0 pushes one sender ahead of D, yet D's first sender still sits at
        // index 2.
        idleUntil(() -> ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() == 2);
        assertEquals("Dr. Rao Clinic", ((FriendDetail) items(list).get(2)).getFrnd_name());

        settle();
        favourite.itemView.performClick();
        FavRemoveFriendDialog remove = dialog(activity, FavRemoveFriendDialog.class);
        // Confirming the remove dialog clears the favourite on the server, checked through the
        // empty "fav" array below.
        remove.getView().findViewById(R.id.send_requst_btn).performClick();
        idleUntil(() -> list.getAdapter().getItemCount() == 5 && !"#".equals(((FriendDetail) items(list).get(0)).getFirst_letter()));
        assertEquals(0, post("UseFriendsListApp", "mobile", MOBILE, "request", "friends").getJSONArray("fav").length());
        for (int position = 0; position < 5; position++) {
            assertEquals(View.GONE, holder(list, position).itemView.findViewById(R.id.heart_icon_fav).getVisibility());
        }
        // A rebound row is expected to span the full list width.
        assertEquals(list.getWidth(), holder(list, 0).itemView.getWidth());
    }

    @Test
    public void longPressUnsubscribesAndDropsTheStoredRows() throws Exception {
        TestSupport.registerSubscribed(MOBILE, "secret", "101", "GVS-2231", "102", "CPB-7781");
        // Marks sender 102 as a favourite on the server before the screen opens, so it lists
        // first.
        post("UserSetFavApp", "mobile", MOBILE, "clientid", "102", "request", "add");
        RecentNotiDatabaseHandler recent = new RecentNotiDatabaseHandler(context);
        recent.addNotification(new NotificationDetail("101", null, "Green Valley School", "m", "3", "0"));
        recent.addNotification(new NotificationDetail("102", null, "City Power Board", "m", "2", "0"));
        ProfileActivity activity = open(1);
        final RecyclerView list = activity.findViewById(R.id.rv_contacts);
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        settle();
        // A long press on the favourite asks to unsubscribe, and not also to remove the favourite.
        View favourite = holder(list, 0).itemView;
        // A long press is built by hand: DOWN, looper time past the long-press timeout plus 100
        // ms, then UP.
        favourite.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        favourite.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        dialog(activity, UnsubscribeDialog.class).dismiss();
        settle();
        // A long press on the favourite must open only the unsubscribe dialog, not the
        // remove-favourite one.
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof FavRemoveFriendDialog));

        holder(list, 1).itemView.performLongClick();
        UnsubscribeDialog confirm = dialog(activity, UnsubscribeDialog.class);
        confirm.getView().findViewById(R.id.send_requst_btn).performClick();
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("City Power Board", ((FriendDetail) items(list).get(0)).getFrnd_name());
        // Unsubscribing also deletes that sender's row from the recent table, leaving only sender
        // 102.
        assertEquals(1, recent.getAllNotifications().size());
        assertEquals("102", recent.getAllNotifications().get(0).getNoti_id());
        JSONObject others = post("UseFriendsListApp", "mobile", MOBILE, "request", "others");
        // The unsubscribed sender then appears in the server's list of other senders.
        assertTrue(others.getJSONArray("list").toString().contains("Green Valley School"));
    }

    @Test
    public void twoPullsInARowListEachSenderOnceAndTheTimersStopWithTheScreen() throws Exception {
        TestSupport.registerSubscribed(MOBILE, "secret", "101", "GVS-2231", "102", "CPB-7781", "103", "MB-5521",
                "104", "AH-9012");
        Intent intent = new Intent(context, ProfileActivity.class).putExtra("newfrndtabOpen", 1);
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class, intent).setup();
        ProfileActivity activity = controller.get();
        final RecyclerView list = activity.findViewById(R.id.rv_contacts);
        final RecyclerView others = activity.findViewById(R.id.rv_contacts12);
        // Four of the five senders are subscribed, so the new-senders tab holds exactly one.
        idleUntil(() -> list.getAdapter().getItemCount() == 4 && others.getAdapter().getItemCount() == 1);
        settle();
        AtomicInteger answered = TestSupport.finished("UseFriendsListApp");
        // Two rounds of top pulls on each tab send four requests, which the counter below waits
        // for.
        for (int pull = 0; pull < 2; pull++) {
            NotificationsTest.pull(activity, R.id.swipyrefreshlayout123, SwipyRefreshLayoutDirection.TOP);
            NotificationsTest.pull(activity, R.id.swipyrefreshlayout, SwipyRefreshLayoutDirection.TOP);
        }
        // scrolling while the answers are on their way binds rows as usual
        list.scrollBy(0, 400);
        idleUntil(() -> answered.get() == 4);
        settle();
        // After overlapping refreshes, each sender must still appear once, in alphabetical order.
        assertEquals(java.util.Arrays.asList("Apex Hospital", "City Power Board", "Green Valley School", "Metro Bank"),
                names(items(list)));
        assertEquals(java.util.Arrays.asList("Dr. Rao Clinic"), names(items(others)));

        controller.pause().stop().destroy();
        // Set after destroy; the assertion expects no leftover tab timer to act on these flags
        // during 25 s of idling.
        ProfileFriendTabFragment.ifUnSubFriendUser = true;
        ProfileNewFriendTabFragment.ifSubFriendUser = true;
        TestSupport.idleFor(25000);
        assertTrue(ProfileFriendTabFragment.ifUnSubFriendUser && ProfileNewFriendTabFragment.ifSubFriendUser);
    }

    @Test
    public void newSenderSubscribedMovesToTheSecondTabAndTheHomeList() throws Exception {
        TestSupport.registerSubscribed(MOBILE, "secret", "101", "GVS-2231");
        ProfileActivity activity = open(2);
        final RecyclerView list = activity.findViewById(R.id.rv_contacts12);
        final RecyclerView friends = activity.findViewById(R.id.rv_contacts);
        // The new-senders tab starts with four entries and the subscribed tab with one.
        idleUntil(() -> list.getAdapter().getItemCount() == 4 && friends.getAdapter().getItemCount() == 1);
        assertEquals(java.util.Arrays.asList("Apex Hospital", "City Power Board", "Dr. Rao Clinic", "Metro Bank"),
                names(items(list)));
        settle();
        // Tapping the last new sender opens the subscribe dialog.
        holder(list, 3).itemView.performClick();
        SubscribeDialog confirm = dialog(activity, SubscribeDialog.class);
        confirm.getView().findViewById(R.id.send_requst_btn).performClick();
        // After confirming, the sender leaves this tab and is expected on the subscribed tab.
        idleUntil(() -> list.getAdapter().getItemCount() == 3);
        assertTrue(!names(items(list)).contains("Metro Bank"));
        assertEquals(list.getWidth(), holder(list, 0).itemView.getWidth());
        idleUntil(() -> friends.getAdapter().getItemCount() == 2);
        assertTrue(names(items(friends)).contains("Metro Bank"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView home = main.findViewById(R.id.recent_notilistid);
        // The home list then shows both subscribed senders.
        idleUntil(() -> home.getAdapter() != null && home.getAdapter().getCount() == 2);
    }
}
