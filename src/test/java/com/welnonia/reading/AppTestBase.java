/*
 * Runs the app under Robolectric on a simulated phone. start optionally stores a last known GPS
 * fix, sets the city that the shadowed geocoder reports, launches MainActivity and drains the main
 * looper. The other helpers read views from that activity, click and drain again, and pull the map
 * markers and route cards out of the view tree, so start must run before any of them.
 */
package com.welnonia.reading;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Starts the app as Android does, on a phone at 39.9 N 116.4 E whose geocoder names the given city.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.CityGeocoder.class)
public abstract class AppTestBase {
    /**
     * The phone's geocoder: Robolectric's own keeps its addresses per instance, out of a test's reach.
     */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * start sets this before each launch and every lookup reads it, so all Geocoder instances
         * the app creates see the same city.
         */
        static String city;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setLocality(city);
            return Collections.singletonList(address);
        }
    }

    MainActivity activity;

    void start(boolean knowsPosition, String city) {
        Context context = RuntimeEnvironment.getApplication();
        // When this is false no fix is stored, so the location client hands the app a location
        // that has no GPS type.
        if (knowsPosition) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(39.9);
            fix.setLongitude(116.4);
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        }
        CityGeocoder.city = city;
        activity = Robolectric.setupActivity(MainActivity.class);
        // setupActivity has already run create, start and resume; draining the looper then runs
        // the location client's first scan and the work the app posts in reply.
        idle();
    }

    void start() {
        start(true, "北京市");
    }

    void idle() {
        // Only tasks due at the current looper time run here; delayed tasks wait until a test
        // calls idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    void click(int id) {
        view(id).performClick();
        idle();
    }

    /**
     * The map's markers in the order they were added, the user's position left out.
     */
    List<ImageView> markers() {
        List<ImageView> markers = new ArrayList<ImageView>();
        // This relies on MapView keeping every overlay as an ImageView child; the user's position
        // view is told apart only by its ic_menu_mylocation icon.
        ViewGroup map = view(R.id.mapView);
        for (int i = 0; i < map.getChildCount(); i++) {
            ImageView marker = (ImageView) map.getChildAt(i);
            if (icon(marker) != android.R.drawable.ic_menu_mylocation) {
                markers.add(marker);
            }
        }
        return markers;
    }

    int icon(ImageView marker) {
        return shadowOf(marker.getDrawable()).getCreatedFromResId();
    }

    /**
     * Each route card's number and steps.
     */
    List<String> routeCards() {
        List<String> cards = new ArrayList<String>();
        ViewGroup routes = view(R.id.route_parent);
        for (int i = 0; i < routes.getChildCount(); i++) {
            View card = routes.getChildAt(i);
            // For example, a card numbered 路线1 with two walking steps gives 路线1 followed by the
            // steps text, which keeps its blank line between steps.
            cards.add(((TextView) card.findViewById(R.id.route_num)).getText() + ":"
                    + ((TextView) card.findViewById(R.id.text)).getText());
        }
        return cards;
    }
}
