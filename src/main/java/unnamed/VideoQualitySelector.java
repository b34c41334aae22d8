/*
 * Picks the video whose height is the highest not above the preferred quality or, if none fits,
 * the lowest height above it.
 */
package unnamed;

import java.util.List;

public final class VideoQualitySelector {

    public static VideoData selectVideoQuality(List<VideoData> videos, int preferredQuality) {
        int videoQuality = 0;
        VideoData videoData = null;
        for (VideoData data : videos) {
            int dataQuality = data.height;
            boolean qualityMatch = false;
            if (videoData == null) {
                qualityMatch = true;
            } else if (dataQuality <= preferredQuality && videoQuality > preferredQuality) {
                qualityMatch = true;
            } else if (dataQuality <= preferredQuality && dataQuality > videoQuality) {
                qualityMatch = true;
            } else if (dataQuality > preferredQuality && dataQuality < videoQuality) {
                qualityMatch = true;
            }

            if (qualityMatch) {
                videoQuality = dataQuality;
                videoData = data;
            }
        }
        Logger.log("Accepted videoData quality = " + videoQuality + "p");
        return videoData;
    }
}
