/*
 * Stand-in for Google Play services' Street View API (com.google.android.gms.maps), which draws the
 * panorama on devices with Google Play services only. It holds just what the app calls.
 */
package com.google.android.gms.maps;

public interface OnStreetViewPanoramaReadyCallback {

	void onStreetViewPanoramaReady(StreetViewPanorama panorama);
}
