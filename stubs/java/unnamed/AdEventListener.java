package unnamed;

/** Stand-in for the ad mediation SDK's load listener (the SDK is not served). */
public interface AdEventListener {
    void onAdLoaded(NativeAd ad);
    void onAdFailed();
}
