package com.google.android.gms.ads.formats;

import android.net.Uri;

/**
 * Stand-in for the old Google Mobile Ads native ad (play-services-ads' formats API, not served
 * by any Maven registry). No ad service runs here, so no ad is ever loaded and every asset is
 * missing.
 */
public class UnifiedNativeAd {

    public String getHeadline() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    public Image getIcon() {
        return null;
    }

    public String getPrice() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public static class Image {
        public Uri getUri() {
            return null;
        }
    }
}
