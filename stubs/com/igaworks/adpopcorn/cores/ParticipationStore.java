// Stand-in for IGAWorks adpopcorn (com.igaworks.adpopcorn.cores.ParticipationStore): participation
// flags kept in the app's SharedPreferences, one preferences file per store name (e.g. "participateFlag"),
// one boolean per campaign key.
package com.igaworks.adpopcorn.cores;

import android.content.Context;

public class ParticipationStore {

    private static ParticipationStore instance;

    public static synchronized ParticipationStore getInstance() {
        if (instance == null) {
            instance = new ParticipationStore();
        }
        return instance;
    }

    public boolean getBoolean(Context context, String storeName, String key, boolean defaultValue) {
        return context.getSharedPreferences(storeName, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }
}
