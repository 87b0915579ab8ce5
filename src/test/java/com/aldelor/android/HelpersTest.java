/*
 * Checks CommonUtils' image helpers and Constants' preference helpers by calling them directly
 * under Robolectric with native graphics, so PNG encoding and decoding produce real pixels. The
 * image test writes a solid red picture to a name from CommonUtils.getFilename and compresses it
 * into Constants.imageFilePath. It then reads back only the bounds of the result and decodes the
 * Base64 copy left in Constants.st_base46. The second test goes through Constants' user-info,
 * key-value and millisecond helpers on the application context.
 */
package com.aldelor.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.util.Base64;

import com.aldelor.android.utils.CommonUtils;
import com.aldelor.android.utils.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

// CommonUtils' image helpers and Constants' helpers, through their own calls.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpersTest {

    /**
     * Writes a width-by-height bitmap filled with pure red as a quality-100 PNG to a fresh name
     * from getFilename and returns that path; the try block closes the stream before anything
     * reads the file.
     */
    static String picture(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        String path = CommonUtils.getFilename();
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return path;
    }

    /**
     * With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and allocates no
     * pixels, so sizes can be checked without loading the image.
     */
    static int[] size(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    @Test
    public void picturesAreScaledToFitAndEncodedThenCopied() throws Exception {
        String path = picture(2560, 1600);
        assertTrue(path.startsWith(Environment.getExternalStorageDirectory() + "/ImageCompApp/Images/IMG_"));
        // The result must land at whatever Constants.imageFilePath holds, so it is pointed at a
        // new name first and compressImage's return value must equal it.
        Constants.imageFilePath = CommonUtils.getFilename();
        assertEquals(Constants.imageFilePath, CommonUtils.compressImage(path));
        // A 2560x1600 picture comes out as 1280x800: the longer side is brought down to 1280 and
        // the other keeps the same ratio.
        assertArrayEquals(new int[]{1280, 800}, size(Constants.imageFilePath));
        // The Base64 copy is decoded back; the loose bounds on the centre pixel (640, 400) allow
        // small colour shifts from re-encoding while still requiring red.
        byte[] sent = Base64.decode(Constants.st_base46, Base64.DEFAULT);
        Bitmap decoded = BitmapFactory.decodeByteArray(sent, 0, sent.length);
        assertEquals(1280, decoded.getWidth());
        int pixel = decoded.getPixel(640, 400);
        assertTrue(Color.red(pixel) > 240 && Color.green(pixel) < 16 && Color.blue(pixel) < 16);

        // Tall pictures keep their side ratio; small ones keep their size.
        CommonUtils.compressImage(picture(900, 1800));
        // For 900x1800 the height is the long side: 1800 becomes 1280 and 900 × 1280 / 1800 = 640.
        assertArrayEquals(new int[]{640, 1280}, size(Constants.imageFilePath));
        CommonUtils.compressImage(picture(300, 200));
        // 300x200 is under 1280 on both sides, so its size is kept.
        assertArrayEquals(new int[]{300, 200}, size(Constants.imageFilePath));

        String copy = CommonUtils.getFilename() + ".copy";
        // copyFile must reproduce the source byte for byte; both files are read whole and
        // compared.
        CommonUtils.copyFile(new FileInputStream(path), copy);
        assertArrayEquals(Files.readAllBytes(new File(path).toPath()), Files.readAllBytes(new File(copy).toPath()));
    }

    @Test
    public void userInfoAndSettingsAreKeptInPreferences() {
        Context context = RuntimeEnvironment.getApplication();
        Constants constants = new Constants();
        // Before anything is stored, a key reads as the empty string.
        assertEquals("", constants.UserInfo(context, "name"));
        // UserInfoUp_complete stores a whole JSON object; UserInfoUp then replaces one field in it
        // while the others stay.
        constants.UserInfoUp_complete(context, "{\"name\":\"Asha Verma\",\"state\":\"Delhi\"}");
        constants.UserInfoUp(context, "state", "Punjab");
        assertEquals("Asha Verma", constants.UserInfo(context, "name"));
        assertEquals("Punjab", constants.UserInfo(context, "state"));
        // A null context yields the empty string instead of an exception.
        assertEquals("", constants.UserInfo(null, "name"));

        constants.setData(context, "lastcourse", "NDA");
        assertEquals("NDA", constants.getData(context, "lastcourse"));
        // getData also falls back to the empty string for a key that was never set.
        assertEquals("", constants.getData(context, "other"));

        // MS_to_Sec drops the fraction: 75400 ms gives 75 s, 999 ms gives 0 s, and text that is
        // not a number gives 0.
        assertEquals(75, constants.MS_to_Sec("75400"));
        assertEquals(0, constants.MS_to_Sec("999"));
        assertEquals(0, constants.MS_to_Sec("null"));
    }
}
