/*
 * Shows the user's referral code from UserSharedPreferences. Tapping share opens a chooser with a
 * plain-text invite containing that code, the Constants.Share_point amount and a store link built
 * from the app's package name.
 */
package com.aldelor.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.aldelor.android.utils.Constants;
import com.aldelor.android.utils.UserSharedPreferences;
import com.aldelor.android.utils.Utility;

/**
 * The user's own referral code and a share action with the invite text of HomeActivity's wallet
 * dialog.
 */
public class Share_and_Earn extends AppCompatActivity {

    TextView tv_code, tv_share;
    UserSharedPreferences user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_and_earn);
        user = new UserSharedPreferences(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Share and Earn");
        Utility.applyFontForToolbarTitle(toolbar, this);
        tv_code = (TextView) findViewById(R.id.tv_code);
        tv_share = (TextView) findViewById(R.id.tv_share);
        // This is the same stored code that is placed in the invite text below.
        tv_code.setText(user.getcode());

        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share_invite = new Intent(Intent.ACTION_SEND);
                share_invite.setType("text/plain");
                // This flag clears the share target from the task when the task is reset.
                share_invite.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

                share_invite.putExtra(Intent.EXTRA_SUBJECT, "");
                // The code is wrapped in asterisks inside the text, and the link uses
                // getPackageName, so it follows this app's id.
                share_invite.putExtra(Intent.EXTRA_TEXT, "I have joined India's first digital educational social app (" + Constants.APPNAME + ") and I found it very useful for preparation of SSC, Banking, GATE etc. I'm inviting you too to join it using my referral code:\n\n*" + user.getcode()
                        + "*\n\nUse this code during registration & get Rs. " + Constants.Share_point + " in your wallet!\nDownload here: play.google.com/store/apps/details?id=" + getPackageName());
                // The chooser lets the user pick a target app on each share.
                startActivity(Intent.createChooser(share_invite, "Share link!"));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
