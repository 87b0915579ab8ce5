/*
 * Sets up the whole process once at startup: it starts GPSService, initializes Firebase, the
 * OneSignal push SDK and Branch, and copies the stored user email into HomeActivity.email. It also
 * holds the single Volley queue, handed out through queue(). When OneSignal reports the device
 * ids, the ids go into Constants statics. If a registration id is present and the id differs from
 * the one saved in the "myref" preferences, the ids are posted to "update_players", and the id is
 * saved only after the server reports success. The two handlers read "type" from the push's
 * additional data: "9" logs the user out, and on tap "1", "3" and "5" open the PDF, video and
 * live-stream screens.
 */
package com.aldelor.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.aldelor.android.LiveVideo.LiveStream;
import com.aldelor.android.LiveVideo.VideoAcivity;
import com.aldelor.android.Login.LoginScreen;
import com.aldelor.android.services.GPSService;
import com.aldelor.android.utils.Constants;
import com.aldelor.android.utils.UserSharedPreferences;
import com.aldelor.android.utils.Utility;
import com.google.firebase.FirebaseApp;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import io.branch.referral.Branch;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseApplication extends MultiDexApplication {

    /**
     * Editor kept as a field so the updatetoken response callback can write the acknowledged id
     * into pref.
     */
    SharedPreferences.Editor edit;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Read once in onCreate from UserSharedPreferences; HomeActivity.email receives the same
     * value.
     */
    String email = "";
    private Timer timer = new Timer();
    UserSharedPreferences user;
    /**
     * The "myref" preferences file; its "gcmid" entry holds the id the server last accepted.
     */
    SharedPreferences pref;
    RequestQueue requestQueue;

    /**
     * The app's one Volley queue: made on first use and kept while the process lives, so no screen
     * starts dispatcher threads of its own.
     */
    public static RequestQueue queue(Context context) {
        // Any Context works because the queue lives on the application object; the cast relies on
        // this class being the process's Application.
        ParseApplication app = (ParseApplication) context.getApplicationContext();
        if (app.requestQueue == null) {
            app.requestQueue = Volley.newRequestQueue(app);
        }
        return app.requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created first because the push handlers and the idsAvailable callback registered below
        // call into user.
        user = new UserSharedPreferences(ParseApplication.this);
        Log.d("debug_id", "oncreate");
        startService(new Intent(ParseApplication.this, GPSService.class));
        FirebaseApp.initializeApp(ParseApplication.this);
        MultiDex.install(this);
        // pref must be opened before OneSignal is initialized, since the idsAvailable callback
        // reads it.
        pref = getSharedPreferences("myref", Context.MODE_PRIVATE);
        email = user.getuseremail();
        HomeActivity.email=email;
        Utility.Logg("user_email_app", email + " ");
        // Notifications that arrive while the app is in the foreground are shown as an in-app
        // alert rather than in the system tray.
        OneSignal.startInit(this).setNotificationOpenedHandler(new ExampleNotificationOpenedHandler())
                .setNotificationReceivedHandler(new ExampleNotificationReceivedHandler())
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.InAppAlert).init();
        Branch.getAutoInstance(this);
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String gcmid, String registrationId) {
                // Stored in Constants so updatetoken's getParams can read them later without being
                // passed them.
                Constants.GCMID = gcmid;
                Constants.Registration_id = registrationId;
                Utility.Logg("debug_id", "User:" + gcmid);
                if (registrationId != null) {
                    Log.e("debug_id", "registrationId:" + registrationId);
                    // Uploads only when the id differs from the last one the server accepted; on a
                    // fresh install nothing is saved yet, so the upload runs.
                    if (!pref.getString("gcmid", "").equals(Constants.GCMID)) {
                        Log.e("debug_id" + " if", "registrationId:" + registrationId);
                        // Tags are sent only for a logged-in user, but the token update below runs
                        // either way.
                        if (user.getlogin()){
                            try {
                                JSONObject tags=new JSONObject();
                                tags.put("state",user.getstate());
                                tags.put("ref_code",user.getcode());
                                OneSignal.sendTags(tags);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        updatetoken();
                    }
                }
            }
        });
    }
    /**
     * Posts user_id, gcmid and registration_id to "update_players". The id is saved only when the
     * response's "status" contains "success", so any failure leaves the saved id unchanged and the
     * next start retries.
     */
    private void updatetoken(){
        RequestQueue requestQueue = queue(this);

        String inserturl = Constants.URL_new + "update_players";
        // Spaces in the base URL are percent-encoded, because Volley sends the URL string as
        // given.
        inserturl = inserturl.replace(" ", "%20");

        Log.e("debug_id", inserturl);
        StringRequest mycall = new StringRequest(Request.Method.POST, inserturl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    Log.e("debug_id"+" ss", response);
                    JSONObject jsn = new JSONObject(response);
                    // Matches on a substring, so any status text that contains "success" counts as
                    // accepted.
                    if (jsn.getString("status").contains("success")) {
                        edit = pref.edit();
                        edit.putString("gcmid", Constants.GCMID);
                        edit.commit();
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            // Errors are ignored; nothing is saved, so the comparison in onCreate triggers the
            // upload again on the next launch.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {

            // Volley calls this when it builds the request body, so the values come from Constants
            // at send time.
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", user.getuserId());
                params.put("gcmid", Constants.GCMID);
                params.put("registration_id", Constants.Registration_id);
                Log.e("code params", params + "");
                return params;
            }
        };
        requestQueue.add(mycall);
    }
    /* /-------------ParseNotificationinner class------------------/ */

    public class ExampleNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {

        /**
         * Runs when the user taps a notification and picks a screen from the "type" string in the
         * additional data; unknown or missing types open nothing.
         */
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            OSNotificationAction.ActionType actionType = result.action.type;

            JSONObject data = result.notification.payload.additionalData;
            Utility.Logg("jsondata", "" + data);
            // A push without additional data opens nothing.
            JSONObject payload = data == null ? new JSONObject() : data;
            Utility.Logg("jsondatain_rec_handler", payload.toString());
            // optString with a null fallback yields null when "type" is absent, so the branches
            // below compare against null-safe literals.
            String type = payload.optString("type", null);
            // Type "9" forces a logout: the stored user is cleared and LoginScreen starts in a
            // fresh task.
            if (type != null && type.equalsIgnoreCase("9")) {
                Utility.Logg("jsondatain_rec_handler cls", type);

                user.Clear();
                Intent in = new Intent(getApplicationContext(), LoginScreen.class);
                // NEW_TASK is required because the activity is started from the application
                // context; CLEAR_TASK drops every screen already in the task.
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(in);
            } else if ("1".equals(type)) {
                Utility.Logg("inside pdf else", type);
                Intent k = new Intent(getApplicationContext(), Pdf_view_Webview.class);
                // "id" must hold a decimal integer string, because Pdf_view_Webview reads "postid"
                // as an int extra.
                k.putExtra("postid", Integer.parseInt(payload.optString("id", null)));
                // REORDER_TO_FRONT brings an existing instance of the screen forward instead of
                // stacking a second one.
                k.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(k);
            } else if ("3".equals(type)) {
                Utility.Logg("inside video else", type);
                Intent l = new Intent(getApplicationContext(), VideoAcivity.class);
                l.putExtra("id", payload.optString("id", null));
                l.putExtra("title", payload.optString("title", null));
                l.putExtra("type", "vimeo");
                l.putExtra("vimeo", payload.optString("vimeo_id", null));
                l.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(l);
            } else if ("5".equals(type)) {
                Intent urlIntent = new Intent(getApplicationContext(), LiveStream.class);
                urlIntent.setAction("com.google.android.exoplayer.demo.action.VIEW");
                // The stream address comes from "link" and is delivered as the intent's data Uri,
                // together with the fixed action string.
                urlIntent.setData(Uri.parse(payload.optString("link", null)));
                urlIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(urlIntent);
            }


            // Only logs which notification button was pressed; the routing above has already run.
            if (actionType == OSNotificationAction.ActionType.ActionTaken) {
                Log.e("OneSignalExample 1", "Button pressed with id: " + result.action.actionID);
            }
        }
    }

    public class ExampleNotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {
        @Override
        public void notificationReceived(OSNotification notification) {
            // Runs when a push arrives, even if it is never tapped, so a type "9" push logs the
            // user out immediately.
            JSONObject data = notification.payload.additionalData == null ? new JSONObject() : notification.payload.additionalData;
            Utility.Logg("jsondatain_rec_handler open", data.toString());
            String type = data.optString("type", null);
            if (type != null && type.equalsIgnoreCase("9")) {
                Utility.Logg("jsondatain_rec_handler cls open", type);

                user.Clear();
                Intent in = new Intent(getApplicationContext(), LoginScreen.class);
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(in);
            }
        }
    }
}
