/*
 * Shrinks a photo file so that neither side exceeds 1280 pixels, keeping its aspect ratio, and
 * turns it upright from its EXIF orientation. It then writes the result as a JPEG to the path held
 * in Constants.imageFilePath and leaves a Base64 copy in Constants.st_base46. compressImage first
 * reads only the bounds, picks a decode sample factor through calculateInSampleSize, decodes,
 * draws the result scaled onto a new bitmap, then rotates and saves it. The other helpers build a
 * timestamped image path, hide the soft keyboard and copy a stream into a file.
 */
package com.aldelor.android.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.os.Environment;
import android.util.Base64;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CommonUtils {


    private static final float maxHeight = 1280.0f;
    private static final float maxWidth = 1280.0f;

    /**
     * Starts from the smaller of the rounded height and width ratios, then raises the factor by
     * one while the pixels decoded at that factor (total divided by the factor squared) still
     * exceed twice the requested count. Example: 4000 × 3000 requested at 1280 × 960 gives
     * round(3.125) = 3 for both ratios; 12,000,000 / 9 ≈ 1,333,333 is under the cap of 2,457,600,
     * so 3 is returned. An image no larger than the request gives 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round(((float) height) / ((float) reqHeight));
            int widthRatio = Math.round(((float) width) / ((float) reqWidth));
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        float totalPixels = width * height;
        float totalReqPixelsCap = reqWidth * reqHeight * 2;
        // Keep halving the decode size until it fits within twice the requested pixel count
        while (totalPixels / (float) (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }
        return inSampleSize;
    }

    public static String compressImage(String imagePath) {

        Bitmap scaledBitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and returns
        // null, so no pixel memory is used yet.
        options.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(imagePath, options);

        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;
        Utility.Logg("actualheight", actualHeight + " " + actualWidth);
        float imgRatio = (float) actualWidth / (float) actualHeight;

        int reqHeight = actualHeight, reqWidth = actualWidth;

        // The longer side is fitted to 1280 and the other side is scaled by the same factor. For
        // example, 4000 × 3000 becomes 1280 × 960, 3000 × 4000 becomes 960 × 1280 and 2000 × 2000
        // becomes 1280 × 1280. Images already inside the box keep their size.
        if (actualHeight > maxHeight || actualWidth > maxWidth) {

            if (imgRatio < 1.0f) {

                reqHeight = (int) maxHeight;
                reqWidth = (int) ((maxHeight / (float) actualHeight) * (float) actualWidth);

            } else if (imgRatio > 1.0f) {

                reqWidth = (int) maxWidth;
                reqHeight = (int) ((maxWidth / (float) actualWidth) * (float) actualHeight);

            } else {

                reqHeight = (int) maxHeight;
                reqWidth = (int) maxWidth;
            }
        }

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];


        try {
            bmp = BitmapFactory.decodeFile(imagePath, options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();

        }


        try {
            scaledBitmap = Bitmap.createBitmap(reqWidth, reqHeight, Bitmap.Config.RGB_565);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();

        }

        // Out of memory: nothing is drawn, and the file stays as it is.
        if (bmp == null || scaledBitmap == null) {
            return imagePath;
        }

        // After the real decode, outWidth and outHeight hold the sampled bitmap's size, so these
        // ratios stretch it to exactly reqWidth × reqHeight; a 2000-pixel-wide decode with a 1280
        // target gives ratioX 0.64.
        float ratioX = reqWidth / (float) options.outWidth;
        float ratioY = reqHeight / (float) options.outHeight;
        float middleX = reqWidth / 2.0f;
        float middleY = reqHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        // Scaling about the canvas centre, with the bitmap drawn centred on that same point, makes
        // the scaled image cover the whole target.
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));


        if (bmp != null) {
            bmp.recycle();
        }

        ExifInterface exif;
        try {
            exif = new ExifInterface(imagePath);
            // Only 90, 180 and 270 rotations are applied; any other value, including a missing
            // tag, keeps the identity matrix. If reading the tag fails, the bitmap is saved
            // unrotated.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);

            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        FileOutputStream out = null;


        String filename = Constants.imageFilePath;

        try {
            out = new FileOutputStream(filename);


            // The file gets quality 80, while the Base64 text is encoded from a separate
            // quality-100 compression, so the two hold different bytes. On an IOException,
            // st_base46 keeps its old value but the path is still returned.
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] byteArrayImage = baos.toByteArray();

            String encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
            Constants.st_base46 = encodedImage;


            Utility.Logg("base64", Constants.st_base46);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return filename;

    }


    /**
     * Creates the folder when absent and names the file after the current time in milliseconds, so
     * two calls within one millisecond return the same path.
     */
    public static String getFilename() {
        File file = new File(Environment.getExternalStorageDirectory() + "/ImageCompApp/Images");
        if (!file.exists()) {
            file.mkdirs();
        }
        String fileName = "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        return file.getAbsolutePath() + "/" + fileName;
    }


    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        // Failures are ignored, for example when no view has focus and getCurrentFocus returns
        // null.
        try {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.getWindow().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ignored) {
        }
    }

    /**
     * Copies in 1 KB chunks until read returns zero or less and overwrites any file at outpath. It
     * closes the caller's input stream too, and any IOException still reaches the caller.
     */
    public static void copyFile(InputStream in, String outpath) throws IOException {
        OutputStream out = null;

        try {
            out = new FileOutputStream(outpath);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            if (out != null) {
                out.close();
            }
        }

    }

}
