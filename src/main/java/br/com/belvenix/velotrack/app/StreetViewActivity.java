/*
 * Shows a Street View panorama at a point passed in the coordenadas extra. onCreate asks the
 * fragment for its panorama asynchronously and parses the coordinates into two fields. The ready
 * callback then moves the panorama to that point. Without the extra, both fields stay 0.0, so the
 * position is latitude 0, longitude 0.
 */
package br.com.belvenix.velotrack.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import br.com.belvenix.velotrack.app.util.Serializador;

import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.StreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;

public class StreetViewActivity extends AppCompatActivity implements OnStreetViewPanoramaReadyCallback {

    private double mLatitude;
    private double mLongitude;
    private Serializador<LatLng> coordenadasSerializador = new Serializador<>();
    StreetViewPanorama streetView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.street_view_activity);

        StreetViewPanoramaFragment streetViewPanoramaFragment =
                (StreetViewPanoramaFragment)getFragmentManager()
                        .findFragmentById(R.id.g_map_street);
        streetViewPanoramaFragment.getStreetViewPanoramaAsync(this);


        if(getIntent().hasExtra("coordenadas")){
            String coordenadasString = getIntent().getStringExtra("coordenadas");
            // The string is comma-separated and its first part is ignored: for "x,-23.5,-46.6" the
            // latitude is -23.5 and the longitude -46.6, and fewer than three parts throws an
            // index error.
            String[] coordenadas = coordenadasString.split(",");
            mLatitude  = Double.parseDouble(coordenadas[1]);
            mLongitude = Double.parseDouble(coordenadas[2]);
            Log.d("Coordenadas",coordenadasString);


        }
    }

    @Override
    public void onStreetViewPanoramaReady(StreetViewPanorama streetViewPanorama) {
        streetView = streetViewPanorama;
        streetView.setPosition(new LatLng(mLatitude,mLongitude));
    }
}
