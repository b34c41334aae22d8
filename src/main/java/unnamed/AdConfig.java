/*
 * Holds an ad slot's format number; callers set and read the field directly.
 */
package unnamed;

/**
 * The settings of an ad slot; format is the ad format handed on with its requests.
 */
public class AdConfig {
    public int format;
}
