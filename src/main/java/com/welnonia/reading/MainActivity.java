/*
 * Hosts the map screen as the only fragment in the content area and gives it the back key first.
 * Normal back handling, which finishes the activity, runs only when the fragment declines the key.
 */
package com.welnonia.reading;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 启动页：显示地图页面，并把返回键先交给它处理
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the existing MapFragment, so adding another
        // here would stack a second map.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MapFragment()).commit();
        }
    }

    @Override
    public void onBackPressed() {
        MapFragment mapFragment = (MapFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (!mapFragment.onBackPress()) {
            super.onBackPressed();
        }
    }
}
