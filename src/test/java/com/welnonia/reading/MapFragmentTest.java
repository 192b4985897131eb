/*
 * Drives MapFragment through its whole interface on the simulated phone from AppTestBase. The
 * tests cover the location and network failure dialogs, keyword search and its default suffix,
 * marker choice, the store list, and walking, bus and taxi route cards. They also cover drawing a
 * route on the map, the order in which back closes things, the radius setting and the about
 * screen. Each test calls start first and then acts through clicks that drain the main looper, so
 * posted work has run before anything is asserted.
 */
package com.welnonia.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

public class MapFragmentTest extends AppTestBase {

    @Test
    public void withoutPositionTheFailureDialogShowsOnceAndOkFinishes() {
        start(false, "北京市");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.location_failed), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutNetworkTheFailureDialogShowsOnceAndBackFinishes() {
        Context context = RuntimeEnvironment.getApplication();
        // A null active network makes the device look offline before the fragment starts.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        start();
        ((EditText) view(R.id.input)).setText("新华");
        click(R.id.search_btn);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // Back is sent to the dialog as a bare ACTION_UP key event, and it must finish the
        // activity.
        ShadowAlertDialog.getLatestAlertDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchButtonFindsTheTypedStoreInTheCity() {
        start();
        ((EditText) view(R.id.input)).setText("新华");
        click(R.id.search_btn);
        // The single match leaves one marker. As these expectations show, a distance under a
        // kilometre is written in metres and a larger one in kilometres to one decimal, for
        // example 1.8公里.
        assertEquals(1, markers().size());
        assertEquals("新华书店西单店(1.8公里)", text(R.id.store));
    }

    @Test
    public void blankInputDoesNothingAndTheDefaultKeywordIsAppendedOnce() {
        start();
        EditText input = view(R.id.input);
        // Input that is only whitespace is ignored, so the four markers from launch stay.
        input.setText("  ");
        click(R.id.search_btn);
        assertEquals(4, markers().size());
        input.setText("书店");
        // The keyboard's search action searches like the button; 书店 finds six stores, and 王府井
        // stays the nearest.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals(6, markers().size());
        assertEquals("王府井书店(140米)", text(R.id.store));
        input.setText("不存在");
        click(R.id.search_btn);
        // The toast names 不存在书店, so 书店 is appended to a keyword that lacks it but is not doubled
        // when the keyword is 书店 itself.
        assertEquals(activity.getString(R.string.no_book_store, "不存在书店"), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view(R.id.show_choose_parent).getVisibility());
    }

    @Test
    public void tappedMarkerBecomesTheCheckedOneAndShowsItsStore() {
        start();
        // Markers are captured once; after taps on 2 and then 3, marker 2 has gone back to the
        // unchosen icon and marker 3 names its store, 单向空间书店.
        List<ImageView> markers = markers();
        markers.get(2).performClick();
        markers.get(3).performClick();
        assertEquals(R.drawable.location_unchoose, icon(markers.get(2)));
        assertEquals(R.drawable.location_choose, icon(markers.get(3)));
        assertEquals("单向空间书店(2.5公里)", text(R.id.store));
        List<ImageView> shown = markers();
        assertEquals(R.drawable.location_unchoose, icon(shown.get(shown.size() - 1)));
    }

    @Test
    public void listShowsEveryStoreAndARowOpensItsWalkingRoutes() {
        start();
        click(R.id.to_list);
        // The extra 100 ms of looper time lets work posted with a delay of up to that long run
        // before the rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView list = view(R.id.list);
        String[] rows = new String[list.getChildCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = ((TextView) list.getChildAt(i)).getText().toString();
        }
        // Rows are in order of distance: 140 m, 714 m, 1.8 km, 2.5 km.
        assertEquals(Arrays.asList("王府井书店(140米)", "三联韬奋书店(714米)", "新华书店西单店(1.8公里)", "单向空间书店(2.5公里)"),
                Arrays.asList(rows));
        // Row 1, the 714 m store, opens the route panel for that store, and its first walking card
        // goes 255 m east and then 667 m north.
        list.performItemClick(list.getChildAt(1), 1, 1);
        idle();
        assertEquals(View.VISIBLE, view(R.id.route_detail).getVisibility());
        assertEquals("三联韬奋书店(714米)", text(R.id.store));
        assertEquals("路线1:步行向东255米\n\n步行向北667米", routeCards().get(0));
    }

    @Test
    public void goHereShowsANumberedWalkingCardPerRoute() {
        start();
        click(R.id.to_here_parent);
        assertEquals(View.VISIBLE, view(R.id.route_detail).getVisibility());
        assertTrue(view(R.id.walk).isSelected());
        // Walking is the default tab. The second card repeats the first card's two legs in reverse
        // order: north 133 m, then east 42 m.
        assertEquals(Arrays.asList("路线1:步行向东42米\n\n步行向北133米", "路线2:步行向北133米\n\n步行向东42米"), routeCards());
    }

    @Test
    public void busAndTaxiSelectTheirTabAndShowTheirRoutes() {
        start();
        // Marker 1 is the 714 m store, so the bus is not refused as too near. The bus and taxi
        // cards reuse its 255 m and 667 m legs, and only the mode word changes.
        markers().get(1).performClick();
        click(R.id.to_here_parent);
        click(R.id.bus);
        assertTrue(view(R.id.bus).isSelected());
        assertFalse(view(R.id.walk).isSelected());
        assertEquals("路线1:乘公交向东255米\n\n乘公交向北667米", routeCards().get(0));
        click(R.id.taxi);
        assertTrue(view(R.id.taxi).isSelected());
        assertEquals("路线2:驾车向北667米\n\n驾车向东255米", routeCards().get(1));
    }

    @Test
    public void busToAStoreTooNearShowsItsToastAndNoCards() {
        start();
        // The nearest store is 140 m away, so the bus tab shows the too_near toast and no cards.
        click(R.id.to_here_parent);
        click(R.id.bus);
        assertEquals(activity.getString(R.string.too_near), ShadowToast.getTextOfLatestToast());
        assertTrue(routeCards().isEmpty());
    }

    @Test
    public void busWithoutACityShowsItsToastAndNoCards() {
        // The geocoder reports a null city, so the bus tab shows bus_not_support even for the 714
        // m store.
        start(true, null);
        markers().get(1).performClick();
        click(R.id.to_here_parent);
        click(R.id.bus);
        assertEquals(activity.getString(R.string.bus_not_support), ShadowToast.getTextOfLatestToast());
        assertTrue(routeCards().isEmpty());
    }

    @Test
    public void showOnMapDrawsTheRouteAndEntersRouteChoose() {
        start();
        click(R.id.to_here_parent);
        showFirstRouteOnMap();
        List<ImageView> markers = markers();
        // Route 1 has two steps, so the overlay adds the two step entrances plus the terminal,
        // which makes three markers, the last with presence_busy; the store markers are gone.
        assertEquals(3, markers.size());
        assertEquals(android.R.drawable.presence_busy, icon(markers.get(2)));
        // Tapping a route marker hides the route panel and the go-here button, and the list button
        // then brings the route panel back.
        markers.get(0).performClick();
        assertEquals(View.GONE, view(R.id.route_detail).getVisibility());
        assertEquals(View.GONE, view(R.id.to_here_parent).getVisibility());
        click(R.id.to_list);
        assertEquals(View.VISIBLE, view(R.id.route_detail).getVisibility());
    }

    @Test
    public void backClosesTheListThenTheRoutePanelThenRouteChooseThenFinishes() {
        start();
        click(R.id.to_list);
        activity.onBackPressed();
        assertFalse(view(R.id.list_parent).isShown());
        click(R.id.to_here_parent);
        activity.onBackPressed();
        assertEquals(View.GONE, view(R.id.route_detail).getVisibility());
        click(R.id.to_here_parent);
        showFirstRouteOnMap();
        // In route-choose mode, back brings the four store markers back without finishing the
        // activity; only the next back finishes it.
        activity.onBackPressed();
        idle();
        assertEquals(4, markers().size());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void radiusSettingChecksTheStoredRadiusAndSearchesAgainWithTheChosenOne() {
        start();
        // The dialog opens with row 2 checked. Picking row 0 stores 1000, and only the 140 m and
        // 714 m stores fall within that radius, so two markers are left.
        assertEquals(2, chooseRadiusRow(0));
        assertEquals(1000, activity.getSharedPreferences("distance", Context.MODE_PRIVATE).getInt("distance", 0));
        assertEquals(2, markers().size());
        // Row 0 is now the checked row, and picking row 4 brings all four stores back.
        assertEquals(0, chooseRadiusRow(4));
        assertEquals(4, markers().size());
        ((EditText) view(R.id.input)).setText("不存在");
        // Choosing a radius searches again with the current keyword, so a keyword with no match
        // gives the no_book_store_nearby toast with 书店 appended.
        chooseRadiusRow(4);
        assertEquals(activity.getString(R.string.no_book_store_nearby, "不存在书店"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutUsOpensTheAboutScreen() {
        start();
        popupButton(R.id.about_us).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric only records the started intent, so the about screen is built from it
        // separately; its first view's first child shows the app name.
        ViewGroup about = Robolectric.buildActivity(AboutActivity.class, next).setup().get().findViewById(android.R.id.content);
        TextView name = (TextView) ((ViewGroup) about.getChildAt(0)).getChildAt(0);
        assertEquals(activity.getString(R.string.app_name), name.getText().toString());
    }

    private void showFirstRouteOnMap() {
        ((ViewGroup) view(R.id.route_parent)).getChildAt(0).findViewById(R.id.show_on_map).performClick();
        idle();
    }

    private View popupButton(int id) {
        // Each call opens the popup again through the more button, so it never depends on a popup
        // left open earlier.
        click(R.id.more);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(id);
    }

    /**
     * Picks a row of the radius dialog and returns the row that was checked when it opened.
     */
    private int chooseRadiusRow(int row) {
        popupButton(R.id.setting).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The checked row is read before the click, because clicking a row changes which row is
        // checked.
        int checked = dialog.getListView().getCheckedItemPosition();
        shadowOf(dialog).clickOnItem(row);
        idle();
        return checked;
    }
}
