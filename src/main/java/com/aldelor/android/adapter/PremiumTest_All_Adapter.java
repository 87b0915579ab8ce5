package com.aldelor.android.adapter;

import android.content.Context;

import com.aldelor.android.getset.Home_getset;

import java.util.ArrayList;

/**
 * The premium test list: Result_Test_Adapter's rows over the caller's list, opened with the
 * caller's tag, plus appending of later pages.
 */
public class PremiumTest_All_Adapter extends Result_Test_Adapter {

    @SuppressWarnings("unchecked")
    public PremiumTest_All_Adapter(Context c, ArrayList<Home_getset> data, String tag) {
        super(c, (ArrayList) data);
        this.tag = tag;
    }

    public void addItme(ArrayList<Home_getset> list) {
        data.addAll(list);
    }
}
