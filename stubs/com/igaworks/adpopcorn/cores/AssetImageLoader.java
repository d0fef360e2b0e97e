// Stand-in for IGAWorks adpopcorn (com.igaworks.adpopcorn.cores.AssetImageLoader): sets an image read
// from the app's assets on a view; an image the assets do not hold leaves the view blank.
package com.igaworks.adpopcorn.cores;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class AssetImageLoader {

    private static final HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

    /** Sets the asset at path on view; with useCache the decoded image is kept for later calls. */
    public static void loadImage(Context context, String path, ImageView view, boolean useCache) {
        Bitmap bitmap = useCache ? cache.get(path) : null;
        if (bitmap == null) {
            bitmap = decode(context, path);
            if (useCache && bitmap != null) {
                cache.put(path, bitmap);
            }
        }
        view.setImageBitmap(bitmap);
    }

    /** The asset at path as a bitmap, or null when the assets do not hold it. */
    public static Bitmap decode(Context context, String path) {
        InputStream in = null;
        try {
            in = context.getAssets().open(path);
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.w("AssetImageLoader", "no asset " + path);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
