/*
 * Runs the shop screens under Robolectric against a local test server whose tables are seeded and
 * read through Db. Each test seeds rows with the static helpers, logs a user in, starts an
 * activity, taps views and follows each activity the app starts, then checks both the screen text
 * and the server rows. Assertions read the very objects Db.insert returned and expect them to show
 * later server changes. A picker screen's result is handed to the screen that asked with
 * receiveResult. setUp starts the server before each test, and tearDown clears PayTask.PAID so a
 * paid outcome set by one test never reaches the next.
 */
package com.app.youjindi.mdyx;

import static com.app.youjindi.mdyx.TestSupport.follow;
import static com.app.youjindi.mdyx.TestSupport.screenText;
import static com.app.youjindi.mdyx.TestSupport.start;
import static com.app.youjindi.mdyx.TestSupport.waitFor;
import static com.app.youjindi.mdyx.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.app.youjindi.mdyx.homeManager.controller.AllGoodsListActivity;
import com.app.youjindi.mdyx.homeManager.controller.GoodsDetailsActivity;
import com.app.youjindi.mdyx.homeManager.controller.SportGoodsListActivity;
import com.app.youjindi.mdyx.mainManager.controller.MainActivity;
import com.app.youjindi.mdyx.mineManager.controller.ShopManagerGoodsActivity;
import com.app.youjindi.mdyx.orderManager.controller.AddressEditActivity;
import com.app.youjindi.mdyx.orderManager.controller.AddressListActivity;
import com.app.youjindi.mdyx.orderManager.controller.BuyOrderActivity;
import com.app.youjindi.mdyx.orderManager.controller.BuyResultActivity;
import com.app.youjindi.mdyx.orderManager.controller.OrderActivity;
import com.app.youjindi.mdyx.orderManager.controller.OrderDetailsActivity;
import com.app.youjindi.mdyx.orderManager.controller.OrderLogisticsActivity;
import com.app.youjindi.mdyx.orderManager.controller.OrderPaymentActivity;
import com.norridor.huibase.baseViewManagerMd.BaseHuiApp;
import com.norridor.huibase.util.CommonPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.Db;

