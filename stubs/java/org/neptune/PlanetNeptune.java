/*
 * Stand-in for the Neptune SDK's facade, which no registry serves: one instance holding the application
 * context and the listener that receives each fetched profile.
 */
package org.neptune;

import android.content.Context;

import java.util.List;

import unnamed.ModuleCacheEntry;

public final class PlanetNeptune {

    public interface RemoteConfigListener {
        void onRemoteConfig(List<ModuleCacheEntry> entries);
    }

    public interface ResultListener {
        void onResult(int result);
    }

    private static PlanetNeptune instance;

    public final Context c;
    public volatile RemoteConfigListener remoteConfigListener;

    private PlanetNeptune(Context context) {
        this.c = context;
    }

    public static synchronized PlanetNeptune getInstance(Context context) {
        if (instance == null) {
            instance = new PlanetNeptune(context.getApplicationContext());
        }
        return instance;
    }
}
