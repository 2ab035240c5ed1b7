/*
 * Drives the salon customer screens under Robolectric against the local test server, with a
 * customer id and shop id written into CommonPreferences by salonId before a screen starts. The
 * first test walks from the customer details screen into its service orders, one order's detail,
 * the deal record tabs and the item chooser, checking server values on each. The second checks the
 * notice shown when no id is stored. The third drives the Mine tab's lookup by login name, first
 * with a name the server does not know and then with the seeded one. The page and tab helpers
 * locate pager fragments and tab views inside the opened screens.
 */
package com.app.youjindi.mdyx;

import static com.app.youjindi.mdyx.StaffJobsTest.click;
import static com.app.youjindi.mdyx.StaffJobsTest.clickRow;
import static com.app.youjindi.mdyx.StaffJobsTest.rows;
import static com.app.youjindi.mdyx.TestSupport.follow;
import static com.app.youjindi.mdyx.TestSupport.row;
import static com.app.youjindi.mdyx.TestSupport.screenText;
import static com.app.youjindi.mdyx.TestSupport.start;
import static com.app.youjindi.mdyx.TestSupport.texts;
import static com.app.youjindi.mdyx.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTabHost;
import androidx.viewpager.widget.ViewPager;

import com.app.youjindi.mdyx.mainManager.controller.MainActivity;
import com.app.youjindi.mdyx.mainManager.fragment.MineFragment;
import com.app.youjindi.mdyx.mineManager.beautyController.CustomerDetailsActivity;
import com.app.youjindi.mdyx.mineManager.beautyController.CustomerOrderActivity;
import com.app.youjindi.mdyx.mineManager.beautyController.CustomerOrderDetailsActivity;
import com.app.youjindi.mdyx.mineManager.beautyController.DealRecordActivity;
import com.app.youjindi.mdyx.mineManager.beautyController.ServiceChooseActivity;
import com.norridor.huibase.util.CommonPreferences;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The salon customer's account, read from the salon's records (the seeded customer C10001). */
@RunWith(RobolectricTestRunner.class)
public class SalonJobsTest {

    @Before
    public void setUp() {
        // Every test starts the server and resets the click guards first, so state from an earlier
        // test does not carry over.
        TestSupport.startServer();
        TestSupport.resetClickGuards();
    }

    @Test
    public void theStoredCustomersAccountRecordsDealsAndItemsShowTheServersData() {
        // The id is stored with shop id S001, so the details screen has a seeded customer to load.
        salonId("C10001");
        CustomerDetailsActivity details = start(CustomerDetailsActivity.class);
        // The values are read only once the main panel is visible, since they arrive from the
        // server after the screen starts.
        assertTrue(waitFor(() -> details.findViewById(R.id.llCustomerD_main).getVisibility() == View.VISIBLE));
        List<String> shown = texts(details.findViewById(R.id.llCustomerD_main));
        // shown holds whole view texts, so each value must be the exact text of one view, not part
        // of a longer one.
        for (String value : new String[]{"周晓", "1280.00", "200.00", "360.00", "720.00", "2000.00", "2024-03-01 09:15:00", "2024-01-15 10:20:00"}) {
            assertTrue(value + " in " + shown, shown.contains(value));
        }
        assertEquals("4", text(details, R.id.tvCustomerD_total));
        assertEquals("1", text(details, R.id.tvCustomerD_times_service));
        // a pull that fails closes its header
        SmartRefreshLayout pull = details.findViewById(R.id.refresh_customer_details);
        // While offline the pull's request fails; 2000 ms is enough for the network error toast to
        // appear.
        TestSupport.offline(() -> {
            pull.autoRefresh();
            TestSupport.advance(2000);
            assertTrue(TestSupport.toastIs(details.getString(R.string.network_error)));
        });
        // A further 2000 ms back online lets the failed pull finish, so the header ends in the
        // None state instead of staying open.
        TestSupport.advance(2000);
        assertEquals(RefreshState.None, pull.getState());

        click(details.findViewById(R.id.llCustomerD_service));
        CustomerOrderActivity orders = follow(details, CustomerOrderActivity.class);
        // The service row opens the orders screen already on pager page 2, the page the served
        // order is on.
        assertEquals(2, ((ViewPager) orders.findViewById(R.id.vp_type)).getCurrentItem());
        Fragment served = page(orders, 2);
        assertTrue(waitFor(() -> rows(served, R.id.refresh_recycler) == 1));
        View booking = row(served.getView().findViewById(R.id.refresh_recycler), 0);
        assertTrue(texts(booking).containsAll(List.of("肩颈舒缓", "已服务", "赵敏", "45分钟", "YY202402200003")));
        click(booking);
        CustomerOrderDetailsActivity detail = follow(orders, CustomerOrderDetailsActivity.class);
        assertTrue(waitFor(() -> detail.findViewById(R.id.llCustomerD_main).getVisibility() == View.VISIBLE));
        assertEquals("肩颈套餐（剩余8次）", text(detail, R.id.tvCustomerD_title));
        assertEquals("2024-02-20 16:20:00", text(detail, R.id.tvCustomerD_finish));
        // The cancel row is hidden for this order.
        assertEquals(View.GONE, detail.findViewById(R.id.llCustomerD_cancel).getVisibility());

        click(details.findViewById(R.id.llCustomerD_deal));
        DealRecordActivity deals = follow(details, DealRecordActivity.class);
        Fragment all = page(deals, 0);
        // Page 0 lists all three deals; the 充值 tab then switches the pager to page 2, which lists
        // only the one top-up.
        assertTrue(waitFor(() -> rows(all, R.id.refresh_recycler) == 3));
        click(tab(deals, "充值"));
        Fragment topUps = page(deals, 2);
        assertTrue(waitFor(() -> rows(topUps, R.id.refresh_recycler) == 1));
        assertTrue(texts(topUps.getView()).contains("储值卡充值"));

        click(details.findViewById(R.id.llCustomerD_convert));
        ServiceChooseActivity items = follow(details, ServiceChooseActivity.class);
        // The chooser's list has two rows, one showing the remaining count (5/10次) of the 肩颈舒缓
        // item.
        assertTrue(waitFor(() -> rows(items, R.id.recycler_view_list) == 2));
        assertTrue(screenText(items).contains("（5/10次）") && screenText(items).contains("肩颈舒缓"));
    }

