/*
 * Base for records that describe this client. It writes a client-info table (package, version
 * code, device id, SDK level, locale) and a display-info table (width, height, density) into a
 * RequestBuilder. It can also read the endpoint config from the app file neptune.cfg.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Locale;

/**
 * A record that carries this app and device (client info and display info, see RequestBodyWrapper).
 */
public abstract class ClientRecord extends BaseRecord {
    public final Context appContext;

    public ClientRecord(Context context, String module) {
        // Only the application context is kept, so a record that outlives an activity does not
        // hold on to it.
        this.appContext = context.getApplicationContext();
    }

    public int writeClientInfo(RequestBuilder builder) {
        // The device id is loaded once per process and then shared through the static field.
        if (DeviceIdLoader.deviceId == null) {
            new DeviceIdLoader(appContext).load();
        }
        String packageName = appContext.getPackageName();
        // All strings are created before startTable; the table holds only their offsets.
        int name = builder.createString(packageName);
        int deviceId = builder.createString(DeviceIdLoader.deviceId);
        int locale = builder.createString(Locale.getDefault().toString());
        builder.startTable(5);
        // Slots: 0 package name, 1 version code, 2 device id, 3 SDK level, 4 locale.
        builder.addOffset(4, locale, 0);
        builder.addField(3, Build.VERSION.SDK_INT);
        builder.addOffset(2, deviceId, 0);
        builder.addField(1, PackageSignature.getVersionCode(appContext, packageName));
        builder.addOffset(0, name, 0);
        return builder.endTable();
    }

    public int writeDisplayInfo(RequestBuilder builder) {
        DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
        builder.startTable(3);
        // Slots: 0 width, 1 height, 2 densityDpi; the sizes are in pixels as DisplayMetrics
        // reports them.
        builder.addField(2, metrics.densityDpi);
        builder.addField(1, metrics.heightPixels);
        builder.addField(0, metrics.widthPixels);
        return builder.endTable();
    }

    /** The endpoint config from the app file neptune.cfg; null when absent or unreadable. */
    public EndpointConfigTable loadConfig() {
        File file = appContext.getFileStreamPath("neptune.cfg");
        if (!file.exists()) {
            return null;
        }
        try {
            // A read error gives null, the same as a missing file.
            return (EndpointConfigTable) new EndpointConfigTable().init(ByteBuffer.wrap(FileContents.read(file)));
        } catch (IOException e) {
            return null;
        }
    }
}
