package br.com.belvenix.velotrack.app.util;

import android.os.AsyncTask;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import br.com.belvenix.velotrack.app.R;
import br.com.belvenix.velotrack.app.VelotrackActivity;

/**
 * Applies the app's look to an activity: the logo on its action bar, set through the activity's
 * Handler on the main thread.
 */
public class TaskCustomizador extends AsyncTask<VelotrackActivity, Void, Void> {

	@Override
	protected Void doInBackground(VelotrackActivity... params) {

		final VelotrackActivity activity = params[0];

		activity.getHandler().post(new Runnable() {

			@Override
			public void run() {
				ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
				if (actionBar != null) {
					actionBar.setLogo(R.drawable.logo);
					actionBar.setDisplayShowHomeEnabled(true);
					actionBar.setDisplayUseLogoEnabled(true);
				}
			}
		});

		return null;
	}
}
