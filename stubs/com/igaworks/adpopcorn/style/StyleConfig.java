// Stand-in for IGAWorks adpopcorn (com.igaworks.adpopcorn.style.StyleConfig): the offerwall's colours,
// by name, from a small table.
package com.igaworks.adpopcorn.style;

import android.graphics.Color;

import java.util.HashMap;

public class StyleConfig {

    private static StyleConfig instance;
    private final HashMap<String, String> colors = new HashMap<String, String>();

    private StyleConfig() {
        colors.put("OFFERWALL_THEME_COLOR", "#1e88e5");
        colors.put("OTHER_TYPE_BADGE_COLOR", "#f59f00");
        colors.put("REWARD_VIEW_LINE_COLOR", "#1e88e5");
        colors.put("REWARD_VIEW_TEXT_COLOR", "#1e88e5");
        colors.put("REWARD_VIEW_CHECKED_TEXT_COLOR", "#ffffff");
        colors.put("COMING_SOON_BADGE_LINE_COLOR", "#adb5bd");
        colors.put("COMING_SOON_BADGE_TEXT_COLOR", "#868e96");
    }

    public static synchronized StyleConfig getInstance() {
        if (instance == null) {
            instance = new StyleConfig();
        }
        return instance;
    }

    /** The colour of that name as "#rrggbb"; an unknown name throws IllegalArgumentException. */
    public String getColorString(String name) {
        String color = colors.get(name);
        if (color == null) {
            throw new IllegalArgumentException("unknown colour " + name);
        }
        return color;
    }

    public int getColor(String name) {
        return Color.parseColor(getColorString(name));
    }
}
