package com.torbenex.alerthandler;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class YouTubePlayerHandler {
    /**
     * With autoplay the video opens in the YouTube app (vnd.youtube: and its id), which plays it
     * at once; without, the URL opens in a viewer and waits for a tap.
     */
    public static void PlayYouTubeVideo(Activity aActivity, String aUrl, boolean aAutoplay)
    {
        Uri uri = Uri.parse(aUrl);
        if (aAutoplay)
        {
            String videoId = uri.getQueryParameter("v");
            // Links without a v parameter use their last path segment as the id: ".../abc" gives
            // "abc", while "watch?v=abc" gives "abc" through v.
            if (videoId == null)
                videoId = uri.getLastPathSegment();
            uri = Uri.parse("vnd.youtube:" + videoId);
        }
        // Without autoplay the original URL is passed on unchanged.
        UtilityHandler.safedk_Activity_startActivity(aActivity, new Intent(Intent.ACTION_VIEW, uri));
    }
}
