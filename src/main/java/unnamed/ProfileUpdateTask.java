/*
 * Asks the server for the remote config of a list of modules and stores what comes back. writeTo
 * encodes client and display info, the saved token and, for each module, the last remote version.
 * parseBuffer checks the result code and hands the module list to saveProfile, which writes the
 * token, intervals, versions and items that the next request and ConfigCache read. getKey picks
 * the endpoint, and writeExtra appends a package checksum and signature hash. A registered remote
 * config listener also gets a snapshot of every module's items.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

import org.neptune.NeptuneEndPoint;
import org.neptune.PlanetNeptune;

public final class ProfileUpdateTask extends ClientRecord {

    private List<String> moduleNames;

    public ProfileUpdateTask(Context context, List<String> moduleNames) {
        super(context, "core");
        this.moduleNames = moduleNames;
    }

    /**
     * Field slot 20 holds the endpoint and slot 22 the instance count; a zero offset means the
     * field is absent and its default applies. With more than one instance, TextFormatter fills
     * the endpoint's placeholder; a count of 3 selects one of servers 1 to 3. Without a config
     * table, the NeptuneEndPoint constants are used the same way.
     */
    @Override
    public final String getKey() {
        String formatted;
        EndpointConfigTable config = loadConfig();
        if (config != null) {
            int offset = config.offset(20);
            String endpoint = offset != 0 ? config.string(offset + config.bbPos) : null;
            offset = config.offset(22);
            int instanceCount = offset != 0 ? config.bb.getInt(offset + config.bbPos) : 0;
            if (instanceCount > 1) {
                formatted = TextFormatter.formatRandomized(endpoint, instanceCount) + config.path();
            } else {
                formatted = endpoint + config.path();
            }
        } else {
            formatted = TextFormatter.formatRandomized(NeptuneEndPoint.serverUrlFormat, NeptuneEndPoint.serverCount)
                    + NeptuneEndPoint.profilePath;
        }
        return formatted;
    }

    @Override
    public final byte getTypeCode() {
        return 91;
    }

    @Override
    public final boolean writeTo(RequestBuilder requestBuilder) {
        int modulesVector = 0;
        if (DebugFlags.enabled) {
            Log.i("UPM", "start request update profile");
        }
        int clientInfo = writeClientInfo(requestBuilder);
        int displayInfo = writeDisplayInfo(requestBuilder);
        // The token saved by the last saveProfile; null before any has run.
        String token = SharedPrefs.getString(this.appContext, "neptune", "rc_token", null);
        int emptyTable = EmptyTableWriter.writeEmptyTable(requestBuilder);
        int[] moduleOffsets = new int[this.moduleNames.size()];
        int index = 0;
        // Each module name string and request table are created before the vector and root table
        // that refer to them. A module never answered sends version 0.
        while (index < moduleOffsets.length) {
            String moduleName = this.moduleNames.get(index);
            long remoteVersion = SharedPrefs.getLong(this.appContext, ConfigCache.getConfigFileName(),
                    ConfigKeys.buildKey("remote_m_vc", moduleName), 0L);
            index++;
            moduleOffsets[index - 1] = ModuleRequestBuilder.createModuleRequest(requestBuilder,
                    requestBuilder.createString(moduleName), remoteVersion);
        }
        // An empty module list leaves modulesVector at 0 instead of building an empty vector.
        if (moduleOffsets.length > 0) {
            modulesVector = ModuleVectorBuilder.createModulesVector(requestBuilder, moduleOffsets);
        }
        requestBuilder.finish(RequestTable.createRequestTable(requestBuilder, clientInfo, displayInfo,
                emptyTable,
                ModuleVectorBuilder.createProfileRequest(requestBuilder, requestBuilder.createString(token), modulesVector)));
        PlanetNeptune.getInstance(this.appContext);
        return true;
    }

    @Override
    public final boolean parseBuffer(ByteBuffer byteBuffer) {
        int offset;
        boolean parsed = false;
        ResponseTable response = ResponseTable.fromBuffer(byteBuffer);
        offset = response.offset(6);
        // A missing result field reads as 0 and is therefore handled as success.
        int result = offset != 0 ? response.bb.getInt(offset + response.bbPos) : 0;
        if (DebugFlags.enabled) {
            StringBuilder message = new StringBuilder().append("[Server #");
            offset = response.offset(4);
            message.append(offset != 0 ? response.string(offset + response.bbPos) : null)
                    .append("] Result = ").append(result).append(", Message = ");
            offset = response.offset(8);
            Log.i("UPM", message.append(offset != 0 ? response.string(offset + response.bbPos) : null).append(", ")
                    .append(this.moduleNames).toString());
        }
        if (result == 12) {
            Log.e("WARN!!!", "AppId Error, Please reconfirm");
        }
        PlanetNeptune.getInstance(this.appContext);
        // Only result 0, with flag field 10 equal to 1 and a module list present in slot 12, saves
        // anything and returns true.
        if (result == 0) {
            offset = response.offset(10);
            byte hasProfile = offset != 0 ? response.bb.get(offset + response.bbPos) : 0;
            if (hasProfile == 1) {
                ModuleListTable moduleListTable = new ModuleListTable();
                offset = response.offset(12);
                if ((offset != 0 ? response.readTable(moduleListTable, offset) : null) != null) {
                    saveProfile(moduleListTable);
                    parsed = true;
                }
            }
        }
        return parsed;
    }

    @Override
    public final int getFormatVersion() {
        return 5;
    }

    @Override
    public final void writeExtra(ByteWriter byteWriter) {
        try {
            CRC32 crc32 = new CRC32();
            // CRC32 of the package name bytes in the platform charset, written as an int ahead of
            // the signature hash; an IOException silently drops the rest.
            crc32.update(this.appContext.getPackageName().getBytes());
            byteWriter.writeInt((int) crc32.getValue());
            byteWriter.writeInt(PackageSignature.getHash(this.appContext));
        } catch (IOException e) {
        }
    }

    private void saveProfile(ModuleListTable moduleListTable) {
        int offset = moduleListTable.offset(4);
        // The token is replaced even when the reply omits it, leaving null.
        String token = offset != 0 ? moduleListTable.string(offset + moduleListTable.bbPos) : null;
        SharedPrefs.putString(this.appContext, "neptune", "rc_token", token);
        int moduleCount = moduleListTable.modulesLength();
        for (int i = 0; i < moduleCount; i++) {
            ModuleTable module = moduleListTable.modules(i);
            String moduleName = module.name();
            offset = module.offset(6);
            long remoteVersion = offset != 0 ? module.bb.getLong(offset + module.bbPos) : 0L;
            // Modules with empty names are skipped here, but cacheProfile still reports them.
            if (TextUtils.isEmpty(moduleName)) {
                if (DebugFlags.enabled) {
                    Log.i("UPM", "parse response: find Empty moduleName ! moduleName=[" + moduleName + "]");
                }
            } else {
                offset = module.offset(8);
                int interval = offset != 0 ? module.bb.getInt(offset + module.bbPos) : 0;
                // Written only when it differs from the stored interval, whose default is 1800; a
                // reply without an interval reads 0 and so overwrites it.
                if (interval != ConfigKeys.getUpdateInterval(this.appContext, moduleName)) {
                    SharedPrefs.putInt(this.appContext, ConfigCache.getConfigFileName(),
                            ConfigKeys.buildKey("rc_intv", moduleName), interval);
                }
                // Response time and remote version are saved so that the next writeTo reports this
                // version.
                SharedPrefs.putLong(this.appContext, ConfigCache.getConfigFileName(),
                        ConfigKeys.buildKey("module_la_resp", moduleName), System.currentTimeMillis());
                SharedPrefs.putLong(this.appContext, ConfigCache.getConfigFileName(),
                        ConfigKeys.buildKey("remote_m_vc", moduleName), remoteVersion);
                int itemCount = module.itemsLength();
                for (int j = 0; j < itemCount; j++) {
                    ModuleDataTable item = module.items(j);
                    if (!TextUtils.isEmpty(moduleName) && item != null) {
                        String key = item.key();
                        String value = item.value();
                        int action = 0;
                        try {
                            offset = item.offset(8);
                            // An absent or non-numeric action leaves 0, which falls to the default
                            // case and stores the value.
                            action = Integer.parseInt(offset != 0 ? item.string(offset + item.bbPos) : null);
                        } catch (Exception e) {
                        }
                        // -1 keeps the value in memory, 1 removes it, anything else stores it
                        switch (action) {
                            case -1:
                                ConfigCache.putValue(moduleName, key, value);
                                break;
                            case 1:
                                SharedPrefs.remove(this.appContext, ConfigCache.getConfigFileName(), key);
                                break;
                            default:
                                // Stored under the bare key, shared across modules, which is where
                                // ConfigCache looks.
                                SharedPrefs.putString(this.appContext, ConfigCache.getConfigFileName(), key, value);
                                break;
                        }
                    }
                }
                if (DebugFlags.enabled) {
                    Log.i("UPM", "update profile success. module name is " + moduleName + ", update data size is " + itemCount);
                }
            }
        }
        // Runs only when at least one module came back.
        if (moduleCount > 0) {
            cacheProfile(moduleListTable);
        }
    }

    private void cacheProfile(ModuleListTable moduleListTable) {
        // Reports every module and item as received, including removed items and empty module
        // names, not the filtered result of saveProfile.
        if (PlanetNeptune.getInstance(this.appContext).remoteConfigListener != null) {
            List<ModuleCacheEntry> entries = new ArrayList<>();
            for (int i = 0; i < moduleListTable.modulesLength(); i++) {
                ModuleTable module = moduleListTable.modules(i);
                ModuleCacheEntry moduleCacheEntry = new ModuleCacheEntry(module.name());
                int itemCount = module.itemsLength();
                for (int j = 0; j < itemCount; j++) {
                    ModuleDataTable item = module.items(j);
                    moduleCacheEntry.values.put(item.key(), item.value());
                }
                entries.add(moduleCacheEntry);
            }
            PlanetNeptune.getInstance(this.appContext).remoteConfigListener.onRemoteConfig(entries);
        }
    }
}
