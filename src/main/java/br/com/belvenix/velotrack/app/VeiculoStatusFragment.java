/*
 * Lets the user pick one measurement from a set of views and passes the choice to the host
 * activity. onAttach takes the activity as listener; onCreateView gives each direct child of the
 * layout's root a click listener that forwards that child's tag.
 */
package br.com.belvenix.velotrack.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import br.com.belvenix.velotrack.app.bean.Veiculo;

/**
 * The list of the vehicle's measurements. Each entry's tag is the "status_*" value that
 * VeiculoStatusDetalhesFragment shows; the activity opens it for the vehicle it holds.
 */
public class VeiculoStatusFragment extends Fragment {

	private OnVeiculoStatusFragmentInteractionListener mListener;

	public static VeiculoStatusFragment newInstance(Veiculo veiculo) {
		return new VeiculoStatusFragment();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Throws ClassCastException unless the host implements
		// OnVeiculoStatusFragmentInteractionListener.
		mListener = (OnVeiculoStatusFragmentInteractionListener) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_veiculo_status, container, false);

		// Only direct children get a listener; views nested deeper are not clickable this way.
		for (int i = 0; i < view.getChildCount(); i++) {
			view.getChildAt(i).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag must be a String or null; any other type throws ClassCastException
					// on click.
					mListener.onVeiculoStatusFragmentInteraction((String) v.getTag());
				}
			});
		}

		return view;
	}

	public interface OnVeiculoStatusFragmentInteractionListener {

		public void onVeiculoStatusFragmentInteraction(String detalhe);
	}
}