/** The shop jobs (issue 6): goods, ordering, addresses, paying, orders and the shop's shelf. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {
    /**
     * Static counter shared by every test in the run, so each login gets a phone no earlier login
     * used.
     */
    private static int users;

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        PayTask.PAID = false;
    }

    /** A new user on the server, logged in on the app. */
    static String login() {
        // Pads the counter to five digits, so the first login gets 13960600001 and the twelfth
        // gets 13960600012.
        String phone = "139606" + String.format("%05d", ++users);
        // The row has role "0" and an empty shopId, and its nickname equals the phone.
        String uid = Db.insert("user", new JSONObject().fluentPut("phone", phone).fluentPut("nickname", phone)
                .fluentPut("role", "0").fluentPut("shopId", "").fluentPut("address", "广东省深圳市南山区")).getString("id");
        // Writes the login into the app's preferences, so screens start as this user without going
        // through the login screen.
        new CommonPreferences(RuntimeEnvironment.getApplication()).saveUserLoginInfoMd(uid, phone, phone, "");
        return uid;
    }

    static JSONObject address(String uid, String name, int isDefault) {
        // Each address text is the name followed by 的家, so tests can find an address on screen by
        // the name alone; isDefault is 1 or 0.
        return Db.insert("userAddress", new JSONObject().fluentPut("userId", uid).fluentPut("nickname", name)
                .fluentPut("phone", "13912345678").fluentPut("province", "广东省").fluentPut("city", "深圳市")
                .fluentPut("town", "南山区").fluentPut("address", name + "的家").fluentPut("isDefault", isDefault));
    }

    /** An order of goods 601 in this state, as the server keeps them. */
    static JSONObject order(String uid, String status, String payType) {
        // Every order is the same 159.00 item with a quantity of 1; only status and payType vary.
        JSONObject order = Db.insert("orderSum", new JSONObject().fluentPut("userId", uid).fluentPut("title", "智能体脂秤")
                .fluentPut("img", "files/goods601.png").fluentPut("discountPrice", "159.00").fluentPut("sum", "1")
                .fluentPut("total", "159.00").fluentPut("userName", "王五").fluentPut("phone", "13912345678")
                .fluentPut("province", "广东省").fluentPut("city", "深圳市").fluentPut("town", "南山区")
                .fluentPut("address", "科技园").fluentPut("status", status).fluentPut("payType", payType)
                .fluentPut("payTime", "").fluentPut("signTime", "").fluentPut("refundTime", ""));
        // The number is "2026" followed by the id, so an id of 5 gives 20265. It is put on the
        // returned object after the insert, and the copy test compares the clipboard against it.
        return order.fluentPut("number", "2026" + order.get("id"));
    }

    /** A tap, however soon after the last one (the app drops taps within a second of each other). */
    static void click(View view) {
        // Leaves the timing of the tap to TestSupport.click, so the app's one-second drop does not
        // swallow it.
        TestSupport.click(view);
    }

    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** Confirms the latest dialog with this button. */
    static void confirm(String button) {
        // Finds the button by its text in the decor view of the most recent dialog and taps it.
        click(withText(TestSupport.latestDialog().getWindow().getDecorView(), button));
    }

    static RecyclerView list(View root, int count) {
        // Prefers refresh_recycler and falls back to recycler_view_list when a screen has no
        // refresh list.
        RecyclerView list = root.findViewById(R.id.refresh_recycler) != null ? root.findViewById(R.id.refresh_recycler)
                : root.findViewById(R.id.recycler_view_list);
        // Waits until the adapter holds exactly count items and at least min(count, 2) rows are
        // laid out, so clickRow on row 0 or 1 finds a child. A count of 0 needs no children and a
        // count of 6 needs two. On failure the message shows the item count actually reached.
        assertTrue("rows: " + list.getAdapter().getItemCount(), waitFor(() -> list.getAdapter().getItemCount() == count
                && list.getChildCount() >= Math.min(count, 2)));
        return list;
    }

    /** Clicks the view with this id in row n (the row itself for 0). */
    static void clickRow(RecyclerView list, int n, int viewId) {
        // getChildAt takes a laid-out child index, not an adapter position, so this reaches only
        // rows that are currently on screen.
        View row = list.getChildAt(n);
        click(viewId == 0 ? row : row.findViewById(viewId));
    }

    static void waitForDialogToClose() {
        // Waits for the latest dialog, which is the loading dialog while a request runs, to be
        // dismissed.
        assertTrue(waitFor(() -> !TestSupport.latestDialog().isShowing()));
    }

    static GoodsDetailsActivity openGoods(int n) {
        // The all-goods list must show six rows before row n is tapped.
        AllGoodsListActivity all = start(AllGoodsListActivity.class);
        clickRow(list(all.getWindow().getDecorView(), 6), n, 0);
        return follow(all, GoodsDetailsActivity.class);
    }

    /** Picks the first province, city and district in the area picker. */
    static void chooseArea() {
        // Walks from the dialog content to its first child and then to that child's second child,
        // whose first three children are the three picker columns.
        ViewGroup lists = (ViewGroup) ((ViewGroup) ((ViewGroup) TestSupport.latestDialog().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        for (int i = 0; i < 3; i++) {
            ListView column = (ListView) lists.getChildAt(i);
            // Builds the row view for position 0 from the adapter and passes it to
            // performItemClick, so the column's item-click listener runs as it would on a real
            // tap.
            column.performItemClick(column.getAdapter().getView(0, null, column), 0, 0);
        }
        // Drains the looper so each column's choice is applied before the caller goes on.
        TestSupport.idle();
    }

    static void typeInto(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void browseGoods_categoryListsItsGoodsAndOneOpensItsDetailPage() {
        login();
        MainActivity main = start(MainActivity.class);
        RecyclerView categories = main.findViewById(R.id.rvHome_type);
        // The home screen must show three categories before the first one is tapped.
        assertTrue(waitFor(() -> categories.getChildCount() == 3));
        click(categories.getChildAt(0));
        SportGoodsListActivity sport = follow(main, SportGoodsListActivity.class);
        RecyclerView goods = list(sport.getWindow().getDecorView(), 3);
        String shown = screenText(sport);
        // The category page lists three goods with their prices, and a good from another category
        // is absent.
        assertTrue(shown, shown.contains("有氧运动") && shown.contains("跑步机") && shown.contains("¥2599.00"));
        assertFalse(shown.contains("哑铃一对"));

        clickRow(goods, 0, 0);
        GoodsDetailsActivity details = follow(sport, GoodsDetailsActivity.class);
        WebView web = details.findViewById(R.id.web_content);
        // The detail page is a WebView; the sports page loads the sportsGoods page with the good's
        // ID.
        assertEquals(BaseHuiApp.APP_SERVER_WEB_URL + "index/sportsGoods?ID=611", shadowOf(web).getLastLoadedUrl());

        click(main.findViewById(R.id.llHome_hot_more));
        AllGoodsListActivity all = follow(main, AllGoodsListActivity.class);
        clickRow(list(all.getWindow().getDecorView(), 6), 1, 0);
        details = follow(all, GoodsDetailsActivity.class);
        web = details.findViewById(R.id.web_content);
        // Row 1 of the all-goods list opens the goodsInfo page for 602, which is a different page
        // from the sports one.
        assertEquals(BaseHuiApp.APP_SERVER_WEB_URL + "index/goodsInfo?ID=602", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void placeOrder_asksForAnAddressThenBuysWithTheChosenOne() {
        String uid = login();
        GoodsDetailsActivity details = openGoods(0);
        click(details, R.id.tvGoodsD_submit);
        BuyOrderActivity buy = follow(details, BuyOrderActivity.class);
        // The buy screen opens behind a loading dialog; tapping submit before it closes could act
        // on an unloaded page.
        waitForDialogToClose();
        click(buy, R.id.tvBuyO_submit);
        // With no address on the server, submitting only shows a toast and starts nothing.
        assertEquals("请选择收货地址", TestSupport.latestToast());

        JSONObject home = address(uid, "张三", 0);
        // The second address is the default, so the buy screen must preselect it even though it
        // was inserted later.
        address(uid, "李四", 1);
        details = openGoods(0);
        click(details, R.id.tvGoodsD_submit);
        BuyOrderActivity buyNow = follow(details, BuyOrderActivity.class);
        assertTrue(waitFor(() -> screenText(buyNow).contains("李四的家")));
        click(buyNow, R.id.llOrderA_address);
        AddressListActivity pick = follow(buyNow, AddressListActivity.class);
        clickRow(list(pick.getWindow().getDecorView(), 2), 0, 0);
        assertTrue(pick.isFinishing());
        // The picker has finished with its result, and receiveResult hands that result back to the
        // buy screen.
        shadowOf(buyNow).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertTrue(screenText(buyNow).contains("张三的家"));

        click(buyNow, R.id.tvBuyO_submit);
        OrderPaymentActivity pay = follow(buyNow, OrderPaymentActivity.class);
        assertTrue(screenText(pay).contains("159.00"));
        // Exactly one order must be created, carrying the address that was picked rather than the
        // default one.
        List<JSONObject> orders = Db.where("orderSum", "userId", uid);
        assertEquals(1, orders.size());
        assertEquals(home.get("id"), orders.get(0).get("addressId"));
        assertEquals("159.00", orders.get(0).get("total"));
        // The payment screen receives the new order's id as its OrderId extra.
        assertEquals(pay.getIntent().getStringExtra("OrderId"), orders.get(0).getString("id"));
    }

    @Test
    public void manageAddresses_addEditMakeDefaultAndDelete() {
        String uid = login();
        JSONObject old = address(uid, "王五", 1);
        // TypeFrom 1 opens the address list for managing, with the add button at the top right.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressListActivity.class).putExtra("TypeFrom", 1);
        AddressListActivity manage = start(AddressListActivity.class, intent);
        View screen = manage.getWindow().getDecorView();
        list(screen, 1);
        click(manage, R.id.tv_top_right);
        AddressEditActivity edit = follow(manage, AddressEditActivity.class);
        click(edit, R.id.tvAddress_submit);
        // An empty form is stopped by the name check before anything is sent.
        assertEquals("请填写收货人姓名", TestSupport.latestToast());
        typeInto(edit, R.id.etAddress_name, "赵六");
        typeInto(edit, R.id.etAddress_phone, "13987654321");
        click(edit, R.id.tvAddress_area);
        chooseArea();
        typeInto(edit, R.id.etAddress_detail, "科技园路1号");
        click(edit, R.id.tvAddress_submit);
        assertTrue(waitFor(edit::isFinishing));
        JSONObject added = Db.find("userAddress", "nickname", "赵六");
        assertEquals(uid, added.getString("userId"));
        assertEquals("13987654321", added.get("phone"));
        // Saving a new address makes it the default and clears the flag on the old one (from 1 to
        // 0) in the same server table.
        assertEquals(1, added.get("isDefault"));
        assertEquals(0, old.get("isDefault"));

        // Hands back RESULT_OK so the list reloads and shows two rows.
        shadowOf(manage).receiveResult(edit.getIntent(), Activity.RESULT_OK, null);
        clickRow(list(screen, 2), 0, R.id.llAddress_edit);
        AddressEditActivity change = follow(manage, AddressEditActivity.class);
        assertEquals("王五", ((EditText) change.findViewById(R.id.etAddress_name)).getText().toString());
        typeInto(change, R.id.etAddress_detail, "新家");
        // The switch is clicked directly rather than through click, and the saved row becomes the
        // default again.
        change.findViewById(R.id.switch_button).performClick();
        click(change, R.id.tvAddress_submit);
        assertTrue(waitFor(change::isFinishing));
        assertEquals("新家", old.get("address"));
        assertEquals(1, old.get("isDefault"));
        assertEquals(0, added.get("isDefault"));

        shadowOf(manage).receiveResult(change.getIntent(), Activity.RESULT_OK, null);
        // Waits out the reload's loading dialog before tapping delete on row 1.
        waitForDialogToClose();
        clickRow(list(screen, 2), 1, R.id.llAddress_delete);
        list(screen, 1);
        // Row 1 is the address added above, and after the delete the list shrinks back to one row.
        assertNull(Db.find("userAddress", "id", added.get("id")));
    }

    @Test
    public void pay_staysUnpaidByAlipayOrWeChatUntilATestSetsThePaymentToPaid() {
        // An unpaid order (status "0") with no pay type yet.
        JSONObject order = order(login(), "0", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderPaymentActivity.class).putExtra("TypeOrder", 1)
                .putExtra("OrderId", order.getString("id")).putExtra("OrderMoney", "159.00");
        OrderPaymentActivity pay = start(OrderPaymentActivity.class, intent);
        click(pay, R.id.tvOrderP_submit);
        BuyResultActivity result = follow(pay, BuyResultActivity.class);
        // With PayTask.PAID false, the Alipay path ends on the result screen with a failure
        // message.
        assertTrue(screenText(result), screenText(result).contains("支付失败") && screenText(result).contains("用户中途取消"));

        click(pay, R.id.llOrderP_weChat);
        click(pay, R.id.tvOrderP_submit);
        result = follow(pay, BuyResultActivity.class);
        // WeChat fails because no client is installed, and the order is still status "0".
        assertTrue(screenText(result), screenText(result).contains("未安装微信客户端"));
        assertEquals("0", order.get("status"));

        // Setting PAID to true makes the Alipay task succeed; tearDown resets it afterwards.
        PayTask.PAID = true;
        click(pay, R.id.llOrderP_zfb);
        click(pay, R.id.tvOrderP_submit);
        result = follow(pay, BuyResultActivity.class);
        // On success the payment screen finishes itself, so a back press does not return to it.
        assertTrue(pay.isFinishing());
        assertTrue(screenText(result).contains("付款成功"));
        click(result, R.id.tvBuy_detail);
        OrderDetailsActivity details = follow(result, OrderDetailsActivity.class);
        assertTrue(waitFor(() -> screenText(details).contains("您的订单待发货")));
        assertTrue(screenText(details).contains("支付宝支付"));
        // The detail page shows the order as awaiting shipment, and the server row moved from "0"
        // to "1".
        assertEquals("1", order.get("status"));
    }

    /** The order list page of one tab, once it shows this many orders. */
    static RecyclerView tab(OrderActivity orders, int tab, int count) {
        // Switches tabs by tapping the tab whose text is the item's title, then waits on that tab
        // fragment's list.
        click(withText(orders.findViewById(R.id.tab_type), orders.getItemList().get(tab).getTitle()));
        return list(orders.getItemList().get(tab).getFragment().getView(), count);
    }

    @Test
    public void orders_listedByStatusRefundedConfirmedDeleted() {
        String uid = login();
        order(uid, "0", "");
        JSONObject paid = order(uid, "1", "1");
        JSONObject shipped = order(uid, "2", "2");
        JSONObject done = order(uid, "3", "1");
        OrderActivity orders = start(OrderActivity.class);
        // Of the four seeded orders, the first tab lists only one.
        list(orders.getItemList().get(0).getFragment().getView(), 1);

        clickRow(tab(orders, 1, 1), 0, R.id.tvOrderL_cancel);
        confirm("确定");
        tab(orders, 1, 0);
        assertEquals("4", paid.get("status"));
        // Cancelling a paid order sets status "4" and fills refundTime.
        assertFalse(paid.getString("refundTime").isEmpty());

        clickRow(tab(orders, 2, 1), 0, R.id.tvOrderL_sign);
        confirm("确定");
        tab(orders, 2, 0);
        // Confirming receipt moves the shipped order from "2" to "3".
        assertEquals("3", shipped.get("status"));

        // Clears earlier toasts so toastIs checks only the toast from this delete.
        ShadowToast.reset();
        clickRow(tab(orders, 3, 1), 0, R.id.tvOrderL_delete);
        confirm("确定");
        // the reply to 删除 says 操作成功 as it starts the reload, whose reply closes the loading dialog
        assertTrue(TestSupport.toastIs("操作成功"));
        waitForDialogToClose();
        assertNull(Db.find("orderSum", "id", done.get("id")));
        // The shipped order, now status "3" after it was signed, keeps this tab at one row after
        // the done order is removed.
        tab(orders, 3, 1);

        // Empty DeliverName and DeliverNum leave the logistics screen with only its generic text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderLogisticsActivity.class)
                .putExtra("OrderId", shipped.getString("id")).putExtra("OrderType", "2").putExtra("Smallimg", "files/goods601.png")
                .putExtra("DeliverName", "").putExtra("DeliverNum", "");
        OrderLogisticsActivity logistics = start(OrderLogisticsActivity.class, intent);
        assertTrue(screenText(logistics).contains("查看物流"));
        assertTrue(screenText(logistics).contains("请复制单号到官网查询"));
    }

    @Test
    public void shopShelf_putsGoodsOnAndTakesThemOff() {
        String uid = login();
        ShopManagerGoodsActivity shop = start(ShopManagerGoodsActivity.class);
        Fragment recommended = shop.getItemList().get(0).getFragment();
        // Row 0 of the recommended tab is put on the shelf, and the list drops from six rows to
        // five.
        clickRow(list(recommended.getView(), 6), 0, R.id.up_select_goods);
        list(recommended.getView(), 5);
        List<JSONObject> shelf = Db.where("goodsCollect", "putaway", "1");
        // One goodsCollect row with putaway "1" now exists, and it belongs to the logged-in user.
        assertEquals(1, shelf.size());
        assertEquals(uid, shelf.get(0).getString("userId"));

        shop = start(ShopManagerGoodsActivity.class);
        // Switches to the second tab, which lists only goods that are on the shelf.
        click(shop, R.id.tvExercise_right);
        Fragment onShelf = shop.getItemList().get(1).getFragment();
        RecyclerView goods = list(onShelf.getView(), 1);
        assertTrue(screenText(shop).contains("智能体脂秤"));
        clickRow(goods, 0, R.id.up_select_goods);
        list(onShelf.getView(), 0);
        // Taking the good off sets putaway to "0" on the same row rather than deleting it.
        assertEquals("0", shelf.get(0).get("putaway"));
    }

    static OrderDetailsActivity details(JSONObject order, String shows) {
        // Opens the detail page for the order and waits until the given text shows; the failure
        // message carries the whole screen text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class).putExtra("OrderId", order.getString("id"));
        OrderDetailsActivity details = start(OrderDetailsActivity.class, intent);
        assertTrue(screenText(details), waitFor(() -> screenText(details).contains(shows)));
        return details;
    }

    @Test
    public void orderDetails_refundGoesBackThroughTheChannelThatPaid() {
        // A paid order (status "1") with payType "2", which the detail page shows as a WeChat
        // payment.
        JSONObject order = order(login(), "1", "2");
        OrderDetailsActivity details = details(order, "微信支付");
        click(details, R.id.tvOrderL_cancel);
        confirm("确定");
        assertTrue(waitFor(() -> screenText(details).contains("您的订单已取消")));
        assertEquals("4", order.get("status"));
        // After the refund the page shows the order as cancelled and offers the delete button.
        assertEquals(View.VISIBLE, details.findViewById(R.id.tvOrderL_delete).getVisibility());
    }

    @Test
    public void orderDetails_unpaidOrderCopiesItsNumberAndGoesToPay() {
        JSONObject order = order(login(), "0", "");
        OrderDetailsActivity details = details(order, "您的订单待付款");
        // The copy button puts the order number on the system clipboard.
        click(details, R.id.tvOrderD_copy);
        ClipboardManager clipboard = (ClipboardManager) details.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(order.get("number"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(details, R.id.tvOrderL_pay);
        OrderPaymentActivity pay = follow(details, OrderPaymentActivity.class);
        // Going to pay finishes the detail page and passes the same order id on to the payment
        // screen.
        assertTrue(details.isFinishing());
        assertEquals(order.getString("id"), pay.getIntent().getStringExtra("OrderId"));
        assertTrue(screenText(pay).contains("159.00"));
    }

    @Test
    public void orderDetails_refusedRefundOfAnOrderShippedMeanwhileShowsTheServersReason() {
        JSONObject order = order(login(), "1", "1");
        OrderDetailsActivity details = details(order, "支付宝支付");
        // The server row is changed to "2" after the page has loaded, so the page still offers the
        // refund.
        order.put("status", "2");
        click(details, R.id.tvOrderL_cancel);
        confirm("确定");
        assertTrue(waitFor(() -> "该订单待收货，不可退款".equals(TestSupport.latestToast())));
        // The server refuses, the toast shows its reason, and the status stays "2".
        assertEquals("2", order.get("status"));
    }

    @Test
    public void addressEdit_checksPhoneAreaAndDetailInTurnBeforeSaving() {
        String uid = login();
        AddressEditActivity edit = start(AddressEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddressEditActivity.class).putExtra("TypeFrom", 1));
        typeInto(edit, R.id.etAddress_name, "赵六");
        // A ten-digit phone fails the phone check, which runs before the area check.
        typeInto(edit, R.id.etAddress_phone, "1398765432");
        click(edit, R.id.tvAddress_submit);
        assertEquals("请填写正确的手机号码", TestSupport.latestToast());
        typeInto(edit, R.id.etAddress_phone, "13987654321");
        click(edit, R.id.tvAddress_submit);
        assertEquals("请选择所在省市区", TestSupport.latestToast());
        click(edit, R.id.tvAddress_area);
        chooseArea();
        click(edit, R.id.tvAddress_submit);
        assertEquals("请填写详细地址", TestSupport.latestToast());
        // No step in this test reaches the server, so the user has no addresses.
        assertTrue(Db.where("userAddress", "userId", uid).isEmpty());
    }

    @Test
    public void addressEdit_backArrowWithChangedInputAsksFirst() {
        login();
        AddressListActivity manage = start(AddressListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddressListActivity.class).putExtra("TypeFrom", 1));
        waitForDialogToClose();
        click(manage, R.id.tv_top_right);
        AddressEditActivity edit = follow(manage, AddressEditActivity.class);
        typeInto(edit, R.id.etAddress_name, "赵六");
        // The back arrow with an unsaved name asks first instead of closing the screen.
        click(edit, R.id.ll_top_left);
        assertTrue(withText(TestSupport.latestDialog().getWindow().getDecorView(), "地址信息尚未保存，是否要继续填写地址信息？") != null);
        confirm("继续");
        assertFalse(edit.isFinishing());
        assertEquals("赵六", ((EditText) edit.findViewById(R.id.etAddress_name)).getText().toString());
        click(edit, R.id.ll_top_left);
        confirm("残忍退出");
        // The other button discards the input and finishes the screen.
        assertTrue(edit.isFinishing());
    }

    @Test
    public void buyOrder_withNoDefaultAddressTakesTheFirst() {
        String uid = login();
        // Both addresses have isDefault 0.
        address(uid, "张三", 0);
        address(uid, "李四", 0);
        GoodsDetailsActivity details = openGoods(2);
        click(details, R.id.tvGoodsD_submit);
        BuyOrderActivity buy = follow(details, BuyOrderActivity.class);
        // With no default, the buy screen picks the first address inserted.
        assertTrue(waitFor(() -> screenText(buy).contains("张三的家")));
    }
}
