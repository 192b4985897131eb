/*
 * Checks the first screen after launch at the fixed Beijing position. There are four store
 * markers, and only the first, the nearest, has the chosen icon. The nearest store's name and
 * distance are shown, both store panels are visible, and the mode button is enabled.
 */
package com.welnonia.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import org.junit.Test;

import java.util.List;

public class MainActivityTest extends AppTestBase {

    @Test
    public void launchShowsNearbyStoresWithTheNearestChecked() {
        start();

        List<ImageView> markers = markers();
        assertEquals(4, markers.size());
        assertEquals(R.drawable.location_choose, icon(markers.get(0)));
        for (ImageView marker : markers.subList(1, 4)) {
            assertEquals(R.drawable.location_unchoose, icon(marker));
        }
        assertEquals("王府井书店(140米)", text(R.id.store));
        assertEquals(View.VISIBLE, view(R.id.show_choose_parent).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.to_here_parent).getVisibility());
        assertTrue(view(R.id.model_change_btn).isEnabled());
    }
}
