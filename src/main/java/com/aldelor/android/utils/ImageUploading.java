/*
 * Builds a bottom sheet with Camera and Gallery choices for an activity. Each choice dismisses the
 * sheet and starts an activity for a result, so the picture comes back to the activity and not to
 * this class. createBottomSheetDialog must run before showOptionBottomSheetDialog.
 */
package com.aldelor.android.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldelor.android.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;

// Camera / Gallery choice; the activity's onActivityResult handles 1002 (photo written to
// Constants.imageFilePath) and 1003 (picked image) and shows the result in its image view.
public class ImageUploading {

    private static final int REQUEST_CODE_CLICK_IMAGE = 1002;
    private static final int REQUEST_CODE_GALLERY_IMAGE = 1003;

    Activity activity;
    ImageView imageView;
    /**
     * This is null until createBottomSheetDialog runs.
     */
    BottomSheetDialog bottomSheetDialog;

    public ImageUploading(Activity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    public void createBottomSheetDialog() {
        // The sheet is inflated with no parent, because setContentView attaches it later.
        View view = activity.getLayoutInflater().inflate(R.layout.image_option_bottom_sheet, null);
        TextView tv_camera = (TextView) view.findViewById(R.id.tv_camera);
        TextView tv_gallery = (TextView) view.findViewById(R.id.tv_gallery);
        tv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listeners refer to the dialog, which is assigned only after they are set.
                // This works because a click can only come once the sheet is showing.
                bottomSheetDialog.dismiss();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // EXTRA_OUTPUT makes the camera write the full-size photo to that file instead of
                // returning a thumbnail.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constants.imageFilePath)));
                activity.startActivityForResult(intent, REQUEST_CODE_CLICK_IMAGE);
            }
        });
        tv_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_PICK);
                // The MIME wildcard lets the picker offer images of any format.
                intent.setType("image/*");
                activity.startActivityForResult(intent, REQUEST_CODE_GALLERY_IMAGE);
            }
        });
        bottomSheetDialog = new BottomSheetDialog(activity);
        bottomSheetDialog.setContentView(view);
    }

    /**
     * This throws a NullPointerException if createBottomSheetDialog has not been called first.
     */
    public void showOptionBottomSheetDialog() {
        bottomSheetDialog.show();
    }
}
