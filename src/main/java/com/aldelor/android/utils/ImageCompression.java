package com.aldelor.android.utils;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

// Compresses the picked image off the main thread (CommonUtils sets Constants.st_base46), then shows it.
public class ImageCompression extends AsyncTask<String, Void, String> {

    ImageView imageView;

    public ImageCompression(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    protected String doInBackground(String... strings) {
        return CommonUtils.compressImage(strings[0]);
    }

    @Override
    protected void onPostExecute(String imagePath) {
        imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
    }
}
