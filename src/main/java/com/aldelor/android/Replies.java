/*
 * Shows one comment on a post with its replies, and lets the signed-in user reply with text and an
 * optional picture, like the comment, or delete it when it is their own. onCreate wires the views
 * and listeners and calls volleylist. The get_common_comment response fills the header through
 * setData and the reply list through the adapter, paging by index. A picked picture is held as
 * Base64 in the shared Constants.st_base46; large picks are handed to ImageCompression instead.
 * The send button posts through imagevolley when that value has more than one character and
 * through volleycominsert otherwise, and a successful post resets index to 0 and reloads. Each
 * network call either checks the connection first or is reached through a click that did, and
 * internetconnection retries the failed step by its code.
 */
package com.aldelor.android;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.aldelor.android.adapter.Replies_on_group_comment_adap;
import com.aldelor.android.utils.AnimateFirstDisplayListener;
import com.aldelor.android.utils.CommonUtils;
import com.aldelor.android.utils.Constants;
import com.aldelor.android.utils.DatabaseHandler;
import com.aldelor.android.utils.ImageCompression;
import com.aldelor.android.utils.ImageUploading;
import com.aldelor.android.utils.NetworkConnection;
import com.aldelor.android.utils.TouchImageView;
import com.aldelor.android.utils.UserSharedPreferences;
import com.aldelor.android.utils.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Replies extends AppCompatActivity {
	TextView name, col, time, rew, rep, head, rewtext, tv_replies;
	EditText comtext;
	ImageView compost, cimage, rewdel, camera_img;
	ProgressDialog progress;
	SharedPreferences sp;
	JSONObject jsonobj;
	JSONArray jsonArray;
	String email, userid2, mail, username;
	/**
	 * Post id read from the launching intent's "psid" extra, 0 when absent. It is static, so every
	 * instance of this screen shares it, and every request below sends it as "pid", "postid" or
	 * "id".
	 */
	public static int psid;
	Intent in;
	/**
	 * index is the page number sent to get_common_comment: 0 for the first load and after every
	 * successful post, raised by one for each tap on moreButton.
	 */
	int rp, index = 0;
	/**
	 * Absolute address of the comment's picture, set by setData and read again by the picture's
	 * click handler to open the zoom view.
	 */
	String groupid, img_url = "";
	LinearLayout like_layout;
	Replies_on_group_comment_adap repadap;
	RecyclerView replist;
	RelativeLayout loadmore_lay;
	TextView moreButton;
	String cmnt, image, collage, st_imagename;
	/**
	 * Like count parsed in setData and then adjusted locally after each like or dislike reply, so
	 * the label changes without a reload.
	 */
	int likecount = 0;
	SharedPreferences pref;
	CircleImageView userimage;
	DatabaseHandler dbh;
	UserSharedPreferences user;
	SharedPreferences.Editor edit;
	Calendar cal;
	Boolean b = false, cb = false;
	NetworkConnection nw;
	SharedPreferences.Editor editor;
	Bitmap bitmap;
	/**
	 * options is used for the comment picture and optionsuser for the author avatar; both are
	 * built in onCreate.
	 */
	private DisplayImageOptions options;

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private DisplayImageOptions optionsuser;

	/**
	 * Matched in onActivityResult to tell a camera shot (1002) from a gallery pick (1003).
	 */
	private final int REQUEST_CODE_CLICK_IMAGE = 1002;
	private final int REQUEST_CODE_GALLERY_IMAGE = 1003;
	Uri selectedImage;
	/**
	 * Given camera_img, the same view that onActivityResult fills with the preview.
	 */
	ImageUploading imageUploading;


	/**
	 * The views must be found before setTypeface and volleylist run, because both touch them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.replies);
		// FLAG_SECURE keeps this window out of screenshots and non-secure displays.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		// Clears any picture left in the shared Constants.st_base46 by an earlier screen, so
		// sending starts on the text-only path. The camera and gallery copies of this screen go to
		// the path from CommonUtils.getFilename().
		Constants.st_base46 = "";
		Constants.imageFilePath = CommonUtils.getFilename();
		nw = new NetworkConnection(this);
		dbh = new DatabaseHandler(this);
		user = new UserSharedPreferences(this);
		pref = getSharedPreferences("myref", Context.MODE_PRIVATE);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Utility.applyFontForToolbarTitle(toolbar, this);
		TextView toolbartext = (TextView) findViewById(R.id.headertextid);
		toolbartext.setText("Reply");
		jsonArray = new JSONArray();

		cal = Calendar.getInstance();

		// Turn off the file:// URI exposure check via reflection
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// If the method cannot be found or invoked, the exception is printed and setup goes
			// on.
			try {
				Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
				m.invoke(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.blankimage)
				.showImageForEmptyUri(R.drawable.congrrr)
				.showImageOnFail(R.drawable.congrrr).cacheInMemory(false)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.considerExifParams(true)
				.build();

		this.optionsuser = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.user_default)
				.showImageForEmptyUri(R.drawable.user_default)
				.showImageOnFail(R.drawable.user_default).cacheInMemory(false)
				.cacheOnDisk(true).considerExifParams(true)
				.build();

		moreButton = (TextView) findViewById(R.id.moreButton);
		loadmore_lay = (RelativeLayout) findViewById(R.id.footer_layout);

		name = (TextView) findViewById(R.id.nameid);
		col = (TextView) findViewById(R.id.collageid);
		time = (TextView) findViewById(R.id.timeid);
		rew = (TextView) findViewById(R.id.rewardid);
		rep = (TextView) findViewById(R.id.repliesid);
		head = (TextView) findViewById(R.id.headid);
		rewtext = (TextView) findViewById(R.id.rewardtextid);
		comtext = (EditText) findViewById(R.id.comtextid);
		compost = (ImageView) findViewById(R.id.postcomid);
		userimage = (CircleImageView) findViewById(R.id.userimageid1);
		rewdel = (ImageView) findViewById(R.id.rewardimageid);
		cimage = (ImageView) findViewById(R.id.imageid);
		camera_img = (ImageView) findViewById(R.id.iv_camera_id);
		tv_replies = (TextView) findViewById(R.id.textView7);

		like_layout = (LinearLayout) findViewById(R.id.like_layout);
		replist = (RecyclerView) findViewById(R.id.replieslistid);
		LinearLayoutManager layoutManager = new LinearLayoutManager(Replies.this);
		layoutManager.scrollToPositionWithOffset(0, 0);
		replist.setLayoutManager(layoutManager);
		replist.setHasFixedSize(true);
		replist.setNestedScrollingEnabled(false);

		setTypeface();

		sp = getSharedPreferences("checkreward", Context.MODE_PRIVATE);
		in = getIntent();
		psid = in.getIntExtra("psid", 0);

		// mail is compared with each comment's uid in setData to choose between Delete and Like.
		username = user.getname();
		image = user.getimage();
		mail = user.getuseremail();

		// The bottom sheet is built once here and is only shown from the camera click below.
		imageUploading = new ImageUploading(this, camera_img);
		imageUploading.createBottomSheetDialog();

		camera_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] permissions = new String[]{
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.CAMERA
				};
				// All three permissions are needed. When any is missing, only the request is made
				// and the sheet is not shown on this tap.
				if (!Utility.hasPermissions(Replies.this, permissions)) {

					Log.e("checking", "checking");

					ActivityCompat.requestPermissions(
							Replies.this,
							new String[]{
									Manifest.permission.READ_EXTERNAL_STORAGE,
									Manifest.permission.WRITE_EXTERNAL_STORAGE,
									Manifest.permission.CAMERA
							},
							Constants.MY_PERMISSIONS_REQUEST);
				} else {

					imageUploading.showOptionBottomSheetDialog();
				}
			}
		});

		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The page is raised before the call so that getParams sends the next index; after
				// the first load, index goes from 0 to 1.
				index = index + 1;
				volleylist();
			}
		});

		// First load with index 0, which fills both the comment header and the reply list.
		volleylist();

		compost.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// A picture alone cannot be sent: empty text stops here even when a picture has
				// been picked.
				if (comtext.getText().toString().length() < 1) {

					Toast.makeText(getApplicationContext(), "Enter comments",
							Toast.LENGTH_SHORT).show();

				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(comtext.getWindowToken(), 0);
					cb = true;
					// onCreate and a successful image post both set this back to "", so the next
					// post after them goes through volleycominsert.
					if (Constants.st_base46.length() > 1) {
						imagevolley();
					} else {
						volleycominsert();
					}
				}
			}
		});
	}

	/**
	 * Clears the whole app cache directory each time this screen is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Utility.Logg("call_onDestroy()", "Call onDestroy()");
		deleteCache(this);
	}

	/**
	 * Errors from the walk are swallowed, and a partly cleared cache is left as it is.
	 */
	public void deleteCache(Context context) {
		try {
			File dir = context.getCacheDir();
			deleteDir(dir);
		} catch (Exception e) {
		}
	}

	/**
	 * Deletes depth first: for cache/a/b.jpg it removes b.jpg, then a, then cache. The first child
	 * that cannot be deleted stops the walk with false and leaves the rest in place. A null or
	 * nonexistent path returns false.
	 */
	public boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
			return dir.delete();
		} else if (dir != null && dir.isFile()) {
			return dir.delete();
		} else {
			return false;
		}
	}

	/**
	 * A camera result needs RESULT_OK and is passed to ImageCompression as the file at
	 * Constants.imageFilePath. Gallery results that are cancelled or carry no Uri are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CLICK_IMAGE) {
			new ImageCompression(camera_img).execute(Constants.imageFilePath);
		} else if (requestCode == REQUEST_CODE_GALLERY_IMAGE) {
			if (resultCode == RESULT_OK) {
				if (data != null && data.getData() != null) {
					final Uri uri = data.getData();
					// onActivityResult runs on the main thread, so runOnUiThread runs this copy at
					// once, and the file is written before it is decoded below.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								// A gallery pick is a content Uri, not a file path: it is read through
								// the resolver.
								CommonUtils.copyFile(getContentResolver().openInputStream(uri), Constants.imageFilePath);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					});

					BitmapFactory.Options options = new BitmapFactory.Options();
					// inJustDecodeBounds reads only the width and height, without loading any
					// pixels.
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(Constants.imageFilePath, options);
					int actualheight = options.outHeight;
					int actualwidth = options.outWidth;
					Utility.Logg("actualheight2", actualheight + " " + actualwidth);
					// If either side is above 600, the file goes to ImageCompression. For example,
					// 800 by 400 is compressed there, while 600 by 600 is read here at full size.
					if (actualheight > 600 | actualwidth > 600) {
						new ImageCompression(camera_img).execute(Constants.imageFilePath);
					} else {
						getContentResolver().notifyChange(uri, null);
						ContentResolver cr = getContentResolver();

						try {
							// Reads the picture from the picked Uri, not from the copy, and shows
							// it as the send preview.
							Bitmap bm = MediaStore.Images.Media.getBitmap(cr, uri);
							camera_img.setImageBitmap(bm);
							ByteArrayOutputStream stream = new ByteArrayOutputStream();
							// PNG is lossless, so the quality argument of 100 has no effect.
							// Base64.DEFAULT wraps the output with line breaks.
							bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
							byte[] byteArray = stream.toByteArray();
							// Any non-empty value here makes the send button take the imagevolley
							// path. A failed decode is told to the user and leaves the earlier value
							// (and picture) in place.
							Constants.st_base46 = Base64.encodeToString(byteArray, Base64.DEFAULT);
							Utility.Logg("base64", Constants.st_base46);
						} catch (Exception e) {
							Toast.makeText(Replies.this, "Something is wrong can't load image", Toast.LENGTH_LONG).show();
						}
					}
				}

			}
		}
	}

	/**
	 * The toolbar's up arrow calls finish directly and does not go through onBackPressed, so the
	 * Check_Branch_IO redirect does not apply here.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Fills the header from the "postcomment" object of a list response. The outer object carries
	 * the ids, time, like data and "comment". Its "jsondata" field is itself a JSON string holding
	 * the name, text and picture paths. A missing key throws JSONException, which is logged,
	 * leaves the later fields unset and leaves like_layout without a click handler.
	 */
	public void setData(final JSONObject jsonobj) {
		try {
			Utility.Logg("comment", "" + jsonobj);
			JSONObject objfield = new JSONObject(jsonobj.getString("jsondata"));
			Utility.Logg("objfield", "" + objfield);
			// email and userid2 are the comment author's uid and user_id. volleylike_comment and
			// volleydeletcomment send them, so they only hold values after this method has run.
			email = jsonobj.getString("uid");
			userid2 = jsonobj.getString("user_id");
			groupid = jsonobj.getString("groupid");
			// Encoded spaces are turned back, so "Good%20news" shows as "Good news".
			name.setText(objfield.getString("name").replaceAll("%20", " "));
			time.setText(Utility.getDate(jsonobj.getString("timestamp")));
			rep.setText(jsonobj.getString("comment"));
			head.setText(objfield.getString("comments").replaceAll("%20", " "));
			likecount = Integer.valueOf(jsonobj.getString("likes"));
			// The match ignores case. The user's own comment offers Delete; any other comment
			// shows the like count, with a filled bulb when "likestatus" is "like".
			if (mail.equalsIgnoreCase(jsonobj.getString("uid"))) {
				rewtext.setText("Delete");
				rewdel.setImageResource(R.drawable.delete);
			} else {
				rewtext.setText(getResources().getString(R.string.like) + " (" + likecount + ")");
				rewtext.setTextColor(getResources().getColor(R.color.text_lightgray));
				rewdel.setImageResource(R.drawable.ic_bulb_lightup);
				if (jsonobj.getString("likestatus").equalsIgnoreCase("like")) {
					rewdel.setImageResource(R.drawable.ic_bulb_filled);
					rewtext.setTextColor(getResources().getColor(R.color.like_text_color));
				}
			}

			// The server sends the text "null" when there is no picture, and the picture view is
			// then hidden.
			if (!objfield.getString("com_image").equalsIgnoreCase("null")) {

				img_url = Constants.URL + objfield.getString("com_image");
				// A value containing "http" is used as given. Any other value is a path appended
				// to Constants.URL, so "uploads/a.jpg" becomes Constants.URL followed by
				// "uploads/a.jpg".
				if (objfield.getString("com_image").contains("http") | objfield.getString("com_image").contains("https")) {

					img_url = objfield.getString("com_image");
				}

				Utility.Logg("commentimageurl11=", Constants.URL + objfield.getString("com_image"));

				// The shared loader from getInstance is initialised before each display call in
				// this method.
				ImageLoader.getInstance().init(
						ImageLoaderConfiguration.createDefault(Replies.this));
				ImageLoader.getInstance().displayImage(img_url, cimage, options,
						animateFirstListener);
				cimage.setVisibility(View.VISIBLE);
				cimage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Zoom opens only once a drawable is set, and it is passed the URL rather
						// than the shown bitmap.
						if (cimage.getDrawable() != null) {
							Utility.Zoom_Image(Replies.this, img_url);
						}
					}
				});
			} else {
				cimage.setVisibility(View.GONE);
			}

			// Without a "userimage" value, the avatar keeps the image set by the layout.
			if (!objfield.getString("userimage").equalsIgnoreCase("null")) {

				ImageLoader.getInstance()
						.init(ImageLoaderConfiguration.createDefault(Replies.this));
				ImageLoader.getInstance().displayImage(objfield.getString("userimage"), userimage,
						optionsuser, animateFirstListener);
			}
			// Delete or like is chosen again on each click from the captured comment, after the
			// connection check. This check is the only one the like and delete requests get.
			like_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!nw.isConnectingToInternet()) {
						Toast.makeText(Replies.this, "No Internet Connection", Toast.LENGTH_LONG).show();
					} else {
						try {
							if (mail.equalsIgnoreCase(jsonobj.getString("uid"))) {
								deletcomment();
							} else {
								volleylike_comment();
							}
						} catch (JSONException e) {
							Utility.Logg("eee", "" + e);
							e.printStackTrace();
						}
					}
				}
			});
		} catch (JSONException e) {
			Utility.Logg("eee", "" + e);
			e.printStackTrace();
		}
	}

	/**
	 * Posts user_id, pid and index to get_common_comment. A "postcomment" object refreshes the
	 * header through setData, and a "data" array becomes the reply list. A page of 10 or more
	 * entries shows the load-more footer, and fewer hides it.
	 */
	public void volleylist() {
		if (!nw.isConnectingToInternet()) {
			internetconnection(0);
		} else {
			// progress is a field so that the response and error listeners can dismiss it; the
			// dialog cannot be cancelled by the user.
			progress = ProgressDialog.show(this, null, null, true);
			progress.setContentView(R.layout.progressdialog);
			progress.setCanceledOnTouchOutside(false);
			progress.setCancelable(false);
			progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			progress.show();
			RequestQueue queue = ParseApplication.queue(getApplicationContext());
			JSONObject jreq = new JSONObject();
			String url = Constants.URL_new + "get_common_comment";
			Utility.Logg("url list", url);
			StringRequest jstringreq = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String resp) {
							try {
								JSONArray jarray1;
								Log.e("debug_id ss", resp);

								JSONObject obj = new JSONObject(resp);

								if (obj.has("postcomment")) {
									jsonobj = new JSONObject(obj.getString("postcomment"));
									setData(jsonobj);
								}

								if (obj.has("data")) {

									jarray1 = obj.getJSONArray("data");

									if (jarray1.length() >= 10) {
										loadmore_lay.setVisibility(View.VISIBLE);
									} else {
										loadmore_lay.setVisibility(View.GONE);
									}
									// Index 0 replaces the list with this page. With 10 replies
									// loaded and a next page of 4, jsonArray becomes the 4 new
									// entries followed by the 10 earlier ones, and the footer
									// hides because 4 is under 10.
									if (index == 0) {
										jsonArray = new JSONArray(new ArrayList<>());
										jsonArray = jarray1;
										repadap = new Replies_on_group_comment_adap(Replies.this, jsonArray);
										replist.setAdapter(repadap);
									} else {
										// Append the already loaded replies after the newly fetched page
										for (int i = 0; i < jsonArray.length(); i++) {
											jarray1.put(jsonArray.getJSONObject(i));
										}
										jsonArray = new JSONArray(new ArrayList<>());
										jsonArray = jarray1;
										repadap = new Replies_on_group_comment_adap(Replies.this, jsonArray);
										replist.setAdapter(repadap);

									}
								}
								// Dismissed only after both parts are applied. A JSONException
								// also dismisses it and keeps what was shown before.
								progress.dismiss();
							} catch (JSONException e) {
								e.printStackTrace();
								Utility.Logg("no", e.getMessage());
								progress.dismiss();
							}
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					progress.dismiss();
				}
			}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> params = new HashMap<String, String>();

					params.put("user_id", user.getuserId());
					params.put("pid", psid + "");
					params.put("index", index + "");

					Log.e("code params", "" + params);
					return params;
				}
			};
			queue.add(jstringreq);
		}

	}

	/**
	 * Posts the reply text with the Base64 picture to insert_common_comment, naming the picture
	 * with the current time in milliseconds as a decimal string.
	 */
	public void imagevolley() {
		if (!nw.isConnectingToInternet()) {
			internetconnection(2);

		} else {
			final ProgressDialog progress1 = ProgressDialog.show(this, null, null, true);
			progress1.setContentView(R.layout.progressdialog);
			progress1.setCanceledOnTouchOutside(false);
			progress1.setCancelable(false);
			progress1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			progress1.show();

			st_imagename = String.valueOf(System.currentTimeMillis());
			// The text is read once here, so later edits do not change what getParams sends.
			cmnt = comtext.getText().toString();

			RequestQueue queue = ParseApplication.queue(this);
			// Spaces in the address are sent as %20.
			String url = (Constants.URL_new + "insert_common_comment").replace(" ", "%20");
			Utility.Logg("name", url);
			StringRequest jstring = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Utility.Logg("response", response);
					try {
						if (response.length() > 0) {
							JSONObject object = new JSONObject(response);
							// "success" clears the text, the picture and its preview, then reloads
							// from page 0 so the new reply appears. "block" shows the server's
							// message. An "error" of "deleted" closes the screen because the
							// comment is gone.
							if (object.getString("status").equalsIgnoreCase("success")) {
								Toast.makeText(Replies.this, "Upload Successfully", Toast.LENGTH_LONG).show();
								comtext.setText("");
								Constants.st_base46 = "";
								camera_img.setImageResource(R.drawable.camera40);
								index = 0;
								volleylist();

							} else if (object.getString("status").equalsIgnoreCase("block")) {
								Toast.makeText(Replies.this, object.getString("response"), Toast.LENGTH_LONG).show();
							} else if (object.getString("status").equalsIgnoreCase("error")) {
								if (object.getString("response").equalsIgnoreCase("deleted")) {
									Toast.makeText(Replies.this, "Comment Deleted by User", Toast.LENGTH_LONG).show();
									finish();
								} else if (object.getString("response").equalsIgnoreCase("user not exist")) {
									// Sets "boolean" to false in the "myref" preferences, which
									// commit writes synchronously. It then opens MainActivity,
									// clearing any activities above an existing MainActivity, and
									// closes this screen.
									edit = pref.edit();
									edit.putBoolean("boolean", false);
									edit.commit();
									Intent i = new Intent(Replies.this, MainActivity.class);
									// Closing all the Activities
									i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

									startActivity(i);
									finish();
									Toast.makeText(Replies.this, object.getString("response"), Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(Replies.this, "Something is wrong can't post comment", Toast.LENGTH_LONG).show();
								}
							} else {
								Toast.makeText(Replies.this, "Something is wrong can't post comment", Toast.LENGTH_LONG).show();
							}

						}
						// An empty response skips every branch and only closes the dialog.
						progress1.dismiss();


					} catch (Exception e) {
						// Any exception, including a missing "status" or "response" key, closes
						// the dialog and shows the general failure message.
						progress1.dismiss();
						Toast.makeText(Replies.this, "Something is wrong can't post comment", Toast.LENGTH_LONG).show();
					}

				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					progress1.dismiss();

				}
			}) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<String, String>();

					params.put("user_id", user.getuserId());
					params.put("postid", psid + "");
					params.put("posttype", "0");
					params.put("email", user.getuseremail());
					params.put("comment", cmnt);
					params.put("image", Constants.st_base46);
					params.put("imagename", st_imagename);
					Utility.Logg("img222222", params + "");
					return params;
				}
			};
			// DefaultRetryPolicy arguments: initial timeout 0 ms, one retry, backoff multiplier 1.
			jstring.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1));
			queue.add(jstring);

		}
	}

	/**
	 * Text-only twin of imagevolley, with the same endpoint and status handling but no image
	 * fields. A success leaves Constants.st_base46 untouched, because this path only runs when it
	 * holds at most one character.
	 */
	private void volleycominsert() {

		if (!nw.isConnectingToInternet()) {
			internetconnection(1);

		} else {
			final ProgressDialog progress1 = ProgressDialog.show(this, null, null, true);
			progress1.setContentView(R.layout.progressdialog);
			progress1.setCanceledOnTouchOutside(false);
			progress1.setCancelable(false);
			progress1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			progress1.show();
			String url = Constants.URL_new + "insert_common_comment";
			Utility.Logg("url", url);
			cmnt = comtext.getText().toString();
			RequestQueue queue = ParseApplication.queue(getApplicationContext());
			StringRequest jstringreq = new StringRequest(Request.Method.POST,
					url, new Response.Listener<String>() {
				@Override
				public void onResponse(String s) {
					Utility.Logg("response", s);
					// An empty response or a JSONException only closes the dialog, with no
					// message.
					if (s.length() > 0) {
						try {
							JSONObject object = new JSONObject(s);
							if (object.getString("status").equalsIgnoreCase("success")) {
								comtext.setText("");
								Toast.makeText(
										getApplicationContext(),
										"Success",
										Toast.LENGTH_SHORT).show();
								index = 0;
								volleylist();
							} else if (object.getString("status").equalsIgnoreCase("block")) {
								Toast.makeText(Replies.this, object.getString("response"), Toast.LENGTH_LONG).show();
							} else if (object.getString("status").equalsIgnoreCase("error")) {
								if (object.getString("response").equalsIgnoreCase("deleted")) {
									Toast.makeText(Replies.this, "Comment Deleted by User", Toast.LENGTH_LONG).show();
									finish();
								} else if (object.getString("response").equalsIgnoreCase("user not exist")) {
									edit = pref.edit();
									edit.putBoolean("boolean", false);
									edit.commit();
									Intent i = new Intent(Replies.this, MainActivity.class);
									// Closing all the Activities
									i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

									startActivity(i);
									finish();
									Toast.makeText(Replies.this, object.getString("response"), Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(Replies.this, "Something is wrong can't post comment", Toast.LENGTH_LONG).show();
								}
							} else {
								Toast.makeText(Replies.this, "Something is wrong can't post comment", Toast.LENGTH_LONG).show();
							}
							progress1.dismiss();
						} catch (JSONException e) {
							progress1.dismiss();
							e.printStackTrace();
						}
					} else {
						progress1.dismiss();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					progress1.dismiss();
				}
			}) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("user_id", user.getuserId());
					params.put("postid", psid + "");
					params.put("posttype", "0");
					params.put("email", user.getuseremail());
					params.put("comment", cmnt);
					Utility.Logg("img222222", params + "");
					return params;
				}
			};
			// Same retry settings as imagevolley.
			jstringreq.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1));
			queue.add(jstringreq);
		}
	}

	/**
	 * Toggles the signed-in user's like on the comment. The server answers "data" with "like" or
	 * "dislike", and the count and bulb are then updated locally from likecount.
	 */
	public void volleylike_comment() {
		progress = ProgressDialog.show(this, null, null, true);
		progress.setContentView(R.layout.progressdialog);
		progress.setCanceledOnTouchOutside(false);
		progress.setCancelable(false);
		progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		progress.show();

		RequestQueue queue = ParseApplication.queue(this);
		JSONObject jreq = new JSONObject();

		String url = Constants.URL_new + "likecomment";
		Utility.Logg("comment_like", url);

		StringRequest jstringreq = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Utility.Logg("response_prem", response.toString());
							JSONObject obj = new JSONObject(response);
							if (obj.getString("data").equals("like")) {
								// A like raises the shown count by one, for example from 3 to 4.
								likecount = likecount + 1;
								rewtext.setText(getResources().getString(R.string.like) + " (" + likecount + ")");

								rewdel.setImageResource(R.drawable.ic_bulb_filled);
								rewtext.setTextColor(getResources().getColor(R.color.like_text_color));

							} else if (obj.getString("data").equals("dislike")) {
								// The count never goes below 0. Going from 1 to 0 shows the like
								// text without a number.
								if (likecount > 0) {
									likecount = likecount - 1;
								}
								if (likecount > 0) {
									rewtext.setText(getResources().getString(R.string.like) + " (" + likecount + ")");
								} else {
									rewtext.setText(getResources().getString(R.string.like));
								}

								rewtext.setTextColor(getResources().getColor(R.color.text_lightgray));
								rewdel.setImageResource(R.drawable.ic_bulb_lightup);
							} else {
								// Any other "data" value leaves the display unchanged.
								Toast.makeText(Replies.this, "Not done", Toast.LENGTH_SHORT).show();
							}
							progress.dismiss();
						} catch (JSONException e) {
							e.printStackTrace();
							progress.dismiss();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progress.dismiss();
				Toast.makeText(Replies.this, "Network Problem",
						Toast.LENGTH_SHORT).show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", String.valueOf(psid));
				params.put("email", user.getuseremail());
				params.put("user_id", user.getuserId());
				// user_id1 and email1 identify the comment author, as stored by setData.
				params.put("user_id1", userid2);
				params.put("email1", email);
				Log.e("resultsubmit params", "" + params);
				return params;
			}
		};
		queue.add(jstringreq);

	}

	/**
	 * Asks before deleting. Only Yes sends the request, and the dialog cannot be dismissed without
	 * choosing.
	 */
	public void deletcomment() {
		AlertDialog.Builder builder = new AlertDialog.Builder(Replies.this);
		builder.setMessage("You want to delete this comment");
		builder.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						volleydeletcomment();
					}
				});
		builder.setNegativeButton("NO",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		builder.setCancelable(false);
		builder.show();

	}

	/**
	 * On status "success", shows a toast and closes the screen. Any other status keeps the screen
	 * open with a retry hint.
	 */
	public void volleydeletcomment() {
		progress = ProgressDialog.show(this, null, null, true);
		progress.setContentView(R.layout.progressdialog);
		progress.setCanceledOnTouchOutside(false);
		progress.setCancelable(false);
		progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		progress.show();
		RequestQueue queue = ParseApplication.queue(this);
		JSONObject jreq = new JSONObject();

		String url = Constants.URL_new + "delete_groupcomment";
		Utility.Logg("url", url);
		StringRequest jstringreq = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Utility.Logg("delte res", response);
							JSONObject obj = new JSONObject(response);
							if (obj.getString("status").equals("success")) {
								Toast.makeText(Replies.this, "Comment deleted",
										Toast.LENGTH_SHORT).show();
								finish();
							} else {
								Toast.makeText(Replies.this, "Try Again",
										Toast.LENGTH_SHORT).show();
							}
							progress.dismiss();
						} catch (JSONException e) {
							e.printStackTrace();
							progress.dismiss();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progress.dismiss();
				Toast.makeText(Replies.this, "Network Problem",
						Toast.LENGTH_SHORT).show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", psid + "");
				params.put("user_id", user.getuserId());
				// email here is the author uid stored by setData, while user_id is the signed-in
				// user.
				params.put("email", email);
				Log.e("code params", "" + params + "1223");
				return params;
			}
		};
		queue.add(jstringreq);

	}

	/**
	 * Shows the picture of imgid in a dialog as a TouchImageView that zooms up to 4x. The view
	 * must hold a BitmapDrawable, or the cast throws ClassCastException.
	 */
	public void imagedialog(ImageView imgid) {
		final Dialog imgdialog = new Dialog(Replies.this);
		imgdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		imgdialog.setContentView(R.layout.imagedialog1);
		imgdialog.show();
		LinearLayout imageid = (LinearLayout) imgdialog.findViewById(R.id.dialogimageid);
		final ImageView cros = (ImageView) imgdialog.findViewById(R.id.crossid);
		Bitmap bitmap = ((BitmapDrawable) imgid.getDrawable()).getBitmap();
		TouchImageView img = new TouchImageView(this);
		img.setImageBitmap(bitmap);
		img.setMaxZoom(4f);
		img.setMinimumWidth(Constants.Width);
		img.setMinimumHeight(Constants.Height);
		imageid.addView(img);
		cros.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				imgdialog.dismiss();
			}
		});
	}

	/**
	 * Offers a retry for the step that found no connection: 0 reloads the list, 1 posts text and 2
	 * posts with a picture; other values only close. The retried call checks the connection again
	 * and opens a new dialog if the device is still offline.
	 */
	public void internetconnection(final int item) {
		final Dialog internet = new Dialog(this);
		internet.requestWindowFeature(Window.FEATURE_NO_TITLE);
		internet.setContentView(R.layout.network_alert);
		internet.show();
		internet.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		ImageView cancel1 = (ImageView) internet.findViewById(R.id.iv_cancel);
		TextView refresh = (TextView) internet.findViewById(R.id.tv_refresh);
		refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				internet.dismiss();
				if (item == 0) {
					volleylist();
				} else if (item == 1) {
					volleycominsert();
				} else if (item == 2) {
					imagevolley();
				}
			}
		});
		cancel1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				internet.dismiss();
			}
		});
	}

	/**
	 * When Constants.Check_Branch_IO is set, back opens HomeActivity and closes this screen
	 * instead of returning to the previous one.
	 */
	@Override
	public void onBackPressed() {
		if (Constants.Check_Branch_IO) {
			Intent in = new Intent(Replies.this, HomeActivity.class);
			startActivity(in);
			finish();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Must run after the views are found in onCreate. createFromAsset throws if a font file is not
	 * in the assets.
	 */
	private void setTypeface() {
		Typeface typeDemi = Typeface.createFromAsset(getAssets(), "avenirnextdemibold.ttf");
		Typeface typeMedium = Typeface.createFromAsset(getAssets(),
				"avenirnextmediumCn.ttf");

		head.setTypeface(typeMedium);
		comtext.setTypeface(typeMedium);
		col.setTypeface(typeMedium);
		name.setTypeface(typeMedium);
		time.setTypeface(typeMedium);
		rep.setTypeface(typeMedium);
		rew.setTypeface(typeMedium);
		rewtext.setTypeface(typeMedium);
		tv_replies.setTypeface(typeMedium);
	}
}
