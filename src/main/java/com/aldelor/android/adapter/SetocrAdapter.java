/*
 * Shows a JSON array of items as a RecyclerView list, one row per array element. Each row shows an
 * image loaded through Glide from the image base constant plus the item's "image" value, and a
 * title from its "name". Tapping a row opens CourseAcivity with the title, id and image of that
 * position. Rows are read straight from the JSONArray given to the constructor, so item count and
 * content follow that array. The shared object field is overwritten on every bind and only ever
 * holds the last bound row.
 */
package com.aldelor.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.bumptech.glide.Glide;
import com.aldelor.android.CourseAcivity;
import com.aldelor.android.R;
import com.aldelor.android.utils.AnimateFirstDisplayListener;
import com.aldelor.android.utils.Constants;
import com.aldelor.android.utils.UserSharedPreferences;
import com.aldelor.android.utils.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetocrAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    SharedPreferences prefsignup;
    ImageLoader imageLoader;
    Context cs;
    public String OrderId = "";
    JSONArray data;
    UserSharedPreferences user;
    SharedPreferences pref;
    JSONObject object;

    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();




    /**
     * Keeps the context and the array, then sets up image loading. It initializes the shared
     * ImageLoader singleton with a default configuration and builds display options that show a
     * blank placeholder while loading and a fallback drawable for an empty or failed URI. The
     * options cache on disk but not in memory.
     */
    public SetocrAdapter (Context context, JSONArray data) {
        this.cs = context;
        prefsignup = cs.getSharedPreferences("myref", Context.MODE_PRIVATE);
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        this.data = data;

        user  = new UserSharedPreferences(cs);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.blankimage) // resource or drawable
                .showImageForEmptyUri(R.drawable.congrrr) // resource or drawable
                .showImageOnFail(R.drawable.congrrr) // resource or drawable
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, and viewType is ignored. attachToRoot is false so that
        // RecyclerView attaches the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sector_item_layout , parent, false);
        return new ViewHolder0(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int  position) {
        // The cast holds because onCreateViewHolder only creates ViewHolder0.
        final ViewHolder0 vh0 =  (ViewHolder0)holder1;
        try {
            // getJSONObject throws for a position past the end or an element that is not an
            // object. The catch below only logs it, so a recycled row keeps its previous image,
            // title and listener.
            object =  data.getJSONObject(position);
            // A missing "image" or "name" key reads as empty, so a recycled row still gets this
            // item's title and click target.
            Glide.with(cs).load(Constants.URL_Image+object.optString("image")).into(vh0.iv_banner);
            vh0.tv_title.setText(object.optString("name"));

            // A new listener replaces the previous one on each bind. It captures the bind-time
            // position but reads data at click time, so if the array changed after binding, the id
            // and image can come from a different element than the title shown.
            vh0.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(cs, CourseAcivity.class);
                        // The title comes from the TextView, which holds the "name" value set at
                        // bind time.
                        intent.putExtra("title", vh0.tv_title.getText().toString());
                        // A missing "id" throws here, so no activity starts and the error is only
                        // logged. "image" uses optString and falls back to an empty string.
                        intent.putExtra("id", data.getJSONObject(position).getString("id"));
                        intent.putExtra("image",data.getJSONObject(position).optString("image"));
                        cs.startActivity(intent);


                    } catch (JSONException e) {
                        Utility.Logg("ee adapter",""+e);
                        e.printStackTrace();
                    }
                }
            });



        } catch (JSONException e) {
            Log.e("course ad error",""+e);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The row count is the array length; an empty array shows no rows.
        return data.length();
    }


    /**
     * Holder for one row. Only the image, layout, title and tv_earnid are looked up here, so
     * tv_price, tv_buytext and rp_buy are never assigned and stay null.
     */
    public class ViewHolder0 extends RecyclerView.ViewHolder {

        ImageView iv_banner;
        TextView tv_title, tv_earnid , tv_price;
        TextView tv_buytext;
        MaterialRippleLayout rp_buy;
        RelativeLayout layout;


        public ViewHolder0(View itemView) {
            super(itemView);
            iv_banner = (ImageView)itemView.findViewById(R.id.center_image);
            layout = (RelativeLayout)itemView.findViewById(R.id.layout);
            tv_title = (TextView)itemView.findViewById(R.id.tv_title);
            tv_earnid = (TextView)itemView.findViewById(R.id.tv_earnid);

        }
    }

}
