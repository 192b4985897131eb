/*
 * Shows a static about screen by inflating the activity_about layout; it holds no state and
 * handles no input.
 */
package com.welnonia.reading;

import android.app.Activity;
import android.os.Bundle;

/**
 * 关于我们
 */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
