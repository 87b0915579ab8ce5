/*
 * A LinearLayoutManager that adds nothing; its constructor only passes its arguments to the
 * parent.
 */
package com.aldelor.android.utils;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class ScrollingLinearLayoutManager extends LinearLayoutManager {

    public ScrollingLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
