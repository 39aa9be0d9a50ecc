package br.com.belvenix.velotrack.app.components;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import br.com.belvenix.velotrack.app.R;
import br.com.belvenix.velotrack.app.VelotrackActivity;

/**
 * Base of the screens that load data: the activity's Handler, a progress dialog and the application
 * context are ready once onCreate has run, before the subclasses start their tasks. The tasks use
 * that context, since getActivity() is null once the user has left the screen.
 */
public class DefaultFragment extends Fragment {

	protected Handler mHandler;
	protected ProgressDialog mProgressDialog;
	protected Context mContexto;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mHandler = ((VelotrackActivity) getActivity()).getHandler();
		mContexto = getActivity().getApplicationContext();

		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setMessage(getString(R.string.aguarde));
		mProgressDialog.setCancelable(false);
	}
}
