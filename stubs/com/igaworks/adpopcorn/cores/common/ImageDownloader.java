// Stand-in for IGAWorks adpopcorn (com.igaworks.adpopcorn.cores.common.ImageDownloader): nothing is
// downloaded; an image the app's assets hold ("file:///android_asset/..." or a plain asset path) is set
// on the view at the given size, any other address (http and the like) shows the placeholder
// (blank when null).
package com.igaworks.adpopcorn.cores.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.igaworks.adpopcorn.cores.AssetImageLoader;

public class ImageDownloader {

    private static final String ASSET_PREFIX = "file:///android_asset/";

    public static void download(Context context, String url, ImageView view, int width, int height, Drawable placeholder) {
        Bitmap bitmap = null;
        if (url != null && url.length() != 0) {
            if (url.startsWith(ASSET_PREFIX)) {
                bitmap = AssetImageLoader.decode(context, url.substring(ASSET_PREFIX.length()));
            } else if (!url.contains("://")) {
                bitmap = AssetImageLoader.decode(context, url);
            }
        }
        if (bitmap == null) {
            view.setImageDrawable(placeholder);
            return;
        }
        if (width > 0 && height > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        view.setImageBitmap(bitmap);
    }
}
