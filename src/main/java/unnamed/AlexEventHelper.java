/*
 * Caller-side helpers: applyConfig turns a boolean into 1 or 0 for AlexSdk.updateConfig,
 * UploadMode's ordinals serve as the upload-mode numbers, and JsonBundleCallback answers a
 * callback by copying a Bundle that the subclass fills into the incoming Bundle as strings.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.List;

import org.json.JSONArray;

public final class AlexEventHelper {

    public static void applyConfig(ConfigKey key, boolean value) {
        AlexSdk.updateConfig(key, value ? 1 : 0);
    }

    /**
     * The ordinal is used as the mode value, so AUTO is 0 and EXPLICIT_ONLY is 1; reordering the
     * constants changes those numbers.
     */
    public enum UploadMode {
        AUTO, EXPLICIT_ONLY
    }

    /**
     * 通过一个bundle参数来生成服务端的json对象
     */
    public abstract static class JsonBundleCallback extends AlexCallback.Stub {

        @Override
        public final void onCallback(Bundle bundle) throws RemoteException {
            Bundle source = new Bundle();
            fillBundle(source);
            // List values become a JSON array string; other values are copied with String.valueOf
            // only when ParamValidator accepts them, otherwise they are dropped.
            for (String key : source.keySet()) {
                Object value = source.get(key);
                if (value instanceof List) {
                    List<String> array = source.getStringArrayList(key);
                    JSONArray jsonArray = new JSONArray();
                    // Null items are left out of the array; an item of 600 chars is kept but
                    // reported, while one of 2000 chars is replaced by "AA_error_code_2_2000".
                    for (int i = 0; i < array.size(); ++i) {
                        String item = array.get(i);
                        boolean isLegalItem;
                        if (item == null) {
                            isLegalItem = false;
                        } else {
                            int length = item.length();
                            // 数组元素过长时上报错误码，并以错误码替换该元素
                            if (length > 1024) {
                                ErrorLogger.report(2);
                                array.set(i, "AA_error_code_2_" + length);
                            } else if (length > 512){
                                ErrorLogger.report(1);
                            }
                            isLegalItem = true;
                        }
                        if(isLegalItem){
                            jsonArray.put(array.get(i));
                        }
                    }
                    bundle.putString(key, jsonArray.toString());
                } else if (ParamValidator.isValid(key, value, bundle)) {
                    bundle.putString(key, String.valueOf(value));
                }
            }
        }

        public abstract void fillBundle(Bundle params);
    }
}
