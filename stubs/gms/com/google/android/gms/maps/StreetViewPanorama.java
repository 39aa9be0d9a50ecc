/*
 * Stand-in for Google Play services' Street View API (com.google.android.gms.maps): no panorama is
 * drawn; the position it is given is kept so that it can be read back.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class StreetViewPanorama {

	private LatLng mPosicao;

	public void setPosition(LatLng posicao) {
		mPosicao = posicao;
	}

	public LatLng getPosition() {
		return mPosicao;
	}
}
