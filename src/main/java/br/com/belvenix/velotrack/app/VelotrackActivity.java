package br.com.belvenix.velotrack.app;

import android.os.Handler;

/**
 * An activity whose main-thread Handler fragments and background tasks post their UI work to.
 */
public interface VelotrackActivity {

	public Handler getHandler();
}
