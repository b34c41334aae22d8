package unnamed;

/** Stand-in for the ad mediation SDK's load listener (the SDK is not served). */
public interface AdEventListener2 {
    void onAdLoaded(NativeAd ad);
    void onAdFailed();
}
