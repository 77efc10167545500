/*
 * Runs the community screen: a pager with a home list, a hot list and, when a login token exists,
 * a third "me" page holding collection and following sub-lists. Every page's data is requested
 * through TopicLoader with a request type (0 home, 1 hot, 2001 collections, 2002 followings), and
 * every reply arrives on the one shared handler. The handler stops that page's spinners, then
 * sends a success by type to the matching apply method, or a failure to the empty-state check.
 * Paging progress per request type lives in pageStates, which the load methods read to compute the
 * next page number and the apply methods overwrite. EventBus events and a head-portrait broadcast
 * keep the lists, tabs and avatar in step with changes made on other screens.
 */
package com.jb.zcamera.community.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hbada.facebook.R;
import com.jb.zcamera.background.pro.StatsLogger;
import com.jb.zcamera.community.adapter.CardAdapter;
import com.jb.zcamera.community.adapter.FeedAdapter;
import com.jb.zcamera.community.adapter.HomeAdapter;
import com.jb.zcamera.community.bean.CardItem;
import com.jb.zcamera.community.bean.CommunityEvent;
import com.jb.zcamera.community.bean.CounterItem;
import com.jb.zcamera.community.bean.FeedItem;
import com.jb.zcamera.community.bean.HeaderData;
import com.jb.zcamera.community.bean.HomeData;
import com.jb.zcamera.community.bean.HomeItem;
import com.jb.zcamera.community.bean.ListPageData;
import com.jb.zcamera.community.bean.PageState;
import com.jb.zcamera.community.bean.UserInfo;
import com.jb.zcamera.community.message.MessageManager;
import com.jb.zcamera.community.utils.AccountManager;
import com.jb.zcamera.community.utils.CacheManager;
import com.jb.zcamera.community.utils.CommunityUser;
import com.jb.zcamera.community.utils.ImageLoader;
import com.jb.zcamera.community.utils.ListMerger;
import com.jb.zcamera.community.view.CircleImageView;
import com.jb.zcamera.community.view.PlayTabContainer;
import com.jb.zcamera.filterstore.adapter.TopicPagerAdapter;
import com.jb.zcamera.filterstore.utils.TopicLoader;
import com.jb.zcamera.filterstore.xlistview.XListView;
import com.jb.zcamera.preference.Preferences;
import com.jb.zcamera.image.shareimage.ShareImageHelper;
import com.jb.zcamera.ui.RedIconView;
import com.jb.zcamera.utils.FacebookHelper;
import com.rey.material.widget.ProgressView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as click listener for the header, login area, more button and popup items, and as
 * XListView listener for every list, so a load-more on any page reaches onLoadMore, which picks
 * the request from the pager's current item.
 */
public class CommunityMainActivity extends AppCompatActivity implements View.OnClickListener, XListView.XListViewListener {

    /**
     * Request code passed when the login screen is opened from the login layout.
     */
    public static final int LOGIN_REQ_CODE = 2001;
    /**
     * The account-settings screen, opened with request code 3001, must return this code with a
     * "name" extra for onActivityResult to update the shown name.
     */
    public static final int UPDATE_ACCOUNT_RESULT_CODE = 4001;
    /**
     * Broadcast action whose "fileName" extra is an image path that is decoded and shown as the
     * avatar.
     */
    public static final String UPDATE_HEAD_PORTRAIT_ACTION = "update_head_portrait_action";
    public static String CACHE_TOPIC_ROOT = "cache_topic_root";
    private List<String> tabTitles = new ArrayList<String>();
    // 页面标题，标题是和页面内容对应的
    private ViewPager viewPager;
    /**
     * Kept in pager order: index 0 home, 1 hot, 2 the "me" page when it exists; applyHeader,
     * stopLoading and the load methods rely on these fixed positions.
     */
    private ArrayList<View> pageViews; // tab页面列表
    private PlayTabContainer tabContainer;
    private TopicPagerAdapter pagerAdapter;
    private TextView nameView;
    private CircleImageView avatarView;
    private ImageView moreButton;
    private ProgressView progressView;
    private ShareImageHelper shareImageHelper;
    private LinearLayout emptyLayout;

    private Activity activity;
    /**
     * Last selected pager position, used as the current item when the pager is built.
     */
    private int currentPage;
    private PopupWindow menuPopup;
    /**
     * Read in onCreate and again after a login event; an empty token means no "me" page and a
     * visible login area instead of the more button.
     */
    private String token;
    private RedIconView moreRedIcon;
    private RedIconView noticeRedIcon;
    private RelativeLayout contentLayout;

