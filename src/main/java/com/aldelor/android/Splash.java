/*
 * Routes the app's launch after a Branch deep-link session starts. onStart first loads stored
 * values into static fields (HomeActivity.email, Constants.Point). initSession then reports back
 * through a listener, which opens Replies when the link's "jsondata" names that class. Otherwise
 * it opens HomeActivity or MainActivity according to the "boolean" flag in the "myref"
 * preferences. Every route calls finish(), so the splash does not stay on the back stack. onCreate
 * only shows the layout and starts the dots animation that runs while the session starts.
 */
package com.aldelor.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.aldelor.android.utils.Constants;
import com.aldelor.android.utils.UserSharedPreferences;
import com.aldelor.android.utils.Utility;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import org.json.JSONException;
import org.json.JSONObject;

import pl.tajchert.waitingdots.DotsTextView;

public class Splash extends Activity{
    static Boolean flag=false;
    ProgressDialog dialog;
    private static int SPLASH_TIME_OUT = 5000;
    SharedPreferences pref;
    UserSharedPreferences user;
    DotsTextView  dotsTextView;
    @Override
    protected void onStart() {
        super.onStart();
        final Branch branch = Branch.getInstance();
        pref = getSharedPreferences("myref", MODE_PRIVATE);
        user = new UserSharedPreferences(Splash.this);
        // Copies the stored email into a static field of HomeActivity, so it is in place before
        // any routing starts.
        HomeActivity.email = user.getuseremail();
        // The stored balance falls back to "" when "point" was never saved.
        Constants.Point = pref.getString("point", "");
        Utility.Logg("wallet_money", Constants.Point);
        branch.initSession(new Branch.BranchUniversalReferralInitListener(){
            @Override
            public void onInitFinished(BranchUniversalObject branchUniversalServerResponse, LinkProperties linkProperties, BranchError error) {
                if (error == null) {
                    Utility.Logg("branchUniversal", "" + String.valueOf(branchUniversalServerResponse.getContentMetadata().getCustomMetadata().get("jsondata")).replaceAll("\\\\", ""));
                    // This starts empty. A launch without a link (or with unparsable data) keeps it
                    // empty, so "class" reads as "" and the stored login state routes.
                    JSONObject jsonObject = new JSONObject();
                    try {
                         // The regex "\\\\" matches one backslash, so escaped metadata such as
                         // {\"class\":\"Replies\",\"id\":\"12\"} becomes
                         // {"class":"Replies","id":"12"} before parsing. Missing metadata turns
                         // into the text "null", which fails to parse and leaves the empty object.
                         jsonObject = new JSONObject(String.valueOf(branchUniversalServerResponse.getContentMetadata().getCustomMetadata().get("jsondata")).replaceAll("\\\\", ""));
                        Utility.Logg("object", jsonObject.optString("class"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Utility.Logg("aaa", "" + branchUniversalServerResponse.convertToJson());
                    try {
                        // This is set before the "class" lookup, so it is true for every launch.
                        Constants.Check_Branch_IO=true;
                        // equalsIgnoreCase means "replies" also routes here.
                        if (jsonObject.optString("class").equalsIgnoreCase("Replies")) {
                            Intent intent = new Intent(Splash.this,Replies.class);
                            // The id arrives as a string and is passed on as the int extra "psid",
                            // so "12" becomes 12.
                            intent.putExtra("psid", Integer.valueOf(jsonObject.getString("id")));
                            startActivity(intent);
                            finish();
                        }
                        else{
                            if (pref.getBoolean("boolean",false)){

                                Intent intent = new Intent(Splash.this, HomeActivity.class);
                                startActivity(intent);
                                finish();
                            }
                            else
                            {
                                Intent intent = new Intent(Splash.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // The session could not start (offline, say): the stored login state routes.
                    startActivity(new Intent(Splash.this, pref.getBoolean("boolean", false) ? HomeActivity.class : MainActivity.class));
                    finish();
                }
            }
        }, Splash.this.getIntent().getData(), Splash.this);
    }

    // Branch init
    @Override
    public void onNewIntent(Intent intent) {
        // Replacing the held intent makes the next onStart hand the newest link to initSession
        // instead of the one that first launched the activity.
        this.setIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getResources().getInteger(R.integer.AutoDeeplinkRequestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spleshscreen);
        dotsTextView = (DotsTextView) findViewById(R.id.dots);
        dotsTextView.start();
        pref = getSharedPreferences("myref", MODE_PRIVATE);
    }
}
