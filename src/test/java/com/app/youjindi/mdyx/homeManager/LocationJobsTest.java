/*
 * Robolectric tests of the city chooser and the map address picker, run against the replacement
 * server in this JVM. Each test starts with the server up, location granted and GPS on, and with
 * the app's kept province list emptied. City tests open the chooser with a ChooseType extra and
 * tap rows of its indexed list by their text. They then read what the screen returns as its result
 * or saves in the preferences. Map tests wait for the nearby places and then type, pick a tip or
 * press search. Two tests switch GPS off and answer the settings prompt, and one of them also
 * loads the chooser while the server is down.
 */
package com.app.youjindi.mdyx.homeManager;

import static com.app.youjindi.mdyx.TestSupport.idle;
import static com.app.youjindi.mdyx.TestSupport.start;
import static com.app.youjindi.mdyx.TestSupport.texts;
import static com.app.youjindi.mdyx.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.TestSupport;
import com.app.youjindi.mdyx.homeManager.CityPickerUtil.CityChooseActivity;
import com.app.youjindi.mdyx.homeManager.addressController.AddressChooseActivity;
import com.app.youjindi.mdyx.homeManager.addressController.LocationBean;
import com.app.youjindi.mdyx.util.CommonCode;
import com.norridor.huibase.util.CommonPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.MdyxServer;

@RunWith(RobolectricTestRunner.class)
public class LocationJobsTest {

    @Before
    public void setUp() {
        // Restarting the server first gives the screens opened below something to ask for areas
        // and places.
        TestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front, so opening a screen goes straight to the location step.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // GPS is on by default; the two location-off tests switch it off themselves before opening
        // the chooser.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The province list lives in a CommonCode singleton that outlives a single test; emptying
        // it makes each test's first chooser load its areas from the server again.
        CommonCode.getInstance().listProvince.clear();
    }

    @After
    public void tearDown() {
        // System properties are JVM-wide, so the failure switch set by one test would otherwise
        // reach every later test.
        System.clearProperty("mdyx.location.error");
    }

