// Stand-in for Google Cast (a Cast device + Google Play services): the cast (route) button in a
// menu. Without a media router there is no device picker behind it; the item stays as the menu
// defines it.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

public class CastButtonFactory {

    private CastButtonFactory() {
    }

    /**
     * Returns the menu's item with that id (null when the menu has none).
     */
    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuResourceId) {
        return menu.findItem(menuResourceId);
    }
}