    // Home page data
    private HomeData homeData;

    // List page data
    //------------------------
    private HomeAdapter homeAdapter;
    /**
     * Both "me" sub-lists get the same profile header view, added in setupListViews.
     */
    private XListView recommendList;
    private XListView followList;
    private FeedAdapter feedAdapter;
    private CardAdapter cardAdapter;
    private HomeAdapter followAdapter;
    private CacheManager cacheManager;
    private View headerView;
    /**
     * Which "me" sub-list is showing, 2001 collections or 2002 followings; onLoadMore uses it to
     * choose the request. It starts on collections.
     */
    private int currentTab = 2001;

    /**
     * Receives every TopicLoader reply; arg1 is the request type that was passed with the request
     * and what == 1 marks success.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The requesting page's load-more spinners are stopped first, whatever the outcome, so
            // a failed request never leaves a spinner running.
            stopLoading(msg.arg1);            
            int type = msg.arg1;
            // For the four known request types the loading flag is cleared and the main progress
            // spinner stopped before the result is applied.
            if (type == 0 || type == 1 || type == 2001 || type == 2002) {
                setPageLoading(type, false);
                stopProgress();
            }
            if (msg.what == 1) {
                // Success: msg.obj holds the data object matching arg1, which handleResult casts
                // and applies.
                handleResult(msg); 
            } else {
                // Failure: nothing is applied, only the empty view may be shown.
                updateEmptyState();
            }
        }

    };

    /**
     * Updates the avatar when another screen saves a new head portrait; avatarView only exists
     * once the "me" page has been built.
     */
    private BroadcastReceiver headPortraitReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(UPDATE_HEAD_PORTRAIT_ACTION)) {
                String path = intent.getStringExtra("fileName");
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                avatarView.setImageBitmap(bitmap);
            }   
        }


    };

    /**
     * Paging state per request type (0, 1, 2001, 2002). Each apply method replaces its entry with
     * a new PageState built from the reply.
     */
    private HashMap<Integer, PageState> pageStates = new HashMap<Integer, PageState>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_community_main);
        StatsLogger.logEvent("commu_main_enter");
        StatsLogger.logEvent("commu_main_enter_t");
        // 初始化缓存管理器
        cacheManager = new CacheManager(this);

        // 初始化分享帮助对象
        shareImageHelper = new ShareImageHelper(this);
        findViewById(R.id.header_back).setOnClickListener(this);
        findViewById(R.id.layout_login).setOnClickListener(this);
        moreButton = (ImageView) findViewById(R.id.sub_header_more);
        headerView = findViewById(R.id.home_heaer);
        progressView = (ProgressView) findViewById(R.id.progressbar);
        emptyLayout = (LinearLayout) findViewById(R.id.layout_empty);
        TextView titleView = (TextView) findViewById(R.id.header_title);
        titleView.setVisibility(View.VISIBLE);
        String topicString = getResources().getString(R.string.community_title);
        titleView.setText(topicString);
        moreRedIcon = (RedIconView) findViewById(R.id.red_icon_more);
        
        moreButton.setOnClickListener(this);
        // Registers onEvent for CommunityEvent posts; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        this.registerHeadPortraitBroadcast();

        activity = this;
        // Must be read before setupTabs, because the token decides whether the third tab and page
        // are created.
        token = CommunityUser.getToken();

        if (!TextUtils.isEmpty(token)) {
            findViewById(R.id.layout_login).setVisibility(View.GONE);
            moreButton.setVisibility(View.VISIBLE);
            showMoreRedIcon();
        } else {
            findViewById(R.id.layout_login).setVisibility(View.VISIBLE);
        }

        tabContainer = (PlayTabContainer) findViewById(R.id.playTabContainer);
        viewPager = (ViewPager) findViewById(R.id.topic_viewPager);
        // With at most three pages, a limit of 2 keeps every page's view alive, so list positions
        // and adapters survive tab switches.
        viewPager.setOffscreenPageLimit(2);

        // Pages must exist before loadHomeData, since applyHomeData reads pageViews.get(0) to find
        // the home list.
        setupTabs();
        loadHomeData();
        // The network request is sent even when cached data was shown; the cache path records page
        // 0, so this asks for page 1 and its reply replaces the cached items.
        loadHomePage();
    }

    /**
     * The red dot on the more button appears only while the "community_red_icon_more" preference
     * is set; showMoreMenu clears it.
     */
    private void showMoreRedIcon() {
        if (moreRedIcon != null && Preferences.getBoolean("community_red_icon_more")) {
            moreRedIcon.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Shows cached home data at once when available, recorded as page 0; with no cache only the
     * progress spinner runs until the network reply arrives.
     */
    private void loadHomeData() {
        homeData = CommunityUser.getCachedHomeData();
        if (homeData != null) {
            applyHomeData(homeData, true, 0);
        } else {
            startProgress();
        }
        
    }
    
    /**
     * Handles community events posted on EventBus: 2001 adds the "me" page after login, 2003 shows
     * the more-menu red dot, 2002 updates an existing feed item and 2006 adds a new one.
     */
    public void onEvent(CommunityEvent event) {
        FeedItem item = event.getFeed();
        int excludeTab = event.getSource();
        int eventType = event.getType();
        if (eventType == 2001) { 
            refreshTabsAfterLogin();
        } else if (eventType == 2003) {
            showMoreRedIcon();
        } else if (eventType == 2002) {
            // An update event skips the list it came from: source 1001 leaves the card list alone,
            // source 1002 the feed list.
            if (cardAdapter != null && excludeTab != 1001) {
                ArrayList<CardItem> cards = cardAdapter.getData();
                ListMerger.updateCard(cards, item);
                cardAdapter.setData(cards);
            }
            
            if (feedAdapter != null && excludeTab != 1002) {
                ArrayList<FeedItem> feeds = feedAdapter.getData();
                ListMerger.updateFeed(feeds, item);
                feedAdapter.notifyDataSetChanged();
            }
        } else if (eventType == 2006) {
            // An added item goes into both lists with no source check; ListMerger returns the list
            // that is then set on each adapter.
            if (cardAdapter != null) {
                ArrayList<CardItem> cards = cardAdapter.getData();
                cards = ListMerger.addCard(cards, item);
                cardAdapter.setData(cards);
            }
            
            if (feedAdapter != null) {
                ArrayList<FeedItem> feeds = feedAdapter.getData();
                feeds = ListMerger.addFeed(feeds, item);
                feedAdapter.setData(feeds);
            }
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Releases what onCreate acquired: the share helper, the EventBus registration and the
     * broadcast receiver, then clears Glide's and ImageLoader's memory caches and the
     * CommunityUser state.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shareImageHelper != null) {
            shareImageHelper.release();
        }
        EventBus.getDefault().unregister(this);
        if (headPortraitReceiver != null) {
            unregisterReceiver(headPortraitReceiver);
        }
        Glide.get(this).clearMemory();
        ImageLoader.getInstance().clearCache();
        CommunityUser.clear();
    }

    private void loadHomePage() {
        // Requests the page after the last one recorded; with page 0 recorded (the cache path)
        // this asks for page 1, and after page 3 arrives it asks for page 4.
        int nextPage = getPageState(0).getCurrentPage() + 1;
        TopicLoader.requestHomeTopics(handler, 0, nextPage);
    }
    
    private void loadHotPage() {
        int nextPage = getPageState(1).getCurrentPage() + 1;
        // Hot list requests carry the login token; type 1 routes the reply to applyListPage.
        TopicLoader.requestHotTopics(handler, token, 1, nextPage);
    }
    
    private void loadCollectionPage() {
        int nextPage = getPageState(2001).getCurrentPage() + 1;
        // Replies of type 2001 go to applyHeader, which fills the collection list and the
        // counters.
        TopicLoader.requestCollections(handler, token, token, 2001, nextPage);
    }
    
    private void loadFollowingPage() {
        int nextPage = getPageState(2002).getCurrentPage() + 1;
        // Replies of type 2002 go to applyFollowing, which appends to the following list.
        TopicLoader.requestFollowings(handler, token, 2002, nextPage);
    }

    /**
     * 初始化 tab
     */
    private void setupTabs() {
        // Titles must stay in the same order and count as pageViews, since the tab container maps
        // title index to pager position.
        tabTitles.add(getResources().getString(R.string.tab_home));
        tabTitles.add(getResources().getString(R.string.tab_hot));
        if (!TextUtils.isEmpty(token)) {
            tabTitles.add(getResources().getString(R.string.tab_me));
        }

        setupViewPager();
        updateTabs();
    }

    /**
     * Adds the "me" tab and page after a login event. The size check of 2 means the page is added
     * only once, even when the event repeats or the user was already logged in.
     */
    private void refreshTabsAfterLogin() {
        if (tabTitles.size() == 2) {
            token = CommunityUser.getToken();
            if (!TextUtils.isEmpty(token)) {
                findViewById(R.id.layout_login).setVisibility(View.GONE);
                moreButton.setVisibility(View.VISIBLE);
                showMoreRedIcon();
            }
            
            tabTitles.add(getResources().getString(R.string.tab_me));
            addFollowingPage();
            updateTabs();
            // The adapter holds pageViews, so it must be told after addFollowingPage has appended
            // the new page.
            pagerAdapter.notifyDataSetChanged();
        }
    }

    private void updateTabs() {
        // Rebuilds the tab strip from tabTitles and highlights the current pager item; called
        // after every change to the title list.
        tabContainer.setChildModules(tabTitles);
        tabContainer.setViewPager(viewPager);
        tabContainer.setVisibility(View.VISIBLE);
        tabContainer.onPageSelected(viewPager.getCurrentItem());
    }

    private void setupViewPager() {
        pageViews = new ArrayList<View>();
        // 添加首页、热门2个页面
        createHomePage();
        createHotPage();

        // 如果已经登录，再添加"我"页面
        if (!TextUtils.isEmpty(token)) {
            addFollowingPage();
        }

        // The adapter is built on the same pageViews list, so pages appended later show up after
        // notifyDataSetChanged.
        pagerAdapter = new TopicPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPage);
        // Page changes both move the tab indicator and trigger loadCurrentPage for a page not yet
        // loaded.
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    private void createHomePage() {
        // Home page list with load-more on and pull-to-refresh off; its adapter is created by
        // applyHomeData when page 1 arrives.
        View rootView = getLayoutInflater().inflate(R.layout.list_layout, null);
        pageViews.add(rootView);
        XListView listview = (XListView) rootView.findViewById(R.id.list_content);
        listview.setPullLoadEnable(true);
        listview.setXListViewListener(this);
        listview.setDivider(null);
        listview.setPullRefreshEnable(false);
    }
    
    private void createHotPage() {
        // Hot page list with the same list settings; its card adapter is created by applyListPage
        // when page 1 arrives.
        View rootView = getLayoutInflater().inflate(R.layout.list_layout_hotpage, null);
        pageViews.add(rootView);
        
        RelativeLayout hotLayout = (RelativeLayout) rootView.findViewById(R.id.layout_hot_title);
        // The title bar starts in the light orange and switches to dark orange once the first hot
        // page has loaded.
        hotLayout.setBackgroundColor(getResources().getColor(R.color.commu_orange));

        XListView listview = (XListView) rootView.findViewById(R.id.list_content);
        listview.setPullLoadEnable(true);
        listview.setXListViewListener(this);
        listview.setDivider(null);
        listview.setPullRefreshEnable(false);
    }
    
    private void startProgress() {
        if (progressView != null) {
            progressView.start();
        }
    }
    
    private void stopProgress() {
        if (progressView != null) {
            progressView.stop();
        }
    }
    
    private void showEmptyView() {
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }
    
    private void hideEmptyView() {
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the "me" page, its profile header, the avatar and the two sub-tabs. Any failure is
     * caught and printed, which can leave the page added without a working header.
     */
    private void addFollowingPage() {
        try {
            View contentView = getLayoutInflater().inflate(R.layout.me_layout, null);
            pageViews.add(contentView);
            
            View header = LayoutInflater.from(this).inflate(R.layout.profile_header_layout, null);
            // The same header is given to both sub-lists, so only one needs to be visible at a
            // time.
            setupListViews(contentView, header);
            
            nameView = (TextView) header.findViewById(R.id.profile_name);
            avatarView = (CircleImageView) header.findViewById(R.id.avatar_image_view);
            
            UserInfo userInfo = CommunityUser.getUserInfo();
            if (userInfo != null) {
                nameView.setText(userInfo.getName());
                // A local avatar file is decoded when it exists; otherwise, or with no path, the
                // avatar URL is loaded, with the URL set as the view's tag.
                String avatarPath = userInfo.getAvatarPath();
                if (!TextUtils.isEmpty(avatarPath)) {
                    File file = new File(avatarPath);
                    if (file.exists()) {
                        Bitmap bitmap = BitmapFactory.decodeFile(avatarPath);
                        avatarView.setImageBitmap(bitmap);
                    } else {
                        String avatarUrl = userInfo.getAvatarUrl();
                        avatarView.setTag(avatarUrl);
                        ImageLoader.getInstance().loadImage(this, avatarUrl, avatarView);
                    }
                } else {
                    String avatarUrl = userInfo.getAvatarUrl();
                    avatarView.setTag(avatarUrl);
                    ImageLoader.getInstance().loadImage(this, avatarUrl, avatarView);
                }
            }
            
            avatarView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CommunityMainActivity.this, AccountSettingActivity.class);
                    // Request 3001 is the one onActivityResult checks to apply a changed name.
                    startActivityForResult(intent, 3001);
                }
            });
            
            contentLayout = (RelativeLayout) contentView.findViewById(R.id.mine_info);
            
            final TextView collectionTab = (TextView) header.findViewById(R.id.collection_tab);
            final ImageView collectionIndicator = (ImageView) header.findViewById(R.id.collection_indicator);
            final TextView followingTab = (TextView) header.findViewById(R.id.following_tab);
            final ImageView followingIndicator = (ImageView) header.findViewById(R.id.following_indicator);
            
            final RelativeLayout collectionPage = (RelativeLayout) contentView.findViewById(R.id.collection_page);
            final RelativeLayout followingPage = (RelativeLayout) contentView.findViewById(R.id.following_page);
            
            collectionTab.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Selecting collections shows its list, greys out the following tab and moves
                    // the indicator.
                    StatsLogger.logEvent("commu_main_collection");    
                    currentTab = 2001;
                    followingPage.setVisibility(View.GONE);
                    collectionPage.setVisibility(View.VISIBLE);
                    collectionTab.setTextColor(getResources().getColor(R.color.commu_dark_grey));
                    followingTab.setTextColor(getResources().getColor(R.color.commu_light_grey));
                    followingIndicator.setVisibility(View.GONE);
                    collectionIndicator.setVisibility(View.VISIBLE);
                    
                    // Collections are requested only when no total has been recorded yet (fewer
                    // than 1 page), so switching back and forth does not reload data that is
                    // already there.
                    PageState state = getPageState(2001);
                    if (state.getTotalPages() < 1) {
                        state.setCurrentPage(0);
                        progressView.start();
                        loadCollectionPage();
                    }
                }
            });
            
            followingTab.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Mirror of the collection tab for the following list, including the load on
                    // first selection.
                    StatsLogger.logEvent("commu_main_following");    
                    currentTab = 2002;
                    collectionPage.setVisibility(View.GONE);
                    followingPage.setVisibility(View.VISIBLE);
                    collectionTab.setTextColor(getResources().getColor(R.color.commu_light_grey));
                    followingTab.setTextColor(getResources().getColor(R.color.commu_dark_grey));
                    collectionIndicator.setVisibility(View.GONE);
                    followingIndicator.setVisibility(View.VISIBLE);
                 
                    PageState state = getPageState(2002);
                    if (state.getTotalPages() < 1) {
                        state.setCurrentPage(0);
                        progressView.start();
                        loadFollowingPage();
                    }
                }
            });
            
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }
    
    /**
     * Attaches the shared header only when a list has none yet, then gives each list a fresh empty
     * adapter that later pages append to.
     */
    private void setupListViews(View rootView, View header) {
        recommendList = (XListView) rootView.findViewById(R.id.recommend_list);
        if (recommendList.getHeaderViewsCount() < 1) {
            recommendList.addHeaderView(header);
        }
        recommendList.setPullLoadEnable(true);
        recommendList.setXListViewListener(this);
        recommendList.setDivider(null);
        recommendList.setPullRefreshEnable(false);
        
        ArrayList<FeedItem> feeds = new ArrayList<FeedItem>();
        // The feed adapter gets the share helper and cache manager used by the card adapter too.
        feedAdapter = new FeedAdapter(this, feeds, true, shareImageHelper);
        feedAdapter.setCacheManager(cacheManager);
        recommendList.setAdapter(feedAdapter);
        
        followList = (XListView) rootView.findViewById(R.id.following_list);
        if (followList.getHeaderViewsCount() < 1) {
            followList.addHeaderView(header);
        }
        followList.setPullLoadEnable(true);
        followList.setXListViewListener(this);
        followList.setDivider(null);
        followList.setPullRefreshEnable(false);

        ArrayList<HomeItem> followings = new ArrayList<HomeItem>();
        followAdapter = new HomeAdapter(this, followings, followList);
        // The following list uses a HomeAdapter in mode 1, the same mode as the home list.
        followAdapter.setMode(1);
        followList.setAdapter(followAdapter);
    }

    /**
     * Applies home data from the cache or the network into the list at pageViews.get(pageType) and
     * records paging under key 0. Page 1 creates or resets the adapter; later pages append. The
     * main progress spinner is stopped first.
     */
    private void applyHomeData(HomeData data, boolean isCache, int pageType) {
        try {
            progressView.stop();
            
            PageState state = new PageState();
            // Cached data is recorded as page 0 so the next request is page 1, while the total
            // pages still come from the cached data.
            if (isCache) {
                state.setCurrentPage(0);
            } else {
                state.setCurrentPage(data.getCurrentPage());
            }
            
            state.setTotalPages(data.getTotalPages());
            
            putPageState(0, state);
            
            ArrayList<HomeItem> items = data.getItems();
            int currentPage = data.getCurrentPage();
            
            View rootView = pageViews.get(pageType);
            XListView listview = (XListView) rootView.findViewById(R.id.list_content);
            // The data's own page number decides replace or append: page 1 replaces what is shown
            // (including cached items), page 2 and up are added to the end.
            if (currentPage == 1) {
                if (homeAdapter == null) {
                    homeAdapter = new HomeAdapter(this, items, listview);
                    homeAdapter.setMode(1);
                    listview.setAdapter(homeAdapter);
                } else {
                    homeAdapter.setData(items);
                }
            } else {
                if (homeAdapter != null) {
                    homeAdapter.addData(items);
                }
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a hot-list reply under key 1. Page 1 builds a new card adapter with the shared
     * headerView and darkens the title bar; later pages append to the existing adapter.
     */
    private void applyListPage(ListPageData data, int pageType) {
        try {
            ArrayList<CardItem> cards = data.getCards();
            
            PageState state = new PageState();
            state.setCurrentPage(data.getCurrentPage());
            state.setTotalPages(data.getTotalPages());
            
            putPageState(1, state);
            
            View rootView = pageViews.get(pageType);
            XListView listview = (XListView) rootView.findViewById(R.id.list_content);
            if (state.getCurrentPage() == 1) {
                RelativeLayout hotLayout = (RelativeLayout) rootView.findViewById(R.id.layout_hot_title);
                hotLayout.setBackgroundColor(getResources().getColor(R.color.commu_dark_orange));

                cardAdapter = new CardAdapter(this, cards, shareImageHelper);
                cardAdapter.setHeaderView(headerView);
                cardAdapter.setCacheManager(cacheManager);
                listview.setAdapter(cardAdapter);
            } else {
                // Relies on page 1 having created cardAdapter before any later page arrives.
                cardAdapter.addData(cards);
            }            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a collection reply under key 2001: fills the favorite and following counters on the
     * "me" page and appends any feeds.
     */
    private void applyHeader(HeaderData data) {
        try {
            PageState state = new PageState();
            state.setCurrentPage(data.getCurrentPage());
            state.setTotalPages(data.getTotalPages());
            putPageState(2001, state);
            
            // Index 2 is the "me" page, which exists only when the user is logged in.
            View contentView = pageViews.get(2);
            
            ArrayList<FeedItem> feeds = data.getFeeds();
            
            ArrayList<CounterItem> counters = data.getCounters();
            TextView favoriteCount = (TextView) contentView.findViewById(R.id.favorite_count);
            TextView followingCount = (TextView) contentView.findViewById(R.id.following_count);
            
            for (CounterItem item : counters) {
                // Counter type 1001 fills the favorite count and 1002 the following count; other
                // types are ignored.
                if (item.getType() == 1001L) {
                    favoriteCount.setText(String.valueOf(item.getCount()));
                } else if (item.getType() == 1002L) {
                    followingCount.setText(String.valueOf(item.getCount()));
                }
            }
            
            if (feeds != null && feeds.size() > 0) {
                feedAdapter.addData(feeds);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Records following paging under key 2002 and appends the items; an empty or null list only
     * updates the paging state.
     */
    private void applyFollowing(HomeData data) {
        try {
            PageState pageState = new PageState();
            pageState.setCurrentPage(data.getCurrentPage());
            pageState.setTotalPages(data.getTotalPages());
            putPageState(2002, pageState);
            
            List<HomeItem> items = data.getItems();
            if (items != null && items.size() > 0) {
                followAdapter.addData(items);
            }            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Called after a failed request. The empty view appears when the visible page has nothing
     * loaded (page 0); the home page also needs no cached home data, and on the "me" page either
     * sub-list being unloaded is enough.
     */
    private void updateEmptyState() {
        int currentItem = viewPager.getCurrentItem();
        if (currentItem == 0 && getPageState(0).getCurrentPage() == 0) {
            if (homeData == null) {
                showEmptyView();  
            }
        } else if (currentItem == 1 && getPageState(1).getCurrentPage() == 0) {
            showEmptyView();          
        } else if (currentItem == 2) {
            if (getPageState(2001).getCurrentPage() == 0) {
                showEmptyView();
            } else if (getPageState(2002).getCurrentPage() == 0) {
                showEmptyView();
            }
        }
    }
    
    /**
     * Casts msg.obj to the type each request returns: HomeData for 0 and 2002, ListPageData for 1,
     * HeaderData for 2001.
     */
    private void handleResult(Message msg) {
        int pageType = msg.arg1;
        if (pageType == 0) {
            homeData = (HomeData) msg.obj;
            applyHomeData(homeData, false, pageType);
        } else if (pageType == 1) {
            ListPageData listData = (ListPageData) msg.obj;
            applyListPage(listData, pageType);
        } else if (pageType == 2001) {
            HeaderData headerData = (HeaderData) msg.obj;
            applyHeader(headerData);
        } else if (pageType == 2002) {
            HomeData data = (HomeData) msg.obj;
            applyFollowing(data);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_back) {
            finish();
        } else if (v.getId() == R.id.layout_login) {
            StatsLogger.logEvent("commu_main_log_in");    
            Intent intent = new Intent(this, CommunityLoginActivity.class);
            startActivityForResult(intent, LOGIN_REQ_CODE);
        } else if (v.getId() == R.id.sub_header_more) {
            StatsLogger.logEvent("commu_main_more");    
            showMoreMenu();
        } else if (v.getId() == R.id.notices_more) {
            StatsLogger.logEvent("commu_main_notices");    
            openNotices();
            menuPopup.dismiss();
        } else if (v.getId() == R.id.facebook_more) {
            StatsLogger.logEvent("commu_main_facebook");    
            FacebookHelper.openFacebookPage(this);
            menuPopup.dismiss();
        } else if (v.getId() == R.id.logout_more) {
            StatsLogger.logEvent("commu_main_log_out");    
            menuPopup.dismiss();
            AccountManager.getInstance().logout(this);
        } else {
            // Any other view wired to this listener retries loading the current page.
            loadCurrentPage();
        }        
    }
    
    /**
     * Builds a new popup each time it opens, clears the more-button red dot and its preference,
     * and shows the notice red dot when that preference is set.
     */
    private void showMoreMenu() {
        try {
            View popupView = getLayoutInflater().inflate(R.layout.community_more_menu, null, false);
            int popupWidth = (int) getResources().getDimension(R.dimen.popup_width);
            popupView.findViewById(R.id.notices_more).setOnClickListener(this);
            popupView.findViewById(R.id.facebook_more).setOnClickListener(this);
            popupView.findViewById(R.id.logout_more).setOnClickListener(this);
            noticeRedIcon = (RedIconView) popupView.findViewById(R.id.red_icon_notice);
            
            Preferences.putBoolean("community_red_icon_more", false);
            moreRedIcon.setVisibility(View.GONE);
            if (Preferences.getBoolean("community_red_icon_notice")) {
                noticeRedIcon.setVisibility(View.VISIBLE);
            }
            
            menuPopup = new PopupWindow(popupView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            menuPopup.setFocusable(true);
            menuPopup.setOutsideTouchable(true);
            // A background drawable is set so the outside-touchable popup can be dismissed by
            // tapping outside it.
            menuPopup.setBackgroundDrawable(new BitmapDrawable());
            
            int[] location = new int[2];  
            moreButton.getLocationOnScreen(location);
            // The popup's top-left corner is placed at the more button's screen position.
            menuPopup.showAtLocation(moreButton, Gravity.NO_GRAVITY, location[0], location[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Only reached from the popup's notices item, so noticeRedIcon is set by then. Message type 0
     * opens the like-message screen, any other type the general message screen.
     */
    private void openNotices() {
        Preferences.putBoolean("community_red_icon_notice", false);
        noticeRedIcon.setVisibility(View.GONE);
        if (MessageManager.getInstance().getMessageType() == 0) {
            startActivity(new Intent(this, LikeMessageActivity.class));
        } else {
            startActivity(new Intent(this, CommunityMessageActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the account-settings result with UPDATE_ACCOUNT_RESULT_CODE is handled; it updates
        // the profile name.
        if (requestCode == 3001 && resultCode == UPDATE_ACCOUNT_RESULT_CODE) {
            String name = data.getStringExtra("name");
            nameView.setText(name);
        }
    }
    
    /**
     * Hides the empty view and starts the first request for the visible page if it has nothing
     * loaded (page 0). On the "me" page only collections are checked.
     */
    private void loadCurrentPage() {
        hideEmptyView();
        int currentItem = viewPager.getCurrentItem();
        if (currentItem == 1) {
            StatsLogger.logEvent("commu_hot_click");    
        }
        
        if (currentItem == 1 && getPageState(1).getCurrentPage() == 0) {
            if (progressView != null) {
                progressView.start();
            }
            loadHotPage();
        } else if (currentItem == 0 && getPageState(0).getCurrentPage() == 0) {
            if (progressView != null) {
                progressView.start();
            }
            loadHomePage();
        } else if (currentItem == 2 && getPageState(2001).getCurrentPage() == 0) {
            progressView.start();
            loadCollectionPage();
        }
    }
    
    /**
     * Starts the load-more spinner inside the visible page's layout, if that layout has one.
     */
    private void showLoadMoreProgress() {
        int currentItem = viewPager.getCurrentItem();
        View view = pageViews.get(currentItem);
        if (view != null) {
            ProgressView progressView = (ProgressView) view.findViewById(R.id.progress_load_more);
            if (progressView != null) {
                progressView.start();
            }
        }
    }
    
    @Override
    public void onRefresh() {

    }

    /**
     * Requests the next page only while the recorded current page is below the total; for example,
     * with 2 of 5 home pages loaded it asks for page 3, with 5 of 5 it does nothing.
     */
    @Override
    public void onLoadMore() {
        int currentItem = viewPager.getCurrentItem();
        if (currentItem == 0) {
            if (getPageState(0).getCurrentPage() < getPageState(0).getTotalPages()) {
                showLoadMoreProgress();
                loadHomePage();
            }
        } else if (currentItem == 1) {
            if (getPageState(1).getCurrentPage() < getPageState(1).getTotalPages()) {
                StatsLogger.logEvent("commu_hot_page");
                showLoadMoreProgress();
                loadHotPage();
            }
        } else if (currentItem == 2) {
            // On the "me" page the visible sub-list, tracked by currentTab, decides which paging
            // state and request are used.
            if (currentTab == 2001) {
                if (getPageState(2001).getCurrentPage() < getPageState(2001).getTotalPages()) {
                    showLoadMoreProgress();
                    loadCollectionPage();
                }
            } else if (currentTab == 2002) {
                if (getPageState(2002).getCurrentPage() < getPageState(2002).getTotalPages()) {
                    showLoadMoreProgress();
                    loadFollowingPage();
                }
            }
            
        }
    }

    /**
     * Maps a request type to its pager page and stops that page's load-more spinner and list
     * animations: 0 to page 0, 1 to page 1, and 2001 or 2002 to page 2 by way of min(type, 2).
     */
    private void stopLoading(int type) {
        int pageIndex = Math.min(type, 2);
        View rootView = pageViews.get(pageIndex);
        if (rootView != null) {
            ProgressView pv = (ProgressView) rootView.findViewById(R.id.progress_load_more);
            if (pv != null) {
                pv.stop();
            }
        }
        XListView listview = (XListView) rootView.findViewById(R.id.list_content);
        if (listview != null) {
            listview.stopRefresh();
            listview.stopLoadMore();
        }
        
        // The "me" page's lists have their own ids, so both are stopped there as well as any
        // list_content list.
        if (pageIndex == 2) {
            if (recommendList != null) {
                recommendList.stopRefresh();
                recommendList.stopLoadMore();
            }
            
            if (followList != null) {
                followList.stopRefresh();
                followList.stopLoadMore();
            }            
        }
        
    }
    
    /*
     * 注册广播
     */
    public void registerHeadPortraitBroadcast() {
        // The receiver registered here is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(UPDATE_HEAD_PORTRAIT_ACTION);
        registerReceiver(headPortraitReceiver, filter);
    }

    /**
     * Forwards scroll events to the tab strip and, on selection, remembers the position and loads
     * that page if it is still empty.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            tabContainer.onPageSelected(position);
            loadCurrentPage();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            tabContainer.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            tabContainer.onPageScrollStateChanged(state);
        }

    }
    
    /**
     * Replaces the whole entry, so a reply's paging values overwrite those from any earlier page.
     */
    private void putPageState(int requestType, PageState pageState) {
        pageStates.put(requestType, pageState);
    }
    
    /**
     * Acts only on a state already in pageStates; for a missing type it changes a new object that
     * is not kept.
     */
    private void setPageLoading(int requestType, boolean isLoading) {
        PageState state  = getPageState(requestType);
        state.setLoading(isLoading);
    }
    
    /**
     * A missing entry yields a new, unstored PageState, so callers that change it must put it back
     * with putPageState for the change to last.
     */
    private PageState getPageState(int requestType) {
        PageState state = pageStates.get(requestType);
        if (state == null) {
            state = new PageState();
        } 
        
        return state;
    }

}
