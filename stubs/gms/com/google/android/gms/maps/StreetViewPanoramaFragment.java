/*
 * Stand-in for Google Play services' Street View API (com.google.android.gms.maps): a plain framework
 * fragment, inflated by <fragment android:name=...>, that shows an empty view in place of the
 * panorama and hands its StreetViewPanorama to the callback once the caller's onCreate is done.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class StreetViewPanoramaFragment extends Fragment {

	private final StreetViewPanorama mPanorama = new StreetViewPanorama();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new View(inflater.getContext());
	}

	public void getStreetViewPanoramaAsync(final OnStreetViewPanoramaReadyCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				callback.onStreetViewPanoramaReady(mPanorama);
			}
		});
	}
}
