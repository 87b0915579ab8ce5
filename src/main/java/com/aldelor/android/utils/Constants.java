/*
 * Holds process-wide settings and shared values as public static fields, plus instance helpers
 * that read and write the SharedPreferences file "myref". Some fields are written in one place and
 * read in another: imageFilePath and st_base46 serve as CommonUtils.compressImage's output path
 * and Base64 result. The static block rewrites the server address fields once, when the class
 * loads. User data lives under the "userinfo" key as the text of one JSON object, read key by key
 * through UserInfo, changed per key through UserInfoUp or replaced whole through
 * UserInfoUp_complete.
 */
package com.aldelor.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class Constants {
    public static final int MY_PERMISSIONS_REQUEST = 1;

    public static String User_Email = " ";
    public static String Phone = " ";
    public static String GCMID = " ";
    public static String Point = "0";
    public static String deviceId = "";
    public static String Registration_id = "";
    public static boolean checkhome = true;
    public static Boolean checkrefresh = false;
    public static String APPNAME = "Online Tutor";
    public static String Ans_Status = "no";
    public static String offline_status = "no";
    public static String ImageDirectory = "";
    public static String Negative_Ans = "yes";
    public static String Check_adapter ="";
    public static float Negative_Marks = 0;
    public static int Width = 0;
    public static int Height = 0;
    public static int viewpagercurrentitem = 0;
    /**
     * Read by CommonUtils.compressImage as its JPEG target, so it must hold the wanted path before
     * that call.
     */
    public static String imageFilePath = " ";
    /**
     * Overwritten with the Base64 text of each compressed image that was written successfully.
     */
    public static String st_base46 = "";
    public static String MID = "YOUR_PAYTM_MID";
    public static String CUST_ID = "CUST0003";
    public static String INDUSTRY_TYPE_ID = "Retail109";
    public static String CHANNEL_ID = "WAP";
    public static String WEBSITE = "APPPROD";
    public static String CALLBACK_URL = "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=";
    public static String Check_version = " ";
    public static String Share_desc = " ";
    public static String Share_point = "";

    /**
     * Opens a page whose body text uses a font from the app's assets; content goes between phle
     * and baad, which closes the div, body and html opened here.
     */
    public static String phle = "<html><head><style type=\"text/css\">\n" +
            "@font-face {\n" +
            "    font-family: Delicious;\n" +
            "    src: url(\"file:///android_asset/quicksand_regular.ttf\")\n" +
            "}\n" +
            "h3,div ,body,p,h1,h2,h3,h4,h5,h6,table,td,tr,li,ol,ul,span{ font-family: Delicious, sans-serif !important; }\n" +
            "\n" +
            ".parent * {\n" +
            " letter-spacing: .01rem;\n" +
            "    font-size: 18px;\n" +
            "    line-height: 1.8;\n" +
            "  font-family: Delicious !important;\n" +
            "}" +
            "</style></head><body><div class=\"parent\">";
    public static String baad = "</div></body></html>";
    public static boolean Check_Branch_IO = false;

    // Returns true when the value is neither null, empty nor the text "null"
    public static boolean isNull(String string) {
        boolean isNull;
        isNull = string == null || string.equalsIgnoreCase("null");
        return !(isNull || string.equalsIgnoreCase(""));
    }

    public static int News_Comment = 0;

    public static int Current_Activity = 100;

    public static String URL = "http://203.0.113.10:81/portal/";
    public static String URL_Image = "http://203.0.113.10:81/img/";
    public static String URL_Banner = "http://203.0.113.10:81/img/banner_image/";
    public static String URL_new = "http://203.0.113.10:81/api/";
    public static String URL_LV = "http://203.0.113.10:81/api/";
    public static String URL_vimeo = "https://api.vimeo.com/me/videos/";

    // The system property "aldelor.host" (e.g. http://127.0.0.1:8089) points the backend, image and
    // video-API addresses at another host; runs and tests here set it to this machine.
    static {
        String host = System.getProperty("aldelor.host");
        if (host != null) {
            URL = URL.replace("http://203.0.113.10:81", host);
            URL_Image = URL_Image.replace("http://203.0.113.10:81", host);
            URL_Banner = URL_Banner.replace("http://203.0.113.10:81", host);
            URL_new = URL_new.replace("http://203.0.113.10:81", host);
            URL_LV = URL_LV.replace("http://203.0.113.10:81", host);
            URL_vimeo = URL_vimeo.replace("https://api.vimeo.com", host + "/vimeo");
        }
    }

    public static Boolean checksolution = false;

    public void ShowToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();

    }

    /**
     * Truncates a millisecond count given as text to whole seconds: "12345" gives 12. Text of
     * three or fewer characters, such as "999", gives 0. Other non-numeric text of four or more
     * characters makes Long.parseLong throw NumberFormatException, which is not caught here.
     */
    public int MS_to_Sec(String value) {
        int seconds = 0;
        if (value != null && value.length() > 3) {
            if (value.equalsIgnoreCase("null") | value.equalsIgnoreCase("") | value.equalsIgnoreCase(" ")) {
                seconds = 0;
            } else {
                long milliseconds = Long.parseLong(value);
                seconds = (int) (milliseconds / 1000);
            }
        } else {
            seconds = 0;
        }

        return seconds;
    }

    /**
     * Returns "" when context is null, when the stored text is one character or shorter, or when
     * the key is missing or the JSON is invalid, because the caught JSONException leaves value
     * unchanged.
     */
    public String UserInfo(Context context, String key) {
        if (context == null)
            return "";

        SharedPreferences preferences = context.getSharedPreferences("myref", Context.MODE_PRIVATE);
        String value = "";

        if (preferences.getString("userinfo", "").length() > 1) {
            try {
                JSONObject jobject = new JSONObject(preferences.getString("userinfo", ""));
                Log.e("object", "" + jobject);
                value = jobject.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            value = "";
        }
        return value;
    }

    public String getData(Context context, String key) {
        if (context == null)
            return "";

        SharedPreferences preferences = context.getSharedPreferences("myref", Context.MODE_PRIVATE);
        return preferences.getString(key, "");
    }

    public void setData(Context context, String key, String value) {
        SharedPreferences.Editor edit = context.getSharedPreferences("myref", Context.MODE_PRIVATE).edit();
        edit.putString(key, value);
        // commit writes synchronously, so the value is stored before the method returns.
        edit.commit();
    }

    public void UserInfoUp_complete(Context context, String value) {
        SharedPreferences.Editor edit = context.getSharedPreferences("myref", Context.MODE_PRIVATE).edit();
        edit.putString("userinfo", value);
        edit.commit();
    }

    /**
     * A missing entry counts as an empty object; only the given key changes, so other keys
     * survive, and invalid stored JSON leaves the preference untouched.
     */
    public void UserInfoUp(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences("myref", Context.MODE_PRIVATE);
        try {
            JSONObject jobject = new JSONObject(preferences.getString("userinfo", "{}"));
            jobject.put(key, value);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putString("userinfo", "" + jobject);
            edit.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
