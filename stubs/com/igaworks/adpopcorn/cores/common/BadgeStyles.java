// Stand-in for IGAWorks adpopcorn (com.igaworks.adpopcorn.cores.common.BadgeStyles): the ad type label
// (text and colours by ad type, from a small table) and the text styling of the offerwall's rows.
package com.igaworks.adpopcorn.cores.common;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import com.igaworks.adpopcorn.style.StyleConfig;

public class BadgeStyles {

    public static int getLabelTextColor(int adType) {
        return Color.WHITE;
    }

    public static int getLabelBackgroundColor(int adType) {
        switch (adType) {
            case 7:
            case 23:
                return Color.parseColor("#1e88e5");
            case 16:
            case 26:
            case 27:
                return Color.parseColor("#e03131");
            case 25:
                return Color.parseColor("#7048e8");
            default:
                return StyleConfig.getInstance().getColor("OTHER_TYPE_BADGE_COLOR");
        }
    }

    public static String getLabelText(CampaignLabels labels, int adType) {
        switch (adType) {
            case 7:
            case 23:
                return labels.installLabelText;
            case 16:
            case 26:
            case 27:
                return labels.videoLabelText;
            case 25:
                return labels.gameLabelText;
            default:
                return labels.actionLabelText;
        }
    }

    /**
     * Sets text and style on a view: the size is given in base units and set in px scaled by
     * heightScale; a null typeface keeps the default font in the given style; a gravity of 0 keeps
     * the view's own.
     */
    public static void applyTextStyle(TextView view, String text, int textSize, int textStyle, int textColor,
                                      Typeface typeface, int gravity, int maxLines, TextUtils.TruncateAt ellipsize,
                                      boolean includeFontPadding, double heightScale) {
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (textSize * heightScale));
        view.setTypeface(typeface, textStyle);
        view.setTextColor(textColor);
        if (gravity != 0) {
            view.setGravity(gravity);
        }
        view.setMaxLines(maxLines);
        view.setEllipsize(ellipsize);
        view.setIncludeFontPadding(includeFontPadding);
    }
}
