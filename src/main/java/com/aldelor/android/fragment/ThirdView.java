/*
 * Inflates the thirdview layout and keeps a reference to its image view in im; the fragment sets
 * no listeners and loads no data, so it shows only what the layout itself defines.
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

public class ThirdView extends Fragment {

    ImageView im;
    TextView skip;
    boolean b;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.thirdview, container, false);   // layout for this fragment


        im = (ImageView) view.findViewById(R.id.imageView8);

        return view;
    }


}
