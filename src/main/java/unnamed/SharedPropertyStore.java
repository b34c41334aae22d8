package unnamed;

import android.content.Context;

public class SharedPropertyStore extends PreferenceBase {
    /**
     * volatile ensures the double-checked getInstance never sees a partly constructed store.
     */
    private static volatile SharedPropertyStore instance;
    Context context;

    private SharedPropertyStore(Context context) {
        super(context, "shuffle.prop");
        this.context = context.getApplicationContext();

    }

    public static SharedPropertyStore getInstance(Context context) {
        if (instance == null) {
            synchronized (SharedPropertyStore.class) {
                if (instance == null) {
                    instance = new SharedPropertyStore(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the shared instance unconditionally. Anyone still holding the old reference keeps
     * using it.
     */
    public static void reset(Context context) {
        synchronized (SharedPropertyStore.class) {
            instance = new SharedPropertyStore(context.getApplicationContext());
        }
    }
}
