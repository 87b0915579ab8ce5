/*
 * Steps through the intro pager with Next and Skip and checks that each ends by starting
 * LoginScreen.
 */
package com.aldelor.android;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.aldelor.android.Login.LoginScreen;

import org.junit.Test;

// The intro's three pages, then LoginScreen.
public class MainActivityTest extends AppTest {
    @Test
    public void nextWalksThePagesThenOpensLogin() {
        MainActivity intro = open(MainActivity.class);
        ViewPager pages = intro.findViewById(R.id.viewPager);
        TextView next = intro.findViewById(R.id.tv_next);
        // Each Next moves one page after a short idle, reaching the last page, index 2.
        for (int page = 1; page < 3; page++) {
            next.performClick();
            idleFor(50);
            assertEquals(page, pages.getCurrentItem());
        }
        // On the last page the button reads Get Started, and one more click opens login.
        assertEquals("Get Started", next.getText().toString());
        next.performClick();
        next(LoginScreen.class);
    }

    @Test
    public void skipOpensLoginFromTheFirstPage() {
        MainActivity intro = open(MainActivity.class);
        // Skip opens login straight from page 0.
        click(intro, R.id.tv_skip);
        next(LoginScreen.class);
    }
}
