/*
 * Declares an empty Fragment subclass with no members of its own.
 */
package com.aldelor.android.LiveVideo.track_selection_dialog;

import androidx.fragment.app.Fragment;

public class TrackSelectionViewFragment extends Fragment {
}
