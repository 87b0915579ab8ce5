/*
 * Static helpers shared by screens, holding no state of their own. getDate reads a UTC timestamp,
 * moves it to the device's time zone and hands it to timediff, which turns it into a rough "N
 * units ago" label measured against the current time. Other helpers open a full-screen zoomable
 * image, restyle a toolbar's title, check runtime permissions, start the test player Play_new
 * unless the local database already records the test, and build the blocking progress dialog and
 * the offline dialog. check_key reports JSON failures through Logg.
 */
package com.aldelor.android.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.aldelor.android.Play_new;
import com.aldelor.android.R;
import com.aldelor.android.getset.Home_getset;
import com.jsibbold.zoomage.ZoomageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class Utility {

    public static void Logg(String tag, String msg) {
        // Concatenating with "" turns a null msg into the text "null".
        Log.e(tag, "" + msg);
    }

    public static String getDate(String OurDate)
    {
        try
        {
            SimpleDateFormat dateFormatter = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            // The input is read as UTC. If parsing fails, the exception is swallowed and OurDate
            // reaches timediff unchanged.
            dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date value = dateFormatter.parse(OurDate);

            SimpleDateFormat dateFormatter2 = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            // The value is rewritten in the device's default zone so it matches "now" below, which
            // is formatted with the same pattern in the default zone.
            dateFormatter2.setTimeZone(TimeZone.getDefault());
            OurDate = dateFormatter2.format(value);

        }
        catch (Exception e)
        {
        }
        Calendar c = Calendar.getInstance();
        return timediff(OurDate,new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime()));
    }

    public static String timediff(String getdate,String getdateend)
    {

        // The date part is kept for the calendar-field differences worked out below.
        String date1_ext = getdate.split(" ")[0];

        SimpleDateFormat mcoldformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date d1 = null;
            Date d2 = null;

            d1 = mcoldformat.parse(getdate);
            d2 = mcoldformat.parse(getdateend);
            // The raw millisecond gap is split into remainders. For example, 90,061,000 ms gives 1
            // day, 1 hour, 1 minute and 1 second.
            long diff = d2.getTime() - d1.getTime();
            long diffSeconds = diff / 1000 % 60;
            long diffMinutes = diff / (60 * 1000) % 60;
            long diffHours = diff / (60 * 60 * 1000) % 24;
            long diffDays = diff / (24 * 60 * 60 * 1000);


            String[] yearmonth=date1_ext.split("-");
            String inputend = getdateend.split(" ")[0];
            String[] yearmonthend=inputend.split("-");

            // These are plain field differences. A negative month borrows a year, and a negative
            // day borrows a month counted as 30 days. For example, differences of 1 year, -10
            // months and -15 days become 0 years, 1 month and 15 days, which gives "1 Months ago".
            int years=Integer.parseInt(yearmonthend[0])-Integer.parseInt(yearmonth[0]);
            int month=Integer.parseInt(yearmonthend[1])-Integer.parseInt(yearmonth[1]);
            int day=Integer.parseInt(yearmonthend[2])-Integer.parseInt(yearmonth[2]);

            if(month<0) {
                years=years-1;
            }
            if(month<0) {
                month = month + 12;
            }

            if(day<0) {
                month = month-1;
            }
            if(day<0) {
                day = day + 30;
            }

            // The first matching branch wins, largest unit first. Hours and minutes come from the
            // millisecond remainders, not from calendar fields. A gap of some seconds but under a
            // minute reads "0 Minutes ago".
            if (years > 0) {
                return String.valueOf(years) + " Years ago";
            } else if (years < 1 & month > 0) {
                return String.valueOf(month) + " Months ago";
            } else if (day > 0 & month < 1) {
                return String.valueOf(day) + " Days ago";
            } else if (day < 1 & diffHours > 0) {
                return String.valueOf(diffHours) + " Hours ago";
            } else if (diffMinutes > 0 & diffHours < 1) {
                return String.valueOf(diffMinutes) + " Minutes ago";
            } else if (diffSeconds > 0 & diffMinutes < 1) {
                return "0 Minutes ago";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when parsing throws or no branch matches, for example when both times are equal.
        return "1 Minutes ago";
    }

    public static void Zoom_Image(Context context, final String Url) {
        final Dialog dialog = new Dialog(context,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.zoom_image);
        ZoomageView zoomImage = (ZoomageView) dialog.findViewById(R.id.myZoomageView);
        // The dialog uses a full-screen no-title theme. The image is cached on disk but not in
        // memory. blankimage shows while loading, and congrrr shows for an empty Url or a failed
        // load.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.blankimage) // resource or drawable
                .showImageForEmptyUri(R.drawable.congrrr) // resource or drawable
                .showImageOnFail(R.drawable.congrrr) // resource or drawable
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        ImageLoader.getInstance().displayImage(Url, zoomImage, options, new AnimateFirstDisplayListener());
        dialog.show();
    }

    public static void applyFontForToolbarTitle(Toolbar toolbar, Activity activity) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);
            // Only the first child TextView whose text equals the title gets the font, which is
            // loaded from assets on each call. If no child matches, nothing changes.
            if (view instanceof TextView && ((TextView) view).getText().toString().equals(String.valueOf(toolbar.getTitle()))) {
                ((TextView) view).setTypeface(Typeface.createFromAsset(activity.getAssets(), "avenirnextdemibold.ttf"));
                break;
            }
        }
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // Returns false at the first permission not granted. With no permissions passed, the loop
        // is skipped and the result is true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Starts Play_new for the test unless its id is already in the test_key table. The test's
     * jsondata holds testname, question and time (minutes).
     */
    public static void check_key(Context context, Home_getset test, String from) {
        DatabaseHandler dbh = new DatabaseHandler(context);
        // The id is looked up as a string, and a result of 1 means the test was already taken. The
        // method then only shows the toast.
        if (dbh.get_testkey("" + test.getId()) == 1) {
            Toast.makeText(context, "You have already taken this test", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // jsonfield must parse and hold testname, question and time. Bad JSON or a missing key
            // throws JSONException, which is only logged, so no screen starts.
            JSONObject jsondata = new JSONObject(test.getJsonfield());
            Intent in = new Intent(context, Play_new.class);
            in.putExtra("test_id", "" + test.getId());
            in.putExtra("testname", jsondata.getString("testname"));
            in.putExtra("question", jsondata.getString("question"));
            in.putExtra("time", jsondata.getString("time"));
            in.putExtra("from", from);
            context.startActivity(in);
        } catch (JSONException e) {
            Logg("check_key", "" + e);
        }
    }

    /** The blocking progress dialog (R.layout.progressdialog) shown while a request runs. */
    public static ProgressDialog progress(Context context) {
        // The dialog is indeterminate, and its content is replaced by the custom layout. Back and
        // outside touches can't close it, so the caller must dismiss it.
        ProgressDialog progress = ProgressDialog.show(context, null, null, true);
        progress.setContentView(R.layout.progressdialog);
        progress.setCanceledOnTouchOutside(false);
        progress.setCancelable(false);
        // A transparent window background makes only the layout visible.
        progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return progress;
    }

    /** The offline dialog (R.layout.network_alert): Refresh closes it and runs refresh. */
    public static void internetconnection(Context context, final Runnable refresh) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.network_alert);
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.findViewById(R.id.tv_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before refresh runs, so the retry starts with this
                // dialog already closed.
                dialog.dismiss();
                refresh.run();
            }
        });
        dialog.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog. The refresh callback is not run.
                dialog.dismiss();
            }
        });
    }
}
