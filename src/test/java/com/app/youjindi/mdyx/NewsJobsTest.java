/*
 * Drives the reading screens against the local test server and checks what each one shows and
 * opens. Each test seeds or trims rows through Db, opens a screen, waits for its list to fill,
 * then checks row counts and screen text. The page helper connects a list to its detail: it taps a
 * row, follows the started WebContentActivity and compares the WebView's last loaded URL with
 * BaseHuiApp.APP_SERVER_WEB_URL plus an article path. It then fetches that URL to check the served
 * page. Tests that remove or add table rows put them back in finally blocks, so later tests see
 * the seeded data.
 */
package com.app.youjindi.mdyx;

import static android.os.Looper.getMainLooper;
import static com.app.youjindi.mdyx.TestSupport.click;
import static com.app.youjindi.mdyx.TestSupport.fetch;
import static com.app.youjindi.mdyx.TestSupport.follow;
import static com.app.youjindi.mdyx.TestSupport.rows;
import static com.app.youjindi.mdyx.TestSupport.screenText;
import static com.app.youjindi.mdyx.TestSupport.start;
import static com.app.youjindi.mdyx.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import com.alibaba.fastjson.JSONObject;
import com.app.youjindi.mdyx.findManager.controller.FindTypeListActivity;
import com.app.youjindi.mdyx.homeManager.controller.NoticeListActivity;
import com.app.youjindi.mdyx.homeManager.controller.WebContentActivity;
import com.app.youjindi.mdyx.mainManager.controller.MainActivity;
import com.app.youjindi.mdyx.mainManager.fragment.NewsFragment;
import com.norridor.huibase.baseViewManagerMd.BaseHuiApp;
import com.norridor.huibase.util.CommonPreferences;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import server.Db;

