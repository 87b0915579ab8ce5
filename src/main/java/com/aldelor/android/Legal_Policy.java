/*
 * Shows a fixed legal-policy text with the app's name filled in, under a toolbar whose Up arrow
 * closes the screen.
 */
package com.aldelor.android;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.aldelor.android.utils.Constants;
import com.aldelor.android.utils.Utility;

public class Legal_Policy extends AppCompatActivity {

    TextView tv_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.legal_policy);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Legal Policy");
        Utility.applyFontForToolbarTitle(toolbar, this);
        tv_text = (TextView) findViewById(R.id.tv_text);
        // The text is built in code, and only Constants.APPNAME changes it.
        tv_text.setText("By using " + Constants.APPNAME + " you agree to use its content for your own study only. "
                + "Your account details are used only to run the app and are not shared for any other purpose. "
                + "Payments and refunds follow the terms of the store through which they were made.");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes this screen, going back to the one below it, since no parent screen
        // is declared here.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
