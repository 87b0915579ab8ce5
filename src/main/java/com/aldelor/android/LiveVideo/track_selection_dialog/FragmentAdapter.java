/*
 * Shows one track-selection fragment per tab in a view pager and gives each tab its title.
 * Fragments are taken from the SparseArray in ascending key order, and titles from the parallel
 * list of track types. Both must therefore list the tabs in the same order and have the same
 * length.
 */
package com.aldelor.android.LiveVideo.track_selection_dialog;

import android.content.Context;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.aldelor.android.R;
import com.google.android.exoplayer2.C;

import java.util.ArrayList;

public class FragmentAdapter extends FragmentPagerAdapter {
    private Context context;
    private final SparseArray<TrackSelectionViewFragment> tabFragments;
    private final ArrayList<Integer> tabTrackTypes;

    public FragmentAdapter(FragmentManager fm, Context context, SparseArray<TrackSelectionViewFragment> tabFragments,
                           ArrayList<Integer> tabTrackTypes) {
        super(fm);
        // The application context is enough here because it is only used to look up title strings,
        // and it means the adapter holds no reference to the activity.
        this.context = context.getApplicationContext();
        this.tabFragments = tabFragments;
        this.tabTrackTypes = tabTrackTypes;
    }

    @Override
    public Fragment getItem(int position) {
        return tabFragments.valueAt(position);
    }

    @Override
    public int getCount() {
        return tabFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (tabTrackTypes.get(position)) {
            // video track type
            case C.TRACK_TYPE_VIDEO:
                return context.getResources().getString(R.string.exo_track_selection_title_video);
            default:
                // Only video tracks have a title. Any other track type at that position makes the
                // pager's title lookup throw.
                throw new IllegalArgumentException();
        }
    }
}