    /**
     * ChooseType 0 picks down to the district and 1 stops at the city. The wait, up to waitFor's
     * ten seconds, holds callers back until the chooser panel is visible.
     */
    private CityChooseActivity openCities(int chooseType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CityChooseActivity.class).putExtra("ChooseType", chooseType);
        CityChooseActivity activity = start(CityChooseActivity.class, intent);
        assertTrue(waitFor(() -> activity.findViewById(R.id.llCityC_choose).getVisibility() == View.VISIBLE));
        return activity;
    }

    /**
     * Idling first lets what a tap posted run before the texts are read; headers and rows come
     * back together in tree order.
     */
    private static List<String> list(Activity activity) {
        idle();
        return texts(activity.findViewById(R.id.indexable_city_choose));
    }

    /** Taps the row of the indexed list that shows this name. */
    private static void tap(Activity activity, String name) {
        // The name is the assertion message, so a failed lookup says which row was missing.
        assertTrue(name, clickText(activity.findViewById(R.id.indexable_city_choose), name));
        idle();
    }

    /**
     * Depth-first, with no visibility check. A matching view whose performClick answers false does
     * not end the search: false goes back up and the next sibling is tried.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A result only counts once the screen is finishing with RESULT_OK; the returned Intent
     * carries the chosen names.
     */
    private static Intent result(Activity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    /**
     * A missing extra would print as "null", so an expected value such as "广东省/东莞市/" also shows
     * that the lower name was sent as an empty string.
     */
    private static String names(Intent data) {
        return data.getStringExtra("ProvinceName") + "/" + data.getStringExtra("CityName") + "/" + data.getStringExtra("AreaName");
    }

    @Test
    public void chooseCity_listsServerAreasByLetter_returnsTappedArea_showsLocatedDistrict() {
        CityChooseActivity activity = openCities(0);
        // With ChooseType 0 the location entry shows the district of the fix.
        assertEquals("东城区", ((TextView) activity.findViewById(R.id.tvCityC_location)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llCityC_location).getVisibility());
        List<String> rows = list(activity);
        // Letter headers sit between the provinces: "B", then 北京市, "G", then 广东省.
        assertEquals(List.of("B", "北京市", "G", "广东省", "S"), rows.subList(0, 5));
        // In tree order the list ends with these five letters alone, after the rows.
        assertEquals(List.of("B", "G", "S", "X", "Z"), rows.subList(rows.size() - 5, rows.size()));

        tap(activity, "广东省");
        assertTrue(list(activity).containsAll(List.of("广州市", "深圳市", "东莞市")));
        tap(activity, "深圳市");
        // Finds the "N" header and checks that 南山区 is the row right after it.
        assertEquals(List.of("N", "南山区"), list(activity).subList(list(activity).indexOf("N"), list(activity).indexOf("N") + 2));
        tap(activity, "南山区");
        assertEquals("广东省/深圳市/南山区", names(result(activity)));
    }

    @Test
    public void chooseCity_typeOneStopsAtCityAndSavesIt_locationEntrySavesLocatedPlace() {
        CityChooseActivity activity = openCities(1);
        // With ChooseType 1 the same fix shows only its city.
        assertEquals("北京市", ((TextView) activity.findViewById(R.id.tvCityC_location)).getText().toString());
        // Tapping the letter first is meant to bring the part of the list that holds 浙江省 on screen
        // before its row is searched for.
        tap(activity, "Z");
        tap(activity, "浙江省");
        tap(activity, "杭州市");
        result(activity);
        CommonPreferences prefs = new CommonPreferences(activity);
        // Type 1 saves the choice in the preferences, with an empty area name.
        assertEquals("浙江省/杭州市/", prefs.getMapProvinceName() + "/" + prefs.getMapCityName() + "/" + prefs.getMapAreaName());

        // the second visit lists the kept provinces without asking the server again
        long asked = MdyxServer.logLines().stream().filter(l -> l.contains("GetAreaList")).count();
        // The count of GetAreaList log lines before this second visit must still hold after it.
        activity = openCities(1);
        assertEquals(asked, MdyxServer.logLines().stream().filter(l -> l.contains("GetAreaList")).count());
        // Tapping the location entry saves the located place, district included, over the earlier
        // choice.
        activity.findViewById(R.id.tvCityC_location).performClick();
        result(activity);
        assertEquals("北京市/北京市/东城区", prefs.getMapProvinceName() + "/" + prefs.getMapCityName() + "/" + prefs.getMapAreaName());
    }

    @Test
    public void chooseCity_levelWithoutEntriesEndsTheChoiceWithBlankLowerNames() {
        CityChooseActivity activity = openCities(0);
        tap(activity, "广东省");
        // 东莞市 has no districts, so tapping it ends the choice at once.
        tap(activity, "东莞市");
        assertEquals("广东省/东莞市/", names(result(activity)));

        activity = openCities(0);
        tap(activity, "X");
        // Here the province itself has no cities, so both lower names come back empty.
        tap(activity, "香港特别行政区");
        assertEquals("香港特别行政区//", names(result(activity)));
    }

    @Test
    public void chooseCity_failedFixToastsAndHidesLocationEntry() {
        // Any value here makes the location step fail.
        System.setProperty("mdyx.location.error", "12");
        CityChooseActivity activity = openCities(0);
        assertEquals("定位失败..", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.llCityC_location).getVisibility());
        assertEquals(List.of("B", "北京市", "G", "广东省", "S"), list(activity).subList(0, 5));
    }

    @Test
    public void chooseCity_locationOff_askToSwitchOn_locatesOnReturnFromSettings() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        CityChooseActivity activity = openCities(0);
        // With GPS off, opening the chooser shows a dialog that asks to switch location on.
        AlertDialog ask = (AlertDialog) TestSupport.latestDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button starts the system location settings for a result.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        assertEquals(View.GONE, activity.findViewById(R.id.llCityC_location).getVisibility());

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Returning from settings with RESULT_CANCELED still makes the screen locate again, now
        // that GPS is back on.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(waitFor(() -> activity.findViewById(R.id.llCityC_location).getVisibility() == View.VISIBLE));
    }

    @Test
    public void chooseCity_areaListFailed_theFixOnReturnFromSettingsStillClosesTheLoadingDialog() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        CityChooseActivity[] activity = new CityChooseActivity[1];
        // Started with no intent extras while the server is down, so the area list fails with the
        // network-error toast; offline restarts the server afterwards.
        TestSupport.offline(() -> {
            activity[0] = start(CityChooseActivity.class);
            assertTrue(TestSupport.toastIs(activity[0].getString(R.string.network_error)));
        });
        ((AlertDialog) TestSupport.latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the settings button posted, so a settings intent waits to be read below.
        idle();
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(activity[0]).receiveResult(shadowOf(activity[0]).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(waitFor(() -> activity[0].findViewById(R.id.llCityC_location).getVisibility() == View.VISIBLE));
        // The located entry appearing must also close the loading dialog left open by the failed
        // area request.
        assertFalse(TestSupport.latestDialog().isShowing());
    }

    /**
     * Opens the picker and waits until the nearby list is filled; its first place, 天安门, shows the
     * position of the fix.
     */
    private static AddressChooseActivity openMap() {
        AddressChooseActivity activity = start(AddressChooseActivity.class);
        ListView nearby = activity.findViewById(R.id.lvAddressC_data);
        assertTrue(waitFor(() -> nearby.getAdapter().getCount() > 0));
        assertEquals("天安门", ((LocationBean) nearby.getAdapter().getItem(0)).getTitle());
        return activity;
    }

    /**
     * Focuses the field first, as a user typing would, then sets the text that drives the tips
     * drop-down.
     */
    private static AutoCompleteTextView type(Activity activity, String text) {
        AutoCompleteTextView search = activity.findViewById(R.id.etAddressC_search);
        search.requestFocus();
        search.setText(text);
        return search;
    }

    @Test
    public void pickAddress_typedTipMovesTheMap_nearbyPlaceReturnsNameAndPosition() {
        AddressChooseActivity activity = openMap();
        AutoCompleteTextView search = type(activity, "故宫");
        assertTrue(waitFor(search::isPopupShowing));
        assertEquals(1, search.getAdapter().getCount());
        assertEquals("故宫博物院", search.getAdapter().getItem(0));

        // Picks the first tip as a tap on the drop-down would; the nearby list then moves to that
        // place.
        search.setListSelection(0);
        search.performCompletion();
        ListView nearby = activity.findViewById(R.id.lvAddressC_data);
        assertTrue(waitFor(() -> ((LocationBean) nearby.getAdapter().getItem(0)).getTitle().equals("故宫博物院")));
        assertFalse(search.isPopupShowing());
        // Taps the first nearby row, which ends the screen with that place as its result.
        nearby.performItemClick(null, 0, 0);

        Intent data = result(activity);
        LocationBean bean = (LocationBean) data.getSerializableExtra("AddressBean");
        // The result carries the place's coordinates as well as its name, and the province, city
        // and district of the fix.
        assertEquals("故宫博物院 39.916345 116.397155", bean.getTitle() + " " + bean.getLat() + " " + bean.getLon());
        assertEquals("北京市/北京市/东城区", names(data));
    }

    @Test
    public void pickAddress_searchKeyListsMatchesWithoutDropdown_noMatchSaysSo() {
        AddressChooseActivity activity = openMap();
        AutoCompleteTextView search = type(activity, "火星");
        // The search key lists matches in place of the map list rather than in a drop-down.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.llAddressC_mapList).getVisibility());
        // An empty search shows only the no-match message.
        assertEquals(List.of("没有搜索到匹配的结果"), texts(activity.findViewById(R.id.flView_list)));

        search.setText("博物");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertFalse(search.isPopupShowing());
        // Each match shows as two texts, its name and then its address.
        assertEquals(List.of("故宫博物院", "北京市东城区景山前街4号", "中国国家博物馆", "北京市东城区东长安街16号"),
                texts(activity.findViewById(R.id.flView_list)));
        ((RecyclerView) activity.findViewById(R.id.recycler_view_list)).getChildAt(1).performClick();
        assertEquals("中国国家博物馆", ((LocationBean) result(activity).getSerializableExtra("AddressBean")).getTitle());
    }
}
