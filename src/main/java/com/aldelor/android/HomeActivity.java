/*
 * Runs the main signed-in screen: a four-page tabbed pager under a toolbar, and a navigation
 * drawer holding the profile header and links to other screens. onCreate reads the saved user
 * details, builds the toolbar and drawer, then the pager, and queues background POSTs through the
 * shared Volley queue: an app-version check, an account check against the stored registration id,
 * and, only when a watch duration is stored, a duration upload. It also asks Firebase Dynamic
 * Links for a short referral link, which the drawer's share row sends later. onResume refreshes
 * the drawer's name and photo and repeats the account check. Several values are written to public
 * static fields and to Constants, and the app cache directory is emptied on create and on destroy.
 */
package com.aldelor.android;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.aldelor.android.Login.LoginScreen;
import com.aldelor.android.fragment.Challenge_frag;
import com.aldelor.android.fragment.HomePageFragment;
import com.aldelor.android.fragment.Post_fragment;
import com.aldelor.android.fragment.Premium_Test_Fragment;
import com.aldelor.android.getset.Home_getset;
import com.aldelor.android.utils.AnimateFirstDisplayListener;
import com.aldelor.android.utils.Constants;
import com.aldelor.android.utils.NetworkConnection;
import com.aldelor.android.utils.UserSharedPreferences;
import com.aldelor.android.utils.Utility;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the drawer menu listener itself, so onNavigationItemSelected receives the menu taps
 * registered in initToolbar.
 */
