/*
 * Shows a JSON array passed in the "school_detail" extra as a two-column grid through
 * SubjectAdapter. The adapter also receives the "title", "title2" and "id" extras unchanged. An
 * empty array swaps the grid for the no-data layout, and the toolbar's up arrow closes the screen.
 */
package com.aldelor.android;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aldelor.android.adapter.SubjectAdapter;
import com.aldelor.android.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;

public class SubjectClass extends AppCompatActivity {
    RecyclerView courselist,bannerlist;
    JSONArray school;
    SubjectAdapter adapter;
    String data="",title="",id="",title2="";
    SwipeRefreshLayout swipeRefreshLayout;
    RelativeLayout tv_nodata;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subject_class);
        data=getIntent().getStringExtra("school_detail");
        title=getIntent().getStringExtra("title");
        title2=getIntent().getStringExtra("title2");
        id=getIntent().getStringExtra("id");
        Utility.Logg("title",title+"  "+id);
        courselist = (RecyclerView) findViewById(R.id.recyclerView);
        tv_nodata=(RelativeLayout) findViewById(R.id.tv_nodata);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(SubjectClass.this, 2);
        courselist.setLayoutManager(gridLayoutManager);
        try {
            // The extra is parsed once here and nothing reloads it, so the grid shows only what
            // the caller passed.
            school = new JSONArray(data);
            // An array such as [] hides the grid and shows tv_nodata; an array with two subjects
            // fills one grid row.
            if (school.length()>0) {
                courselist.setVisibility(View.VISIBLE);
                tv_nodata.setVisibility(View.GONE);
                adapter = new SubjectAdapter(SubjectClass.this,school,title,title2,id);
                courselist.setAdapter(adapter);
                Utility.Logg("data",data);
            }
            else{
                courselist.setVisibility(View.GONE);
                tv_nodata.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            Utility.Logg("data school E",""+e);
            e.printStackTrace();
        }
        // FLAG_SECURE keeps the window out of screenshots and the recent-apps preview.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar shows the "title" extra; title2 goes only to the adapter.
        getSupportActionBar().setTitle(title);
        Utility.applyFontForToolbarTitle(toolbar,this);
        TextView headertextid = (TextView) findViewById(R.id.headertextid);
        headertextid.setVisibility(View.GONE);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This local id shadows the field that holds the "id" extra.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
