/*
 * Stand-in for the Neptune SDK's facade, which no registry serves: one instance holding the application
 * context and the listener that receives each fetched profile; sends activations.
 */
package org.neptune;

import android.content.Context;

import java.util.List;

import unnamed.Activator;
import unnamed.ModuleCacheEntry;
import unnamed.NetworkClient;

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

    /** Sends the activation record; the result of NetworkClient.execute (0 when accepted). */
    public int a(Activator activator, boolean retry) {
        return new NetworkClient(c, activator, retry).execute();
    }
}
