/*
 * Shows a static about screen: a toolbar with its title and an up arrow, and a text view filled
 * with a fixed description that begins with the app name from Constants.
 */
package com.aldelor.android;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.aldelor.android.utils.Constants;
import com.aldelor.android.utils.Utility;

public class aboutus extends AppCompatActivity {

    TextView tv_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutus);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("About Us");
        Utility.applyFontForToolbarTitle(toolbar, this);
        tv_text = (TextView) findViewById(R.id.tv_text);
        tv_text.setText(Constants.APPNAME + " is an exam preparation app. It brings courses, video lessons, PDF notes, "
                + "practice tests and a discussion feed together in one place, so you can study at your own pace.");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and finishing returns to the
        // previous screen. Every item, that one included, still goes to the superclass for the
        // return value.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
