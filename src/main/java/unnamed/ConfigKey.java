/*
 * Tunable settings, each an int kept within a range, with a default, an optional millisecond unit
 * and an optional preference key. Boolean switches are stored as 1 or 0 within 0..1. setValue
 * quietly ignores out-of-range values and persists accepted ones only for keys that have a
 * preference key, and loadFromPreferences restores those keys from the same store. The static *At
 * methods address constants by ordinal, so the declaration order is part of their contract.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Only MAX_EVENT_COUNT_FOR_UPLOAD and APPROACH_NEXT_DAY_UPLOAD_STRATEGY_PERCENT have a preference
 * key, so only they are saved and reloaded.
 */
public enum ConfigKey {
    /**
     * 在普通使用情况下,正常上传的最大事件数目
     */
    MAX_RECORD_COUNT_FOR_UPLOADING_AT_NORMAL_USE(30, 15, 100),
    /**
     * 上传成功后的最大时间间隔（以分钟为单位）
     */
    MAX_INTERVAL_MILLISECOND_FOR_UPLOADING_SUCCESS_AT_NORMAL_USE(60, 30, 120, TimeUnit.MINUTES.toMillis(1)),
    /**
     * 上传失败后的最大时间间隔（以分钟为单位）
     */
    MAX_INTERVAL_MILLISECOND_FOR_UPLOADING_FAILURE_AT_NORMAL_USE(1, 1, 10,TimeUnit.MINUTES.toMillis(1)),
    /**
     * 清理过期事件的最大时间间隔（以天为单位）
     */
    MAX_MILLISECOND_FOR_CLEARING_OVERDUE_EVENT(8,3,8,TimeUnit.DAYS.toMillis(1)),
    /**
     * 新安装时上传的最大时间间隔（以分钟为单位）
     */
    MAX_INTERVAL_MILLISECOND_FOR_JUST_INSTALL(30, 15, 60,TimeUnit.MINUTES.toMillis(1)),
    /**
     * 所有的Activity都stop之后的最大时间间隔（以秒为单位）
     */
    MAX_INTERVAL_MILLISECOND_FOR_ALL_ACTIVITY_STOPPED(300, 60, 3600,TimeUnit.SECONDS.toMillis(1)),
    /**
     * 一次性上传的最大事件数目
     */
    MAX_EVENT_COUNT_FOR_UPLOAD(70, 30, 200, "m_e_c_f_u"),
    /**
     * 接近跨天上传策略的百分比
     */
    APPROACH_NEXT_DAY_UPLOAD_STRATEGY_PERCENT(100, 10, 100, "a_n_d_u_s_p"),
    /**
     * 强制打印日志开关
     */
    ENABLE_DEBUG_LOGGER(0, 0, 1),
    /**
     * 是否开启新安装用户的策略
     */
    ENABLE_NEW_INSTALL_STRATEGY(true),
    /**
     * 是否允许Alex SDK记录日志
     */
    ENABLE_ALEX(true),
    /** 是否允许上传地理位置信息 */
    ENABLE_UPLOAD_LOCATION_INFO(false),
    /** 是否允许埋点数据检验 */
    ENABLE_ALEX_VALIDATE(false),
    /** 是否启用Activity统计的白名单 */
    ENABLE_ACTIVITY_TRACKER_WHITE_LIST(true),
    /** 是否当进程启动时进行统计 */
    ENABLE_PROCESS_START_INNER_DOT(false),
    /** 在屏幕点亮的时候是否需要统计信息 */
    ENABLE_SCREEN_ON_INNER_DOT(false),
    /** 是否自动更新用户当前的地理位置信息 */
    ENABLE_AUTO_UPDATE_LOCATION_INFO(true),
    /** 是否统计应用使用时长 */
    ENABLE_TRACK_APP_USE_TIME(true),
    /** 是否开启统计SDK的监控 */
    ENABLE_ALEX_MONITOR(true);


