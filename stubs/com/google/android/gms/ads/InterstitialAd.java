/* Stand-in for the ad SDK's InterstitialAd, which is not served: the type only, as the app only declares a field of it. */
package com.google.android.gms.ads;

/**
 * Has no members, unlike the SDK's full-screen ad class.
 */
public final class InterstitialAd {
}