public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{


    TextView dr_college, dr_name, dr_state, dr_phone,dr_share;
    CircleImageView dr_image;
    TextView dr_reward, dr_comment, Mentors, Champions;
    /**
     * Public static, so the values set in onCreate and onResume stay reachable from other classes
     * after this activity is gone; each new load overwrites them.
     */
    public static String hash_id, college, state, name, email, phone, point, img_url,ref_code;
    MenuItem menu_comment, menu_reward, menu_state, menu_phone;
    /**
     * version_code holds the installed package's code and newvers_code the server's. If the
     * package lookup fails, version_code stays 0, so any positive server code counts as newer.
     */
    int reward = 0, comment = 0, version_code = 0, newvers_code = 0, check_usertype = 0;
    /**
     * Two preference wrappers built with different constructors; user is rebuilt in every
     * onResume, while userSharedPreferences is only created in onCreate.
     */
    UserSharedPreferences user,userSharedPreferences;
    /**
     * The private "myref" preferences file. It supplies the photo, college and GCM id values and
     * stores the nevershowagain flag.
     */
    SharedPreferences share;
    Toolbar toolbar;
    NetworkConnection nw;
    LinearLayout lay_cashback, blocked_user_layout,lay_mentors, lay_champions, relogout;
    TextView Post;
    TextView Question;
    TextView Link;
    ArrayList<Home_getset> homedata_currentaffairs;
    RecyclerView rv_honrizontal;
    LinearLayout lay_post_comment, lay_post_question, lay_post_link,ContactUsLayout,AboutUsLayout,ShareandEarnLayout,refunt_layout;
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    ImageLoader imageLoader = ImageLoader.getInstance();
    String versionName;
    String st_buttontext, ver_descr, ver_title;
    SharedPreferences.Editor shareedit;
    TextView dr_contact_us,dr_about_us;
    Typeface font_demi, font_medium;
    ImageView notification, current_affair,iv_notification;
    TextView dr_blockuser;
    TextView dr_cashback;
    TextView dr_leaderboard;
    LinearLayout lay_leaderboard;
    /**
     * Set only by the dynamic-link callback and read by the share row in the drawer.
     */
    Uri shortLink;
    String PACKAGE_NAME="";
    /**
     * Public so code outside this class can read or switch the current tab; onBackPressed and
     * internetconnection switch it here.
     */
    public ViewPager viewPager;
    private FirebaseAnalytics mFirebaseAnalytics;
    public static  JSONObject obj_champions,obj_menotrs;
    /**
     * Today's date as yyyy-MM-dd. onCreate fills it before CheckDuration is queued, so that
     * request's getParams has a value to send.
     */
    String date;
    Boolean aBoolean = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE makes the system treat the window as secure: screenshots and screen
        // recordings capture it blank, and the recent-apps thumbnail is hidden.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_home_new);
        // Must be created before initToolbar, which reads the name, school name, email and state
        // through user.
        user = new UserSharedPreferences(this);
        userSharedPreferences = new UserSharedPreferences(this, "");
        share = this.getSharedPreferences("myref", Context.MODE_PRIVATE);


        // Clears the stored referral code every time this screen is created.
        user.setref_code("");

        rv_honrizontal = (RecyclerView) findViewById(R.id.recyclerView_horizontal);
        LinearLayoutManager layoutManager = new LinearLayoutManager(HomeActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_honrizontal.setLayoutManager(layoutManager);
        // A fixed size lets the list skip re-measuring itself when item contents change. Turning
        // nested scrolling off keeps an enclosing scroll parent from taking the swipe.
        rv_honrizontal.setHasFixedSize(true);
        rv_honrizontal.setNestedScrollingEnabled(false);

        // Images are cached on disk but never in memory. The loading placeholder shows until a
        // result arrives, and an empty URL and a failed load both fall back to the same drawable.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.blankimage)
                .showImageForEmptyUri(R.drawable.congrrr)
                .showImageOnFail(R.drawable.congrrr).cacheInMemory(false)

                .cacheOnDisk(true).considerExifParams(true).build();

        // Empties the whole app cache directory, not just image files. It runs again at the end of
        // onCreate and in onDestroy.
        deleteCache(this);

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) this.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);

        wm.getDefaultDisplay().getMetrics(metrics);
        // Screen size in pixels is copied to Constants for use outside this class. For example, a
        // 1080 by 2340 display stores 1080 and 2340.
        Constants.Width = metrics.widthPixels;
        Constants.Height = metrics.heightPixels;
        nw = new NetworkConnection(this);
        // The fallback is a single space, not an empty string, when nothing was saved under
        // "image".
        img_url = share.getString("image", " ");
        name = user.getname();
        email = user.getuseremail();
        college = share.getString("collage", " ");
        state =  user.getstate();
        phone = user.getMobile();
        Constants.User_Email = email;
        Constants.Phone = phone;
        Constants.GCMID = share.getString("gcmid", "");
        PACKAGE_NAME = getPackageName();
        Log.e("package name ",PACKAGE_NAME);
        // Order matters here: initToolbar puts phone, read just above, into the drawer header, and
        // it creates the header views that onResume writes to later.
        initToolbar();
        initViewPagerAndTabs();
        try {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            // The installed versionCode is read before checkversion is queued, so the comparison
            // in its response uses this value.
            version_code = pInfo.versionCode;
            versionName = pInfo.versionName;
            Log.e("verisn", version_code + "");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        checkversion();

        // Also runs in every onResume, so a first launch sends this check twice.
        CheckUser();
        Date today = Calendar.getInstance().getTime();

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        date = formatter.format(today);
        Utility.Logg("date",date);
        // Only a positive stored duration is uploaded. CheckDuration resets it to 0 after a
        // success response, so the same amount is not sent again.
        if (user.getvideo_dur() > 0){
            CheckDuration();
        }

        dynamicLink();

        deleteCache(this);


    }
    /**
     * Posts the stored watch duration, together with user id, mobile, date and referral code, as
     * form fields. Volley calls getParams when it builds the body, so these values are read at
     * send time, not at queue time. Only an exact "success" status clears the stored duration. Any
     * other status, a parse error or a network error leaves it in place for a later launch.
     */
    private void CheckDuration()
    {
        Log.e("duration total",""+user.getvideo_dur());
        // Requests go through the queue returned by ParseApplication.queue. Volley delivers
        // responses and errors on the main thread, so the listeners can touch views and start
        // activities.
        RequestQueue queue = ParseApplication.queue(this);
        // Spaces in the endpoint URL are encoded as %20 before the request is built.
        String URL = (Constants.URL_new + "video_duration").replace(" ", "%20");

        Utility.Logg("video_duration",""+URL);
        queue.add(new StringRequest(Request.Method.POST, URL, new Response.Listener<String>(){
            @Override
            public void onResponse(String response)
            {
                try {
                    JSONObject jobj = new JSONObject(response);
                    Log.e("video_duration rspns",""+jobj);
                    String status = jobj.getString("status");
                    if (status.equals("success")) {
                        user.setvideo_dur(0);
                    }
                }
                catch (JSONException e) {
                    Utility.Logg("hi", e.getMessage());
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.Logg("error", error.toString());

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", user.getuserId() );
                params.put("mobile", user.getMobile());
                params.put("date", date);
                params.put("duration", user.getvideo_dur()+"");
                params.put("ref_code",user.getcode());
                Log.e("submit params",""+params);
                return params;
            }
        });


    }

    /**
     * Asks the server for this user's record and compares its registration_id with
     * Constants.Registration_id, ignoring case. A mismatch clears the saved user and restarts at
     * LoginScreen in a fresh task, ending this screen. A blank id, or the text "null" that
     * org.json's getString returns for a JSON null, skips the comparison and keeps the session. A
     * status without "success" shows the server's message as a toast. Network errors are only
     * logged.
     */
    private void CheckUser()
    {
        RequestQueue queue = ParseApplication.queue(this);
        String URL = (Constants.URL_new + "getuserinfo").replace(" ", "%20");

        Utility.Logg("name",""+URL);
        queue.add(new StringRequest(Request.Method.POST, URL, new Response.Listener<String>(){
            @Override
            public void onResponse(String response)
            {
                try {
                    JSONObject jobj = new JSONObject(response);
                    Log.e("rspns",""+jobj);
                    String status = jobj.getString("status");
                    // Uses contains rather than equals, so any status text that includes "success"
                    // passes.
                    if (status.contains("success")) {
                        if (jobj.getJSONObject("data").getString("registration_id")!= null && !jobj.getJSONObject("data").getString("registration_id").isEmpty() && !jobj.getJSONObject("data").getString("registration_id").equals("null")) {
                            Log.e("play ",Constants.GCMID + " " +jobj.getJSONObject("data").getString("registration_id") );
                            if (Constants.Registration_id.equalsIgnoreCase(jobj.getJSONObject("data").getString("registration_id"))) {
                                Log.e("rspns", "" + jobj);
                            }
                            else {
                                user.Clear();
                                Intent logIn = new Intent(getApplicationContext(), LoginScreen.class);
                                // NEW_TASK combined with CLEAR_TASK drops every activity in the
                                // task, so Back from the login screen cannot return here.
                                logIn.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(logIn);
                                finish();
                            }
                        }
                    }
                    else
                        Toast.makeText(HomeActivity.this,jobj.getString("message"),Toast.LENGTH_LONG).show();
                }
                catch (JSONException e) {
                    Utility.Logg("hi", e.getMessage());
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.Logg("error", error.toString());

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", user.getuserId() );
                Log.e("submit params",""+params);
                return params;
            }
        });


    }

    /**
     * Passes each result to every fragment currently held by the support fragment manager. Each
     * fragment must check requestCode itself to ignore results meant for others.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : getSupportFragmentManager().getFragments())
        {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Current time as yyyy-MM-dd HH:mm:ss, formatted in the device's default time zone and locale.
     */
    private String date()
    {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        return  dateFormat.format(date);
    }

    /**
     * Builds the toolbar and the drawer: the custom menu icon, the header views, the click
     * handlers for the header rows, and the header text from the saved user. It expects user and
     * phone to be set before it is called.
     */
    private void initToolbar()
    {
        font_demi = Typeface.createFromAsset(getAssets(), "avenirnextdemibold.ttf");
        font_medium = Typeface.createFromAsset(getAssets(), "avenirnextmediumCn.ttf");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        notification = (ImageView) toolbar.findViewById(R.id.notification);
        current_affair = (ImageView) toolbar.findViewById(R.id.current_affair);
        tv_title = (TextView) toolbar.findViewById(R.id.tv_title);
        setSupportActionBar(toolbar);
        // Only a non-empty school name replaces the title; otherwise the layout's own text stays.
        if(user.getschoolname().length()>0){
            tv_title.setText(user.getschoolname());
        }

        lay_post_comment = (LinearLayout)findViewById(R.id.post_comment);
        lay_post_question = (LinearLayout)findViewById(R.id.post_question);
        lay_post_link = (LinearLayout)findViewById(R.id.post_link);


        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);


        // The toggle listens to drawer slides so its icon state follows the drawer. syncState then
        // matches the icon to the drawer's current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        // With the drawer indicator off, the toolbar shows the custom icon set below. Taps on it
        // go to the navigation click listener, not to the toggle's own open and close handling.
        toggle.setDrawerIndicatorEnabled(false);
        Drawable drawable = AppCompatDrawableManager.get().getDrawable(this, R.drawable.ic_draawer_menu);
        toggle.setHomeAsUpIndicator(drawable);
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                // Toggle the navigation drawer from the toolbar icon.
                if (drawer.isDrawerVisible(GravityCompat.START))
                {
                    drawer.closeDrawer(GravityCompat.START);
                }
                else
                {
                    drawer.openDrawer(GravityCompat.START);
                }
            }
        });

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The header is inflated in code rather than from the layout, so its views are looked up
        // through header, not through the activity.
        View header= navigationView.inflateHeaderView(R.layout.header_layout);
        RelativeLayout lay_profile=(RelativeLayout)header.findViewById(R.id.lay_profile);
        dr_image=(CircleImageView) header.findViewById(R.id.profile);
        dr_name=(TextView) header.findViewById(R.id.dr_nameid);
        dr_leaderboard=(TextView) header.findViewById(R.id.dr_leaderboard);
        dr_college=(TextView) header.findViewById(R.id.dr_collegeid);
        dr_state=(TextView) header.findViewById(R.id.dr_stateid);
        dr_phone=(TextView) header.findViewById(R.id.dr_phoneid);
        dr_reward=(TextView) header.findViewById(R.id.dr_rewardid);
        dr_comment=(TextView) header.findViewById(R.id.dr_commentid);
        dr_share=(TextView) header.findViewById(R.id.dr_shareid);
        dr_contact_us=(TextView) header.findViewById(R.id.dr_contactus);
        dr_about_us=(TextView) header.findViewById(R.id.dr_about_us);
        dr_blockuser=(TextView) header.findViewById(R.id.dr_blockuser);
        dr_cashback = (TextView) header.findViewById(R.id.dr_cashback);


        ShareandEarnLayout= (LinearLayout) header.findViewById(R.id.share_layout);
        relogout=(LinearLayout)header.findViewById(R.id.relogout);
        blocked_user_layout=(LinearLayout)header.findViewById(R.id.lay_blockeduser);
        lay_leaderboard=(LinearLayout)header.findViewById(R.id.lay_leaderboard);
        AboutUsLayout=(LinearLayout)header.findViewById(R.id.aboutus_layout);
        ContactUsLayout=(LinearLayout)header.findViewById(R.id.contactus_layout);
        lay_mentors = (LinearLayout) header.findViewById(R.id.lay_mentors);
        lay_champions = (LinearLayout) header.findViewById(R.id.lay_champions);
        refunt_layout = (LinearLayout) header.findViewById(R.id.refunt_layout);
        Mentors = (TextView) header.findViewById(R.id.dr_mentor);
        Champions = (TextView) header.findViewById(R.id.dr_champions);

        relogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Saved user data is cleared before the login screen starts. The flags then remove
                // this screen from the back stack.
                user.Clear();
                Intent logOut = new Intent(getApplicationContext(), LoginScreen.class);
                logOut.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(logOut);
                finish();
            }
        });
        AboutUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent about = new Intent(getApplicationContext(), aboutus.class);
                startActivity(about);
            }
        });
        ContactUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent cont = new Intent(getApplicationContext(), contactus.class);
                startActivity(cont);
            }
        });
        // Sends the Firebase short link as plain text through the system chooser.
        ShareandEarnLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try
                {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "TutorApp");
                    // shortLink stays null until the dynamic-link task succeeds, and stays null if
                    // it fails. Until then toString throws, and the user is asked to try again.
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, "\nLet me recommend you this application\n\n"+ shortLink
                            .toString());
                    startActivity(Intent.createChooser(sharingIntent, "choose one"));
                }
                catch(Exception e){
                    Toast.makeText(HomeActivity.this, "Link not ready, try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
        refunt_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent legalPolicy = new Intent(getApplicationContext(), Legal_Policy.class);
                startActivity(legalPolicy);
            }
        });


        lay_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(HomeActivity.this, Profile_edit.class);
                startActivity(intent);
            }
        });
        dr_name.setText(user.getname());
        // The college field is filled with the email address.
        dr_college.setText(user.getuseremail());
        dr_state.setText(user.getstate());
        // phone holds the value read from user in onCreate.
        dr_phone.setText(phone);


        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(HomeActivity.this, Notifications.class);
                startActivity(intent);
            }
        });
    }
    /**
     * Asks Firebase Dynamic Links to build a short link whose deep link ends in the user's
     * referral code, with Android parameters for this package and social preview text. The request
     * is asynchronous. The listener is registered with this activity, so the Tasks API removes it
     * when the activity stops, and a later result is not delivered. On success shortLink is filled
     * for the share row; on failure it keeps its previous value.
     */
    public void dynamicLink()
    {

        FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
                .setLink(Uri.parse("https://link.tutorapp.example/"+user.getcode()))
                .setDomainUriPrefix("https://link.tutorapp.example")

                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder("com.aldelor.android")
                                .build())
                .setSocialMetaTagParameters(
                        new DynamicLink.SocialMetaTagParameters.Builder()
                                .setTitle("Online Tutor")
                                .setDescription("Sign up with this code !")
                                .build())
                .buildShortDynamicLink()
                .addOnCompleteListener(this, new OnCompleteListener<ShortDynamicLink>()
                {
                    @Override
                    public void onComplete(@NonNull Task<ShortDynamicLink> task)
                    {
                        if (task.isSuccessful()) {
                            // Short link created
                             shortLink = task.getResult().getShortLink();
                            Uri flowchartLink = task.getResult().getPreviewLink();
                            Utility.Logg("shortlink",""+shortLink.toString());
                            Utility.Logg("flowchartLink",""+flowchartLink.toString());
                        } else {
                            // Error
                            Utility.Logg("shortlink",""+task.toString());

                        }
                    }
                });
    }


    TextView tv_title;

    /**
     * Fills the pager with four fragments in a fixed order and ties the TabLayout to it. Icons are
     * set by tab index, so they must follow the addFragment order. getTabAt returns null for a
     * missing index, so fewer pages would make setIcon throw.
     */
    private void initViewPagerAndTabs()
    {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        PagerAdapter1 adapter = new PagerAdapter1(getSupportFragmentManager());

        // Empty titles leave the tabs showing icons only.
        adapter.addFragment(new HomePageFragment(), "");
        adapter.addFragment(new Premium_Test_Fragment(), "");
        adapter.addFragment(new Challenge_frag(), "");
        adapter.addFragment(new Post_fragment(), "");


        viewPager.setAdapter(adapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
        iv_notification = (ImageView) findViewById(R.id.imageView13);

        tabLayout.getTabAt(0).setIcon(R.drawable.ic_home);
        tabLayout.getTabAt(1).setIcon(R.drawable.ic_exam);
        tabLayout.getTabAt(2).setIcon(R.drawable.ic_live_news);
        tabLayout.getTabAt(3).setIcon(R.drawable.ic_electronics);

        // With four pages, a limit of 3 keeps every page's fragment alive from any position, so
        // switching tabs does not recreate them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // During a drag, position is the left-hand page on screen, so the shared index can
                // differ from the page the user lands on until onPageSelected runs.
                Constants.viewpagercurrentitem = position;
            }

            @Override
            public void onPageSelected(int position) {
                Constants.viewpagercurrentitem = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Keeps fragments and titles in two parallel lists filled by addFragment; index i in each
     * belongs to page i. FragmentPagerAdapter calls getItem only when its manager holds no
     * fragment for that page. After recreation, a restored fragment may be shown instead of the
     * new instance in fragmentList.
     */
    static class PagerAdapter1 extends FragmentPagerAdapter
    {
        private final List<Fragment> fragmentList = new ArrayList<>();
        private final List<String> fragmentTitleList = new ArrayList<>();

        public PagerAdapter1(FragmentManager manager)
        {
            super(manager);
        }

        public void addFragment(Fragment fragment, String title)
        {
            fragmentList.add(fragment);
            fragmentTitleList.add(title);
        }

        @Override
        public Fragment getItem(int position)
        {
            // A position past the list throws; getCount keeps the pager within range.
            return fragmentList.get(position);
        }

        @Override
        public int getCount()
        {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return fragmentTitleList.get(position);
        }
    }
    /**
     * Three menu ids open other screens, and any other id just closes the drawer. Returning true
     * marks the tapped item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.menu_aboutus)
        {
            startActivity(new Intent(getApplicationContext(), aboutus.class));
        }
        else if (item.getItemId() == R.id.menu_contactus)
        {
            startActivity(new Intent(getApplicationContext(), contactus.class));
        }

        else if (item.getItemId() == R.id.menu_share_earn)
        {
            startActivity(new Intent(getApplicationContext(), Share_and_Earn.class));
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Runs for every item, including ids that match no branch.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onBackPressed()
    {
        // Back from any tab other than the first returns to the first. Only on the first tab does
        // it ask about leaving.
        if(viewPager.getCurrentItem()>0){
            viewPager.setCurrentItem(0);
        }
        else {
            exitapp();
        }
    }

    /**
     * Re-reads the preferences each time the screen returns, so changes saved elsewhere show in
     * the drawer's name and photo. It relies on initToolbar having created dr_name and dr_image
     * during onCreate.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        share = this.getSharedPreferences("myref", Context.MODE_PRIVATE);
        user = new UserSharedPreferences(this);
        img_url = user.getimage();
        name = user.getname();
        dr_name.setText(user.getname());
        college = share.getString("collage", " ");
        state =   share.getString("state", " ");
        phone =  share.getString("phone", " ");
        // ImageLoader must be initialised before displayImage, so a default configuration is
        // passed here.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        ImageLoader.getInstance().displayImage(img_url, dr_image, options, animateFirstListener);
        CheckUser();
    }
    /**
     * POSTs with no body fields to "appversion" and reads data.version_code. For example, an
     * installed 12 and a server 15 shows versiondialog, unless Constants.Check_version is already
     * "true"; equal or lower codes show nothing. A missing data or version_code key throws a
     * JSONException, which is caught. Network errors are ignored.
     */
    public void checkversion()
    {
        RequestQueue queue = ParseApplication.queue(this);
        JSONObject jobj = new JSONObject();
        String URL = Constants.URL_new+"appversion";
        Utility.Logg("checkversion_url",""+URL);
        queue.add(new StringRequest(Request.Method.POST, URL, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                try
                {
                    Utility.Logg("data",""+response);

                    JSONObject jobj = new JSONObject(response);
                    JSONObject data = jobj.getJSONObject("data");
                    newvers_code = data.getInt("version_code");
                    Utility.Logg("version code",version_code+"  "+newvers_code);
                    if (newvers_code > version_code)
                    {
                        if (!Constants.Check_version.equalsIgnoreCase("true"))
                        {
                            versiondialog(data);
                        }
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
            }
        }));
    }


    /**
     * Shows the update prompt with texts from the server's data object. The dialog is shown before
     * the texts are set. If a key is missing, that setText and every one after it are skipped,
     * leaving the layout's text. Check_version is set to "true" even when parsing failed, so later
     * checkversion responses skip the dialog while that value holds.
     */
    public void versiondialog(final JSONObject jsonObject)
    {

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = getWindowManager();
        wm.getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;


        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.versiondialog_layout);


        dialog.show();

        TextView notnow = (TextView) dialog.findViewById(R.id.notnowid);
        TextView update = (TextView) dialog.findViewById(R.id.updateid);

        TextView title = (TextView) dialog.findViewById(R.id.titleid);
        TextView description = (TextView) dialog.findViewById(R.id.descriptionid);

        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.layoutid);
        // A minimum width equal to the screen width in pixels makes the content span the display,
        // for example 1080 on a 1080-wide screen.
        layout.setMinimumWidth(width);

        try
        {
            title.setText(jsonObject.getString("title"));
            description.setText(jsonObject.getString("description"));
            notnow.setText(jsonObject.getString("button_neg"));
            update.setText(jsonObject.getString("button_text"));
        }
        catch (JSONException e)
        {

            e.printStackTrace();
        }

        Constants.Check_version = "true";
        notnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                dialog.cancel();

            }
        });

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                try
                {
                    // When action is "update", the store page opens and the dialog stays open. Any
                    // other action only dismisses it. A missing action key throws and is caught,
                    // so nothing happens.
                    if (jsonObject.getString("action").equalsIgnoreCase("update"))
                    {
                        String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                        Intent intent1 = new Intent(android.content.Intent.ACTION_VIEW);
                        intent1.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                        startActivity(intent1);


                    }
                    else
                    {
                        dialog.dismiss();
                    }
                }
                catch (JSONException e)
                {

                    e.printStackTrace();
                }


            }
        });

    }
    /**
     * Yes sends the home-launcher intent, which moves the app to the background without finishing
     * this activity. No just closes the dialog.
     */
    public void exitapp()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do You Want To Exit Online Tutor ?");
        builder.setPositiveButton("Yes",

                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });


        builder.setNegativeButton("No",
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });


        builder.show();

    }

    /**
     * The Refresh button only switches the pager back to the first tab.
     */
    public void internetconnection()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Check Your Internet Connection activity?");


        builder.setPositiveButton("Reresh",

                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        viewPager.setCurrentItem(0);
                    }
                });


        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                    }
                });


        builder.show();

    }
    /**
     * Low-balance prompt showing Constants.Point, with a share button and two underlined text
     * links. Share sends an invite text containing ref_code, Constants.Share_point and the store
     * address through the chooser. Notify Later only closes the dialog. Never Show Again stores
     * nevershowagain as true in "myref" before closing.
     */
    public void wallet_alertdialog()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = getWindowManager();
        wm.getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;


        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.wallet_alert_dialog);


        dialog.show();

        TextView tv_notifylater = dialog.findViewById(R.id.tv_notify_later);
        TextView tv_neverShowAgaoin = dialog.findViewById(R.id.tv_nevershow);

        final TextView tv_share = dialog.findViewById(R.id.tv_share);
        TextView title = (TextView) dialog.findViewById(R.id.titleid);
        TextView description = (TextView) dialog.findViewById(R.id.descriptionid);


        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.layoutid);

        title.setText("Oops! Low Balance");
        description.setText("You have just Rs. "+Constants.Point+" in your wallet. For smoother experience, share StudyMate app now and get Rs. 50 on each share.");


        SpannableString content = new SpannableString("Notify Later");
        // The UnderlineSpan runs from index 0 to the full length, so the whole label is
        // underlined.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);

        SpannableString content2 = new SpannableString("Never Show Again");
        content2.setSpan(new UnderlineSpan(), 0, content2.length(), 0);

        tv_notifylater.setText(content);
        tv_neverShowAgaoin.setText(content2);
        // Makes the dialog 150 pixels narrower than the screen, for example 930 on a 1080-wide
        // display.
        layout.setMinimumWidth(width-150);

        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent share_invite = new Intent(Intent.ACTION_SEND);
                share_invite.setType("text/plain");
                share_invite.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

                share_invite.putExtra(Intent.EXTRA_SUBJECT, "");
                share_invite.putExtra(Intent.EXTRA_TEXT, "I have joined India's first digital educational social app (" + Constants.APPNAME + ") and I found it very useful for preparation of SSC, Banking, GATE etc. I'm inviting you too to join it using my referral code:\n\n*" + ref_code
                        + "*\n\nUse this code during registration & get Rs. "+Constants.Share_point+ " in your wallet!\nDownload here: play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(share_invite, "Share link!"));
            }
        });



        tv_notifylater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        tv_neverShowAgaoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                shareedit = share.edit();
                shareedit.putBoolean("nevershowagain",true);
                // commit writes synchronously and returns whether the write succeeded, unlike
                // apply.
                shareedit.commit();

                dialog.dismiss();



            }
        });
    }

    @Override
    protected void onDestroy() {
        Utility.Logg("call_onDestroy()", "Call onDestroy()");
        super.onDestroy();
        // Runs after super.onDestroy; the context is still usable for getCacheDir.
        deleteCache(this);
    }

    /**
     * Any exception from the cache walk is swallowed, so a failed delete never reaches the caller.
     */
    public void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) { }
    }

    /**
     * Deletes depth first, removing each child before the directory itself, because File.delete
     * fails on a non-empty directory. Each child is either a file or a directory emptied by
     * recursion. It stops at the first child that cannot be deleted and returns false, leaving
     * later entries in place. A null or missing path returns false.
     */
    public boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            // When every child is gone, the directory itself is removed, so for the cache
            // directory the root goes too.
            return dir.delete();
        } else if(dir!= null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

}
