package br.com.belvenix.velotrack.app.components;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import br.com.belvenix.velotrack.app.R;
import br.com.belvenix.velotrack.app.VelotrackActivity;

/**
 * Base of the screens that load data: the activity's Handler and a progress dialog are ready once
 * onCreate has run, before the subclasses start their tasks.
 */
public class DefaultFragment extends Fragment {

	protected Handler mHandler;
	protected ProgressDialog mProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mHandler = ((VelotrackActivity) getActivity()).getHandler();

		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setMessage(getString(R.string.aguarde));
		mProgressDialog.setCancelable(false);
	}
}