/** Reading: the news tab, the discover topics, the notices and the pages they open. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @Test
    public void newsTabPagesTheArticlesAndOpensTheTappedOnesPage() throws Exception {
        // A role 3 user with an address and a clinic; only its generated id is used, saved below
        // as the current user before MainActivity starts.
        JSONObject reader = Db.insert("user", new JSONObject().fluentPut("phone", "13950000001").fluentPut("role", "3")
                .fluentPut("address", "广东省深圳市南山区").fluentPut("clinic", "科技园路1号"));
        new CommonPreferences(RuntimeEnvironment.getApplication()).saveUserId(reader.getString("id"));
        // Tab index 3 is the news tab; switching to it after start makes its fragment load the
        // first page.
        MainActivity host = start(MainActivity.class);
        ((FragmentTabHost) host.findViewById(R.id.tabhost)).setCurrentTab(3);
        // The first page holds 10 articles and the first load-more adds 2, reaching 12, so a
        // second load-more finds nothing and only raises the no-more-data toast while the count
        // stays at 12.
        assertTrue(waitFor(() -> rows(host, R.id.refresh_recycler) == 10));
        assertTrue(screenText(host).contains("康源资讯") && screenText(host).contains("早餐怎么吃才能更好地控制体重"));
        loadMore(host);
        assertTrue(waitFor(() -> rows(host, R.id.refresh_recycler) == 12));
        loadMore(host);
        assertTrue(waitFor(() -> "暂无更多数据".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(12, rows(host, R.id.refresh_recycler));

        page(host, R.id.refresh_recycler, 1, "article/details_h5?id=502", "每天喝多少水比较合适");
    }

    @Test
    public void aPullShowsANewArticleFirstWithoutRepeatingTheOthers() {
        // Hosting the fragment in a bare activity skips login and tab switching.
        Activity host = attach(new NewsFragment());
        assertTrue(waitFor(() -> rows(host, R.id.refresh_recycler) == 10));
        List<JSONObject> articles = Db.table("article");
        // Inserted only after the first page is shown, so it can appear only through the
        // pull-to-refresh below.
        JSONObject fresh = Db.insert("article", new JSONObject().fluentPut("kind", "news").fluentPut("cid", "1")
                .fluentPut("title", "春季养生小贴士").fluentPut("image", "files/news.png").fluentPut("add_time", "2024-04-01 08:00"));
        try {
            ((SmartRefreshLayout) host.findViewById(R.id.refresh_layout)).autoRefresh();
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(waitFor(() -> screenText(host).contains("春季养生小贴士")));
            // Still 10 rows: the refresh replaces the list with the newest first page instead of
            // appending, so the new article shows and no older one is listed twice.
            assertEquals(10, rows(host, R.id.refresh_recycler));
        } finally {
            // Removing it from the list Db.table returned takes it out of the article table again
            // for later tests.
            articles.remove(fresh);
        }
    }

    @Test
    public void aDiscoverTopicListsItsArticlesUnderItsBanner() throws Exception {
        MainActivity host = start(MainActivity.class, TestSupport.logIn("13800000000", "123456"));
        TestSupport.tab(host, "发现页面");
        // Three topics are seeded; row 0 opens a topic whose list has 2 articles under a banner of
        // 2 slides.
        assertTrue(waitFor(() -> rows(host, R.id.rvFind_type) == 3));
        assertTrue(screenText(host).contains("饮食营养") && screenText(host).contains("睡眠与情绪"));

        click(row(host, R.id.rvFind_type, 0));
        FindTypeListActivity topic = follow(host, FindTypeListActivity.class);
        assertTrue(waitFor(() -> rows(topic, R.id.rv_type_list) == 2));
        String text = screenText(topic);
        assertTrue(text.contains("饮食营养") && text.contains("一周健康食谱推荐") && text.contains("2024-03-12 14:00"));
        assertEquals(2, ((Banner) topic.findViewById(R.id.banner_type_list)).getRealCount());

        page(topic, R.id.rv_type_list, 1, "article/details_h5?id=532", "认识食物的升糖指数");
    }

    @Test
    public void noticesListTheServersNoticesAndOpenTheirOwnPage() throws Exception {
        NoticeListActivity notices = start(NoticeListActivity.class);
        assertTrue(waitFor(() -> rows(notices, R.id.recycler_list) == 3));
        assertTrue(screenText(notices).contains("消息列表") && screenText(notices).contains("体脂秤使用说明更新"));
        page(notices, R.id.recycler_list, 0, "article/details_h5?id=541", "4月4日至4月6日");
    }

    @Test
    public void noNoticesShowTheEmptyPlaceholder() {
        // All notice rows leave the article table until the finally block adds them back, so the
        // screen gets an empty reply.
        List<JSONObject> notices = Db.where("article", "kind", "notice");
        Db.table("article").removeAll(notices);
        try {
            NoticeListActivity screen = start(NoticeListActivity.class);
            assertTrue(waitFor(() -> screen.findViewById(R.id.llEmpty_bg).getVisibility() == View.VISIBLE));
            // With no data the list becomes INVISIBLE rather than GONE, while the placeholder
            // becomes VISIBLE.
            assertEquals(View.INVISIBLE, screen.findViewById(R.id.recycler_list).getVisibility());
        } finally {
            Db.table("article").addAll(notices);
        }
    }

    @Test
    public void anAdDetailLoadsTheAdsPageAndReadsCountUp() throws Exception {
        // An ad id sent as WebId goes to index/news?ID= rather than to the article detail path.
        Intent ad = new Intent(RuntimeEnvironment.getApplication(), WebContentActivity.class)
                .putExtra("Tittle", "广告详情").putExtra("WebId", "701");
        String url = shadowOf((WebView) start(WebContentActivity.class, ad).findViewById(R.id.web_content)).getLastLoadedUrl();
        assertEquals(BaseHuiApp.APP_SERVER_WEB_URL + "index/news?ID=701", url);
        assertTrue(fetch(url).contains("春季减脂训练营开始报名"));

        // Fetching an article's detail page raises its likes on the server by exactly one, read
        // from Db before and after.
        int likes = Db.find("article", "id", 533).getIntValue("likes");
        fetch(BaseHuiApp.APP_SERVER_WEB_URL + "article/details_h5?id=533");
        assertEquals(likes + 1, Db.find("article", "id", 533).getIntValue("likes"));
    }

    // ------------------------------------------------------------------ helpers

    private static Activity attach(Fragment fragment) {
        // setup() takes the activity through create, start and resume; commitNow adds the fragment
        // at once, and idle runs its pending loads before the host is returned.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        TestSupport.idle();
        return host;
    }

    /** Taps the row: the detail screen loads that article's page, which shows the text. */
    private static void page(Activity from, int listId, int n, String path, String text) throws Exception {
        click(row(from, listId, n));
        WebContentActivity page = follow(from, WebContentActivity.class);
        String url = shadowOf((WebView) page.findViewById(R.id.web_content)).getLastLoadedUrl();
        assertEquals(BaseHuiApp.APP_SERVER_WEB_URL + path, url);
        assertTrue(fetch(url).contains(text));
    }

    /**
     * Idles a second before autoLoadMore so an earlier refresh or load can settle, and a second
     * after so the load and its reply run on the main looper.
     */
    private static void loadMore(Activity host) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((SmartRefreshLayout) host.findViewById(R.id.refresh_layout)).autoLoadMore();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static View row(Activity activity, int listId, int n) {
        return TestSupport.row(activity.findViewById(listId), n);
    }
}
