/*
 * Inflates the fourthview layout for a fragment and keeps a reference to its imageView9 image in
 * im.
 */
package com.aldelor.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aldelor.android.R;

public class FourthView extends Fragment {
    ImageView  im;
    TextView skip;
    boolean flag;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fourthview, container, false);
         im=(ImageView)view.findViewById(R.id.imageView9);


        return view;
    }







}
