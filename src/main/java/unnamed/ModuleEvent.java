/*
 * Public entry point for a named module's events: create fixes the upload mode once, send hands an
 * event to dispatch with the default mode and priority, and builder gives per-event options.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

/**
 * 自定义模块统计
 */
public final class ModuleEvent extends EventSender {

    /**
     * 创建自定义事件的统计模块
     *
     * @param moduleName    模块名称
     * @return {@link ModuleEvent}
     */
    public static ModuleEvent create(String moduleName) {
        if(TextUtils.isEmpty(moduleName)){
            throw new IllegalArgumentException("module name can not be empty");
        }
        // Stays AUTO when no service is available or the query fails, and the final field means it
        // cannot change for this instance later.
        int uploadMode = AlexEventHelper.UploadMode.AUTO.ordinal();
        AlexService service = AlexSdk.getService(AlexSdk.getContext());
        if (service != null) {
            try {
                uploadMode = service.getUploadMode();
            } catch (RemoteException e) {
                // ignore
            }
        }
        return new ModuleEvent(moduleName, uploadMode);
    }

    private ModuleEvent(String moduleName, int uploadMode) {
        super(moduleName, uploadMode);
    }

    public final EventBuilder builder() {
        return new EventBuilder(this);
    }

    /**
     * 发送事件，事件id为奇数
     *
     * @param event 自定义事件id
     */
    public final ModuleEvent send(int event) {
        // Mode 0 and priority 2, so the sender's default priority is used.
        dispatch(event, null, 0, 2);
        return this;
    }

    /**
     * 发送事件，事件id为奇数
     *
     * @param event 自定义事件id
     * @param params 携带参数的bundle
     */
    public final ModuleEvent send(int event, Bundle params) {
        dispatch(event, params, 0, 2);
        return this;
    }
}
