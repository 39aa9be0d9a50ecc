/*
 * Turns each of four buttons into a command string sent to the hosting activity. onAttach takes
 * the activity as the listener, and every button click calls it with its VeiculoActivity constant
 * and no extras.
 */
package br.com.belvenix.velotrack.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

/**
 * The vehicle's main screen: one button for each of VeiculoActivity's commands.
 */
public class VeiculoFragment extends Fragment {

	private OnFragmentVeiculoListener mListener;

	public static VeiculoFragment newInstance() {
		return new VeiculoFragment();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must implement OnFragmentVeiculoListener; any other context throws
		// ClassCastException here, when the fragment is attached.
		mListener = (OnFragmentVeiculoListener) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_veiculo, container, false);

		ligarBotao(view, R.id.botao_info, VeiculoActivity.COMANDO_INFO);
		ligarBotao(view, R.id.botao_status, VeiculoActivity.COMANDO_STATUS);
		ligarBotao(view, R.id.botao_comandos, VeiculoActivity.COMANDO_COMANDOS);
		ligarBotao(view, R.id.botao_filtro_rotas, VeiculoActivity.COMANDO_FILTRO_ROTAS);

		return view;
	}

	/**
	 * comando is final so the anonymous listener can capture it; each button keeps its own value.
	 */
	private void ligarBotao(View view, int idBotao, final String comando) {
		view.findViewById(idBotao).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Extras are always null from this screen.
				mListener.onVeiculoFragmentInteration(comando, null);
			}
		});
	}

	public interface OnFragmentVeiculoListener {

		public void onVeiculoFragmentInteration(String comando, Bundle extras);
	}
}
