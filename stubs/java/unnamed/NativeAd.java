package unnamed;

import android.os.SystemClock;

/** Stand-in for the ad mediation SDK's native ad: its source and when it expires. */
public class NativeAd {
    public final AdSource source;
    public final long expireAt;

    public NativeAd(AdSource source, long expireMillis) {
        this.source = source;
        this.expireAt = SystemClock.elapsedRealtime() + expireMillis;
    }

    public boolean isExpired() {
        return SystemClock.elapsedRealtime() > expireAt;
    }
}
