// Stand-in for the legacy AdMob SDK's Ad (ad service, not rebuilt).
package com.google.ads;

/**
 * Empty here, unlike AdMob's Ad, which declares loadAd, isReady and stopLoading.
 */
public interface Ad {
}
