/*
 * Shows a static contact screen: a toolbar titled Contact Us with an up arrow, and a fixed
 * invitation text that names the app from Constants.
 */
package com.aldelor.android;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.aldelor.android.utils.Constants;
import com.aldelor.android.utils.Utility;

public class contactus extends AppCompatActivity {

    TextView tv_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contactus);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // This only makes the up arrow appear; pressing it is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Contact Us");
        Utility.applyFontForToolbarTitle(toolbar, this);
        tv_text = (TextView) findViewById(R.id.tv_text);
        tv_text.setText("We would be glad to hear from you. For any question or suggestion about " + Constants.APPNAME
                + ", please get in touch with our team and we will reply as soon as we can.");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow and closes this screen. Every item still goes to the
        // superclass for the return value.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
