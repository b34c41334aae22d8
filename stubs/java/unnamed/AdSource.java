package unnamed;

/** Stand-in for the ad mediation SDK's ad sources; a strategy names them by these names. */
public enum AdSource {
    FACEBOOK_NATIVE, ADMOB_NATIVE
}
