/*
 * Bitmap helpers: fetch and decode an image from a URL, decode from a file or bytes, encode to PNG
 * bytes, and decode resources or files scaled down by a power of two. The two sampled decoders
 * first run a bounds-only pass that stores the image size in Options without allocating pixels.
 * They pass those Options to calculateInSampleSize and then decode again with the chosen sample
 * size. The URL, file and byte helpers return null on failure.
 */
package com.eldevex.inhouselib.Helpers;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtility {
    private static final String TAG = "ImageUtility";

    /**
     * Only IOException is caught; a malformed URL string is an IOException too, so it also returns
     * null. decodeStream itself returns null for data that is not an image.
     */
    public static Bitmap GetBitmap_From_URL(String URL) {
        try {
            URL url = new URL(URL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            // The stream is closed and the connection released even when decoding fails.
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            } finally {
                connection.disconnect();
            }
        }
        catch (IOException e) {
            Log.e(TAG, e.toString());
            return null;
        }
    }

    public static Bitmap GetBitmapFromFile(String FileName) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Leaving this false makes decodeFile return the full-size bitmap.
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(FileName, options);
        }
        catch (Exception ex) {
            return null;
        }
    }

    public static byte[] GetBytes_From_Bitmap(Bitmap bmp) {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 is ignored. A null bmp throws inside the
            // try and gives null.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
            return stream.toByteArray();
        }
        catch(Exception ex) {
            Log.e(TAG , ex.toString());
            return null;
        }
    }

    public static Bitmap GetBitmap_From_Bytes(byte[] byteArray) {
        try {
            // A null array throws on .length inside the try, which gives null.
            return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        }
        catch(Exception ex) {
            Log.e(TAG , ex.toString());
            return null;
        }
    }

    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight)
    {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With this flag set, the first decodeResource only fills outWidth and outHeight and
        // returns no bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Must be cleared before the second pass, or that pass would also return no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight)
    {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds-only pass on the file, mirroring the resource version above.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Doubles the sample size while both halved dimensions, divided by it, still exceed the
     * request. Example: a 4000x3000 image with a request of 1000x750 gives halves of 2000x1500.
     * With a size of 1, 1500>750 and 2000>1000, so it becomes 2. Then 1500/2=750 is not above 750,
     * so the loop stops and 2 is returned, decoding at 2000x1500.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image already within the requested size keeps sample size 1.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
