/*
 * Inflates the secondview layout and returns it as the fragment's view, keeping its imageView7
 * image in im; it sets no listeners and loads no data.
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

public class SecondView extends Fragment {
ImageView im ;
    TextView skip ;
    boolean b;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.secondview, container, false);
        im = (ImageView) view.findViewById(R.id.imageView7);

        return view;
    }
}