    @Test
    public void withoutAStoredCustomerTheDetailsSayNoneIsFound() {
        // An empty id also clears the shop id, so the screen has no customer to ask the server
        // for.
        salonId("");
        CustomerDetailsActivity details = start(CustomerDetailsActivity.class);
        assertTrue(waitFor(() -> "未找到客户信息".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(details.findViewById(R.id.llCustomerD_main).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theMineTabLooksTheSalonCustomerUpByTheLoginNameAndWithoutOneSaysSo() {
        salonId("");
        CommonPreferences prefs = new CommonPreferences(RuntimeEnvironment.getApplication());
        // This login name is not registered on the server, so the lookup that follows has no
        // customer to find.
        prefs.saveUserLoginInfoMd("906", "吴芳", "吴芳", "");
        MainActivity main = start(MainActivity.class);
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(5);
        TestSupport.idle();
        MineFragment mine = (MineFragment) main.getSupportFragmentManager().findFragmentByTag("我的");
        mine.requestUserIDByPhoneUrl();
        // the main screen's own dialogs may come in between: look for the one with the notice
        assertTrue(waitFor(() -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && TestSupport.withText(d.getWindow().getDecorView(), "您未在美丽密码平台中注册会员,请联系平台管理员进行新增会员到美丽密码!") != null)));

        // With the seeded login name, the lookup opens the customer details screen and stores the
        // customer and shop ids it got back.
        prefs.saveUserLoginInfoMd("905", "周晓", "周晓", "");
        mine.requestUserIDByPhoneUrl();
        assertEquals(CustomerDetailsActivity.class.getName(), TestSupport.waitForIntent(main).getComponent().getClassName());
        assertEquals("C10001", prefs.getBeautyUserId());
        assertEquals("S001", prefs.getBeautyShopId());
    }

    /**
     * An empty id clears both values; any other id is paired with shop S001, e.g. C10001 stores
     * C10001 and S001.
     */
    private static void salonId(String id) {
        CommonPreferences prefs = new CommonPreferences(RuntimeEnvironment.getApplication());
        prefs.saveBeautyUserId(id);
        prefs.saveBeautyShopId(id.isEmpty() ? "" : "S001");
    }

    private static String text(android.app.Activity activity, int id) {
        // Fails with ClassCastException if the view is not a TextView, and with
        // NullPointerException if the id is not in the screen.
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    private static Fragment page(FragmentActivity activity, int index) {
        // Uses the tag FragmentPagerAdapter gives its pages, "android:switcher:" + pager id + ":"
        // + position; returns null for a page not yet created.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_type + ":" + index);
    }

    private static View tab(FragmentActivity activity, String title) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the title, ignoring case; the
        // first match is used, and none found throws IndexOutOfBoundsException.
        activity.findViewById(R.id.tab_type).findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }
}
