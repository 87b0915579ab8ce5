/*
 * Binds a list of tests in a RecyclerView, showing each one's name, question count and duration
 * from a JSON string carried by its item. Tapping a row first passes that item and the tag
 * "result" to Utility.check_key. It then sends message 0 to Play_new.h when that handler is set.
 */
package com.aldelor.android.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldelor.android.Play_new;
import com.aldelor.android.R;
import com.aldelor.android.getset.Home_getset;
import com.aldelor.android.utils.Utility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Result_Test_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    JSONObject object;
    Typeface font_demi,font_medium;
    Context c;
    /**
     * Every element must be a Home_getset, because setTest casts it. Any other type throws
     * ClassCastException.
     */
    ArrayList<Object> data;
    JSONObject jsondata;
    /**
     * Passed unchanged to Utility.check_key with every tapped item.
     */
    String tag = "result";

    SharedPreferences pref;
    SharedPreferences.Editor prefedit;


    public Result_Test_Adapter(Context c, ArrayList<Object> data) {
        this.c = c;
        this.data = data;

        pref = c.getSharedPreferences("myref", Context.MODE_PRIVATE);

        Utility.Logg("datasize", data.size() + "   " );
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemv = LayoutInflater.from(parent.getContext()).inflate(R.layout.result_test_adapter, parent, false);
        return new ViewHolder0(itemv);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder0 holder1 = (ViewHolder0) holder;

        setTest(holder1, position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The item's JSON string holds "testname", "question" and "time"; a missing one shows empty, so
     * a recycled row never keeps another test's text or click listener.
     */
    private void setTest(final ViewHolder0 holder, final int position) {

        try {

            Typeface type_demi = Typeface.createFromAsset(c.getAssets(), "avenirnextdemibold.ttf");
            Typeface type_medium = Typeface.createFromAsset(c.getAssets(), "avenirnextmediumCn.ttf");


            final Home_getset home = (Home_getset) data.get(position);


            // Parsing the item's string is the only step here that can throw, since optString
            // returns an empty string for a missing key instead of throwing.
            jsondata = new JSONObject(home.getJsonfield());
            holder.tv_testname.setText(jsondata.optString("testname"));
            // Suffixes are appended as is: a question value of "20" shows "20 Ques" and a time of
            // "30" shows "30 Mins"; a missing value leaves just " Ques" or " Mins".
            holder.tv_totalquestion.setText(jsondata.optString("question")+" Ques");
            holder.tv_time.setText(jsondata.optString("time")+" Mins");


              holder.tv_testname.setTypeface(type_demi);
              holder.tv_totalquestion.setTypeface(type_medium);
              holder.tv_time.setTypeface(type_medium);

                // The listener captures this bind's item, so a tap acts on the test shown in that
                // row, not on the shared jsondata field.
                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Utility.check_key(c, home, tag);

                        // Play_new.h is a static handler that may be unset, so the message is sent
                        // only when it exists.
                        if (Play_new.h != null) {
                            Play_new.h.sendEmptyMessage(0);
                        }
                    }
                });



        } catch (JSONException e) {
            // Reached only when the item's string is not a valid JSON object; in that case nothing
            // is set on the row during this bind.
            e.printStackTrace();

            Utility.Logg("json_exception",e+"");

        }
    }



    /**
     * Holds the three text views and the clickable row layout.
     */
    public class ViewHolder0 extends RecyclerView.ViewHolder {

       TextView tv_testname, tv_totalquestion,tv_time;
       LinearLayout layout;

        public ViewHolder0(View itemv) {
            super(itemv);

            tv_testname = (TextView) itemv.findViewById(R.id.tv_testname);
            tv_totalquestion = (TextView) itemv.findViewById(R.id.tv_totalquestion);
            tv_time = (TextView) itemv.findViewById(R.id.tv_time);
            layout = (LinearLayout) itemv.findViewById(R.id.layout);

        }
    }

}