    /**
     * Volatile so a value set on one thread is seen by readers on other threads.
     */
    private volatile int value;
    private long minValue;
    private long maxValue;
    /**
     * Multiplier used by getMillis; 1 for plain counts and switches.
     */
    private long unitMillis;
    private final int defaultValue;

    /**
     * Null for constants that are not persisted.
     */
    private String prefKey;

    /**
     * Set only by the boolean constructor.
     */
    boolean booleanSwitch;

    ConfigKey(boolean defaultValue) {
        this(defaultValue ? 1 : 0, 0, 1);
        booleanSwitch = true;
    }

    ConfigKey(int defaultValue, long minValue, long maxValue) {
        this(defaultValue, minValue, maxValue, 1, null);
    }

    ConfigKey(int defaultValue, long minValue, long maxValue, String prefKey) {
        this(defaultValue, minValue, maxValue, 1, prefKey);
    }

    ConfigKey(int defaultValue, long minValue, long maxValue, long unitMillis) {
        this(defaultValue, minValue, maxValue, unitMillis, null);
    }

    ConfigKey(int defaultValue, long minValue, long maxValue, long unitMillis, String prefKey) {
        this.unitMillis = unitMillis;
        this.prefKey = prefKey;
        // An out-of-range default throws here during enum initialisation, so the whole class would
        // fail to load.
        if (defaultValue < minValue || defaultValue > maxValue) {
            throw new IllegalArgumentException("default value must >= minValue, and <= maxValue, current default value is " + defaultValue + ", minValue is " + minValue + ", maxValue is " + maxValue);
        }
        this.value = defaultValue;
        this.defaultValue = defaultValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public static void loadFromPreferences() {
        final HashMap<String, ConfigKey> configKeys = new HashMap<String, ConfigKey>();
        for(ConfigKey configKey : values()){
            String prefKey = configKey.prefKey;
            // Unkeyed constants are skipped; if none had a key, the preferences would not be
            // opened at all.
            if(!TextUtils.isEmpty(prefKey)){
                configKeys.put(prefKey, configKey);
            }
        }
        if(configKeys.size() > 0){
            SharedPreferences sp = AlexSdk.getContext().getSharedPreferences("alex_th", Context.MODE_PRIVATE);
            for(Map.Entry<String, ConfigKey> entry : configKeys.entrySet()){
                String key = entry.getKey();
                ConfigKey configKey = entry.getValue();
                // Falls back to the default when nothing is stored; setValue then drops a stored
                // value outside the range.
                int value = sp.getInt(key, configKey.defaultValue);
                configKey.setValue(value);
            }
        }
    }

    public final void setValue(int value) {
        // An equal value skips the write, so reloading an unchanged stored value writes nothing
        // back.
        if (value >= minValue && value <= maxValue && value != this.value) {
            this.value = value;
            if(!TextUtils.isEmpty(prefKey)){
                // apply() writes asynchronously; the in-memory value is already updated by this
                // point.
                AlexSdk.getContext().getSharedPreferences("alex_th", Context.MODE_PRIVATE).edit().putInt(prefKey, value).apply();
            }
        }
    }

    public static void setValueAt(int index, int value) {
        ConfigKey key = lookup(index);
        if (key != null) {
            key.setValue(value);
        }
    }

    private static ConfigKey lookup(int index) {
        ConfigKey[] values = values();
        // An unknown index gives null, which the callers turn into a no-op, 0 or false.
        return index < 0 || index >= values.length ? null : values[index];
    }

    public final long getMillis() {
        // value is widened to long before multiplying; e.g.
        // MAX_MILLISECOND_FOR_CLEARING_OVERDUE_EVENT at 8 gives 8 × 86,400,000 = 691,200,000.
        return value * unitMillis;
    }

    public static long getMillisAt(int index) {
        ConfigKey key = lookup(index);
        return key == null ? 0 : key.getMillis();
    }

    public final boolean isEnabled(){
        // Only a value of exactly 1 counts as enabled.
        return value == 1;
    }

    public static boolean isEnabledAt(int index){
        ConfigKey key = lookup(index);
        return key != null && key.isEnabled();
    }
}
