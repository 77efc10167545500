/*
 * Drives the community main screen under Robolectric against the server Screen.server() starts,
 * checking what its tabs load and show. Each test builds the activity through open(), which sets
 * controller and screen, and the @After method finishes and destroys it. A test that closes midway
 * must therefore open again before it ends. Helpers reach pager pages by index (0 home, 1 hot, 2
 * me), switch tabs by clicking the tab container's children, and wait on the main looper for row
 * counts. Login calls the server's login path directly and saves the result with CommunityUser.
 */
package com.jb.zcamera.community.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hbada.facebook.R;
import com.jb.zcamera.Screen;
import com.jb.zcamera.community.bean.CommunityEvent;
import com.jb.zcamera.community.bean.FeedItem;
import com.jb.zcamera.community.bean.UserInfo;
import com.jb.zcamera.community.utils.CommunityUser;
import com.jb.zcamera.filterstore.xlistview.XListView;
import com.jb.zcamera.preference.Preferences;
import com.jb.zcamera.store.module.StoreNetUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class CommunityMainActivityTest {

    /**
     * Set by open() or by a test that builds the activity itself; close() reads it, so every test
     * must leave a live one behind.
     */
    protected ActivityController<CommunityMainActivity> controller;
    protected CommunityMainActivity screen;

    @Before
    public void startServer() throws Exception {
        Screen.server();
    }

    @After
    public void close() {
        // Tests also call this midway and then open() again, because @After calls it once more on
        // whatever controller is current.
        controller.get().finish();
        controller.pause().stop().destroy();
    }

    protected void open() {
        // setup() runs create, start, resume and visible, so the first page requests are already
        // under way when open returns.
        controller = Robolectric.buildActivity(CommunityMainActivity.class).setup();
        screen = controller.get();
    }

    /** Logs in at the server, as the login screen does. */
    protected static void logIn(String name, String avatarPath) throws Exception {
        JSONObject login = new JSONObject(StoreNetUtil.get("login", "name", name));
        // Saves the reply's token and avatar URL with the given local avatar path, so the next
        // screen opened sees a logged-in user without the login activity.
        CommunityUser.save(login.getString("token"), new UserInfo(name, avatarPath, login.getString("avatar")));
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T list(int page, int id) {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.topic_viewPager);
        // Assumes the pager's child index equals the page index; the id then picks a view inside
        // that page.
        return (T) pager.getChildAt(page).findViewById(id);
    }

    protected void selectTab(int page) {
        ((ViewGroup) screen.findViewById(R.id.playTabContainer)).getChildAt(page).performClick();
    }

    protected void waitForRows(ListView list, int rows) throws InterruptedException {
        // Waits for both the exact adapter count and at least one laid-out row, so later child
        // clicks and row reads have views to work on.
        Screen.waitFor(() -> list.getCount() == rows && list.getChildCount() > 0);
    }

    protected static String row(ListView list, int position) {
        // Builds a fresh row from the adapter instead of reading a laid-out child, so rows off
        // screen can be read too; each row must carry text1.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(android.R.id.text1)).getText().toString();
    }

    protected int visibility(int id) {
        return screen.findViewById(id).getVisibility();
    }

    @Test
    public void opensWithTheKeptHomePageThenPageOne() throws Exception {
        // Stores a one-topic page as if kept from an earlier run; create() alone then shows it
        // before any request returns.
        CommunityUser.saveHomeData("{\"page\":1,\"pages\":1,\"items\":[{\"title\":\"Kept topic\"}]}");
        controller = Robolectric.buildActivity(CommunityMainActivity.class).create();
        screen = controller.get();
        // the pager has laid out no page before the screen shows: its home page is taken from the adapter
        FrameLayout holder = new FrameLayout(screen);
        View page = (View) ((ViewPager) screen.findViewById(R.id.topic_viewPager)).getAdapter().instantiateItem(holder, 0);
        // Detached again so the pager can add the page itself later, since a view that already has
        // a parent cannot be added to another container.
        holder.removeView(page);
        ListView home = (ListView) page.findViewById(R.id.list_content);
        assertEquals("Kept topic", row(home, 0));
        // Finishing the lifecycle sends the page-one request, whose three rows replace the kept
        // topic.
        controller.start().resume().visible();
        Screen.waitFor(() -> home.getCount() == 3);
        assertEquals("Morning light", row(home, 0));
        assertEquals("Community", ((TextView) screen.findViewById(R.id.header_title)).getText().toString());
        // Logged out: the login prompt shows, the more button is hidden and only two tabs appear.
        assertEquals(View.VISIBLE, visibility(R.id.layout_login));
        assertEquals(View.GONE, visibility(R.id.sub_header_more));
        assertEquals("Home\nHot\n", Screen.texts(screen.findViewById(R.id.playTabContainer)));
        close();

        // the kept home page outlives CommunityUser.clear(), which closing ran
        logIn("ann", "");
        Preferences.putBoolean("community_red_icon_more", true);
        open();
        // TopicLoader stored the server's page one when it loaded, so the reopened list has three
        // rows without any wait.
        assertEquals(3, ((ListView) list(0, R.id.list_content)).getCount());
        assertEquals(View.GONE, visibility(R.id.layout_login));
        assertEquals(View.VISIBLE, visibility(R.id.sub_header_more));
        assertEquals(View.VISIBLE, visibility(R.id.red_icon_more));
        // With a saved token, the login prompt hides, the more button and its red dot show, and a
        // Me tab is added.
        assertEquals("Home\nHot\nMe\n", Screen.texts(screen.findViewById(R.id.playTabContainer)));
    }

    @Test
    public void hotTabLoadsTheCardsAndDarkensItsTitle() throws Exception {
        open();
        selectTab(1);
        waitForRows(list(1, R.id.list_content), 3);
        assertEquals("Harbour at dawn", row(list(1, R.id.list_content), 0));
        ColorDrawable title = (ColorDrawable) list(1, R.id.layout_hot_title).getBackground();
        // The hot page's title bar takes the dark orange color once that tab is selected.
        assertEquals(screen.getResources().getColor(R.color.commu_dark_orange), title.getColor());
    }

    @Test
    public void reachingTheEndLoadsTheNextPageWhilePagesRemain() throws Exception {
        open();
        XListView home = (XListView) list(0, R.id.list_content);
        waitForRows(home, 3);
        // page 2 comes back after a swipe to the hot tab, and still ends the home list's loading
        home.onScrollStateChanged(home, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        selectTab(1);
        waitForRows(home, 6);
        selectTab(0);
        // Each pass settles a scroll at the end. At 6 rows page 3 adds one row for 7; the next
        // passes must find no page left, keeping 7. The sleep and idle let any stray reply land
        // before the next wait.
        for (int rows : new int[] {6, 7, 7}) {
            waitForRows(home, rows);
            home.onScrollStateChanged(home, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(7, home.getCount());
    }

    @Test
    public void nothingLoadedShowsTheEmptyViewAndTapRetries() throws Exception {
        // With a token the server never issued, the me page loads nothing, so its empty view
        // should appear.
        CommunityUser.save("token the server never issued", new UserInfo("ann", "", ""));
        open();
        selectTab(2);
        Screen.waitFor(() -> visibility(R.id.layout_empty) == View.VISIBLE);
        screen.findViewById(R.id.layout_empty).performClick();
        // The tap hides the empty view at once and retries; the retry fails the same way, so the
        // view comes back.
        assertEquals(View.GONE, visibility(R.id.layout_empty));
        Screen.waitFor(() -> visibility(R.id.layout_empty) == View.VISIBLE);
    }

    @Test
    public void eventsUpdateAndAddFeedsInTheShownLists() throws Exception {
        logIn("ann", "");
        open();
        selectTab(1);
        ListView cards = list(1, R.id.list_content);
        waitForRows(cards, 3);
        selectTab(2);
        ListView feeds = list(2, R.id.recommend_list);
        waitForRows(feeds, 4);

        // Same id 12 as the second row in both lists, with new text.
        FeedItem edited = new FeedItem(new JSONObject("{\"id\":12,\"text\":\"Red door, edited\"}"));
        // With 1001 only the me page's list takes the edit; with 1002 below, the hot cards do.
        EventBus.getDefault().post(new CommunityEvent(2002, 1001, edited));
        assertEquals("Red door", row(cards, 1));
        assertEquals("Red door, edited", row(feeds, 1));
        EventBus.getDefault().post(new CommunityEvent(2002, 1002, edited));
        assertEquals("Red door, edited", row(cards, 1));

        FeedItem added = new FeedItem(new JSONObject("{\"id\":99,\"text\":\"New post\"}"));
        // Type 2006 adds the feed to both lists: first among the cards and second in the me list,
        // which grows from 4 to 5 rows.
        EventBus.getDefault().post(new CommunityEvent(2006, 0, added));
        assertEquals("New post", row(cards, 0));
        assertEquals("New post", row(feeds, 1));
        assertEquals(5, feeds.getCount());

        Preferences.putBoolean("community_red_icon_more", true);
        // Type 2003 makes the screen reread the red-dot flag set just above.
        EventBus.getDefault().post(new CommunityEvent(2003, 0, null));
        assertEquals(View.VISIBLE, visibility(R.id.red_icon_more));
    }

    @Test
    public void aCardsPictureIsKeptAndShared() throws Exception {
        open();
        selectTab(1);
        ListView cards = list(1, R.id.list_content);
        waitForRows(cards, 3);
        // Tapping a card's picture saves it under the cache's pictures folder and starts a share
        // chooser wrapping a SEND intent.
        cards.getChildAt(0).findViewById(android.R.id.icon).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri picture = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI comes from the FileProvider authority, the app package plus ".share", as in
        // ShareImageHelper.
        assertEquals("com.hbada.facebook.share", picture.getAuthority());
        assertTrue(new File(screen.getCacheDir(), "pictures/" + picture.getLastPathSegment()).exists());
    }

    @Test
    public void backClosesTheScreenAndClosingUnregisters() throws Exception {
        open();
        screen.findViewById(R.id.header_back).performClick();
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
        // Destroying the activity must unregister it from the default EventBus, or events posted
        // later would still reach it.
        assertFalse(EventBus.getDefault().isRegistered(screen));
        // Reopened so the @After close has a live activity to tear down.
        open();
    }

    /**
     * A 5 by 5 PNG, told apart from the server's avatar by its width of 5.
     */
    private static File picture(File folder) throws Exception {
        File file = new File(folder, "avatar.png");
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static int avatarWidth(ImageView avatar) {
        // Assumes the avatar is shown as a BitmapDrawable.
        return ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void loggingInShowsTheMeTabOnceAndAnEmptyNameIsRefused() throws Exception {
        open();
        screen.findViewById(R.id.layout_login).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        ActivityController<CommunityLoginActivity> login = Robolectric.buildActivity(CommunityLoginActivity.class, intent).setup();
        // Submitting with the name field empty must show the failure toast and keep the login
        // screen open.
        login.get().findViewById(R.id.name_submit).performClick();
        Screen.waitFor(() -> "Login failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.get().isFinishing());

        ((TextView) login.get().findViewById(R.id.name_input)).setText("ann");
        login.get().findViewById(R.id.name_submit).performClick();
        // A valid name logs in and the login screen finishes itself.
        Screen.waitFor(() -> login.get().isFinishing());
        login.pause().stop().destroy();
        assertEquals(View.GONE, visibility(R.id.layout_login));
        assertEquals(View.VISIBLE, visibility(R.id.sub_header_more));
        // The tab row shows Me only after event 2001 is posted and the looper has run.
        EventBus.getDefault().post(new CommunityEvent(2001, 0, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Home\nHot\nMe\n", Screen.texts(screen.findViewById(R.id.playTabContainer)));

        // kept across starts; the avatar has no local file, so it comes from its URL
        close();
        open();
        selectTab(2);
        waitForRows(list(2, R.id.recommend_list), 4);
        assertEquals("ann", ((TextView) screen.findViewById(R.id.profile_name)).getText().toString());
        // Waits for the downloaded avatar, 64 pixels wide, to replace whatever was shown first.
        Screen.waitFor(() -> avatarWidth((ImageView) screen.findViewById(R.id.avatar_image_view)) == 64);
    }

    @Test
    public void mePageShowsTheCountersAndBothSubLists() throws Exception {
        // The avatar path points at a local 5-pixel picture, so it shows without a download.
        logIn("ann", picture(RuntimeEnvironment.getApplication().getCacheDir()).getPath());
        open();
        selectTab(2);
        XListView collections = list(2, R.id.recommend_list);
        waitForRows(collections, 4);
        assertEquals(5, avatarWidth((ImageView) screen.findViewById(R.id.avatar_image_view)));
        // Both counters come from the server for this user: 4 collections and 4 followings.
        assertEquals("4", ((TextView) screen.findViewById(R.id.favorite_count)).getText().toString());
        assertEquals("4", ((TextView) screen.findViewById(R.id.following_count)).getText().toString());
        // Settling the collections list at its end loads one more row, taking it from 4 to 5.
        collections.onScrollStateChanged(collections, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitForRows(collections, 5);

        screen.findViewById(R.id.following_tab).performClick();
        XListView followings = list(2, R.id.following_list);
        waitForRows(followings, 4);
        // The followings list fills the same page and is read with the same row helper.
        assertEquals("anna", row(followings, 1));
        followings.onScrollStateChanged(followings, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitForRows(followings, 5);

        screen.findViewById(R.id.collection_tab).performClick();
        // The sleep and idle give any reload time to land, so the check below catches a list reset
        // to 4 rows.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, collections.getVisibility());
        assertEquals(5, collections.getCount());
    }

    @Test
    public void accountSettingsChangeTheNameAndABroadcastTheAvatar() throws Exception {
        logIn("ann", "");
        open();
        selectTab(2);
        waitForRows(list(2, R.id.recommend_list), 4);
        screen.findViewById(R.id.avatar_image_view).performClick();
        // The request intent is kept so the settings result can be delivered back below.
        Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
        ActivityController<AccountSettingActivity> settings = Robolectric.buildActivity(AccountSettingActivity.class, intent).setup();
        ((TextView) settings.get().findViewById(R.id.name_input)).setText("bea");
        settings.get().findViewById(R.id.name_submit).performClick();
        // The new name is saved as soon as it is submitted, before the main screen hears of it.
        assertEquals("bea", CommunityUser.getUserInfo().getName());
        // Delivers the settings screen's result to the main screen, which must then show the new
        // name.
        shadowOf(screen).receiveResult(intent, shadowOf(settings.get()).getResultCode(), shadowOf(settings.get()).getResultIntent());
        assertEquals("bea", ((TextView) screen.findViewById(R.id.profile_name)).getText().toString());

        // The broadcast carries a local file path, and the 5-pixel picture must replace the avatar
        // once the looper runs.
        screen.sendBroadcast(new Intent(CommunityMainActivity.UPDATE_HEAD_PORTRAIT_ACTION)
                .putExtra("fileName", picture(screen.getCacheDir()).getPath()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, avatarWidth((ImageView) screen.findViewById(R.id.avatar_image_view)));
    }

    private static View menu() {
        // Each opening of the more menu creates a new popup, so its content is fetched again every
        // time.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void moreMenuOpensNoticesAndFacebookAndLogsOut() throws Exception {
        logIn("ann", "");
        Preferences.putBoolean("community_red_icon_more", true);
        Preferences.putBoolean("community_red_icon_notice", true);
        open();
        screen.findViewById(R.id.sub_header_more).performClick();
        View menu = menu();
        // Opening the menu clears the more button's dot and its stored flag, while the notice dot
        // inside keeps its own flag.
        assertEquals(View.GONE, visibility(R.id.red_icon_more));
        assertFalse(Preferences.getBoolean("community_red_icon_more"));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.red_icon_notice).getVisibility());
        menu.findViewById(R.id.notices_more).performClick();
        // The notices entry starts LikeMessageActivity.
        assertEquals(LikeMessageActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        screen.findViewById(R.id.sub_header_more).performClick();
        menu().findViewById(R.id.facebook_more).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The Facebook entry opens the URL from the facebook_page_url resource, as FacebookHelper
        // does.
        assertEquals(screen.getString(R.string.facebook_page_url), page.getDataString());

        screen.findViewById(R.id.sub_header_more).performClick();
        menu().findViewById(R.id.logout_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen = controller.get();
        // Logging out leaves an empty token, shows the login prompt and drops the Me tab.
        assertEquals("", CommunityUser.getToken());
        assertEquals(View.VISIBLE, visibility(R.id.layout_login));
        assertEquals("Home\nHot\n", Screen.texts(screen.findViewById(R.id.playTabContainer)));
    }
}
