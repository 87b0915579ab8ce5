/*
 * Shows three intro pages in a ViewPager and then opens LoginScreen. The Next button moves forward
 * one page until the last, where its label reads "Get Started" and a tap opens the login; Skip
 * opens it from any page. openLogin finishes this screen, so Back from the login does not return
 * to the intro.
 */
package com.aldelor.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.aldelor.android.Login.LoginScreen;
import com.aldelor.android.fragment.FourthView;
import com.aldelor.android.fragment.SecondView;
import com.aldelor.android.fragment.ThirdView;

/**
 * Signed-out start: the intro pages, then on to LoginScreen.
 */
public class MainActivity extends AppCompatActivity {

    ViewPager viewPager;
    TextView tv_next, tv_skip;
    HomeActivity.PagerAdapter1 adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_skip = (TextView) findViewById(R.id.tv_skip);

        // Reuses HomeActivity's PagerAdapter1, with empty page titles, since no tabs show them.
        adapter = new HomeActivity.PagerAdapter1(getSupportFragmentManager());
        adapter.addFragment(new SecondView(), "");
        adapter.addFragment(new ThirdView(), "");
        adapter.addFragment(new FourthView(), "");
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three pages, position 2 shows "Get Started" and positions 0 and 1 show
                // "Next". This callback fires only on a page change, so the first page's label
                // comes from the layout.
                tv_next.setText(position == adapter.getCount() - 1 ? "Get Started" : "Next");
            }
        });

        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positions 0 and 1 move forward a page; at position 2, the last, the tap opens
                // the login instead.
                if (viewPager.getCurrentItem() < adapter.getCount() - 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                } else {
                    openLogin();
                }
            }
        });
        tv_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLogin();
            }
        });
    }

    private void openLogin() {
        startActivity(new Intent(MainActivity.this, LoginScreen.class));
        // Finishing removes the intro from the back stack.
        finish();
    }
}
