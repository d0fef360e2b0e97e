// Stand-in for IGAWorks adpopcorn (com.igaworks.adpopcorn.cores.common.ScreenMetrics): the scales from
// the offerwall's base units to screen px; here the base units are px (every scale is 1.0).
package com.igaworks.adpopcorn.cores.common;

public class ScreenMetrics {

    private static final double SCALE = 1.0;

    public static double getWidthScale() {
        return SCALE;
    }

    public static double getHeightScale() {
        return SCALE;
    }

    public static double getTabletWidthScale() {
        return SCALE;
    }

    public static double getTabletHeightScale() {
        return SCALE;
    }
}
