/*
 * Holds one public constant named for a YouTube API key.
 */
package utils;

public class YoutubeConfig {

    public static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";


}
