/*
 * Carries the ad image URL that a load listener's onLoaded receives.
 */
package com.quavivik.dsp.views.innerpage;

public class InnerPageImage {
    private String imageUrl;

    public InnerPageImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
