/*
 * Shows an ImagePopup in a bare Robolectric activity with a title, a 200×120 solid blue bitmap and
 * true for the fourth argument. It prints what the title, image and go button show, then clicks go
 * and then X. Both listeners append to one list, so the final check proves that each button ran
 * its own listener and that they ran in click order.
 */
package com.calrerix.filecast11.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrerix.filecast11.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Example (run on request: mvn -q test -Dtest=ImagePopupExample): the image popup with a title, a
 * bitmap and the go button; clicking go and X runs the listeners given to it.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePopupExample {

    @Test
    public void popupWithGoButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap image = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        final List<String> clicks = new ArrayList<String>();

        // The last two lambdas are the go and close listeners, in that order.
        ImagePopup popup = new ImagePopup(activity, "새 영상이 올라왔습니다", image, true,
                v -> clicks.add("go"), v -> clicks.add("close"));
        popup.show();

        Button go = popup.findViewById(R.id.btn_go);
        ImageView picture = popup.findViewById(R.id.popimgview);
        System.out.println("title:  " + ((TextView) popup.findViewById(R.id.pop_title)).getText());
        // Prints none when the image view holds no drawable, otherwise that drawable's intrinsic
        // width.
        System.out.println("image:  " + (picture.getDrawable() == null ? "none" : picture.getDrawable().getIntrinsicWidth() + " px wide"));
        System.out.println("go:     [" + go.getText() + "] " + (go.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        go.performClick();
        popup.findViewById(R.id.btn_x).performClick();
        System.out.println("clicks: " + clicks);
        assertEquals("[go, close]", clicks.toString());
    }
}
