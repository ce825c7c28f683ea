package com.quavavo.drums;

/**
 * Implemented by the activity that hosts DrawView, which calls it on every draw.
 */
interface MyAdListener {
    void showBannerAd();
}
