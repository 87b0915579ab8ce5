/*
 * Hosts a two-tab pager: position 0 builds a VideoList fragment and position 1 a Test_fragment,
 * and each tab is labelled by getPageTitle. The launching intent supplies the toolbar title and
 * the tab to show first. The up arrow closes the screen.
 */
package com.aldelor.android;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aldelor.android.fragment.Test_fragment;
import com.aldelor.android.fragment.VideoList;
import com.aldelor.android.utils.Utility;
import com.google.android.material.tabs.TabLayout;

/**
 * The videos (VideoList) and PDFs (Test_fragment) of the subject or topic stored in
 * UserSharedPreferences; "index" picks the tab shown first (0 videos, 1 PDFs).
 */
public class VideoPdfTab extends AppCompatActivity {
    Toolbar toolbar;
    TabLayout tabLayout;
    ViewPager viewPager;
    String title = "";
    int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_pdf_tab);
        title = getIntent().getStringExtra("title");
        // A missing "index" extra falls back to 0, the Videos tab. ViewPager clamps out-of-range
        // values to the nearest tab, so 5 opens PDFs and -1 opens Videos.
        index = getIntent().getIntExtra("index", 0);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);
        Utility.applyFontForToolbarTitle(toolbar, this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible tab is resumed and the
        // off-screen one stays started, so work a fragment does in onResume runs only while its
        // tab is showing.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // getItem is called only when the fragment manager holds no fragment for that
                // position yet, so each tab is built once and then reused.
                return position == 0 ? new VideoList() : new Test_fragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Videos" : "PDFs";
            }
        });
        // This must come after setAdapter, because setupWithViewPager builds the tabs from the
        // adapter's count and page titles.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(index);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
