package unnamed;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for the ad mediation SDK's load options. Times are in ms; a source without its own
 * expiry time uses expireTime.
 */
public class LoadOptions {
    public boolean bannerEnabled, iconEnabled, requestTypeEnabled, checkFbApp;
    public long expireTime, bestWaitingTime;
    private final Map<AdSource, Long> expireTimes;

    LoadOptions(Builder b) {
        bannerEnabled = b.bannerEnabled;
        iconEnabled = b.iconEnabled;
        requestTypeEnabled = b.requestTypeEnabled;
        checkFbApp = b.checkFbApp;
        expireTime = b.expireTime;
        bestWaitingTime = b.bestWaitingTime;
        expireTimes = new EnumMap<>(b.expireTimes);
    }

    public long getExpireTime(AdSource source) {
        Long time = expireTimes.get(source);
        return time != null ? time : expireTime;
    }

    public static class Builder {
        public boolean bannerEnabled, iconEnabled, requestTypeEnabled, checkFbApp;
        public long expireTime, bestWaitingTime;
        private final Map<AdSource, Long> expireTimes = new EnumMap<>(AdSource.class);

        public Builder setExpireTime(AdSource source, long millis) {
            expireTimes.put(source, millis);
            return this;
        }

        public LoadOptions build() {
            return new LoadOptions(this);
        }
    }
}
