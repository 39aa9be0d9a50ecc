/*
 * Shows one vehicle's latest reported details. newInstance packs the vehicle into the fragment
 * arguments, and onCreate unpacks it and starts TaskCarregarDados. The task asks the web service
 * for the device's info and then posts populate, or a return to the previous screen, onto
 * mHandler. The layout stays invisible until one of those posted branches reveals it, while
 * mProgressDialog covers the load.
 */
package br.com.belvenix.velotrack.app;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.belvenix.velotrack.app.bean.Usuario;
import br.com.belvenix.velotrack.app.bean.Veiculo;
import br.com.belvenix.velotrack.app.components.DefaultFragment;
import br.com.belvenix.velotrack.app.services.WebServiceVelotrack;
import br.com.belvenix.velotrack.app.util.Serializador;
import br.com.belvenix.velotrack.app.util.SessionCache;
import br.com.belvenix.velotrack.app.util.VelotrackSession;

public class VeiculoInfoFragment extends DefaultFragment {

	private View mView;
	private Veiculo mVeiculo;

	/**
	 * The vehicle travels as a serialized byte array under the "veiculo" key, so onCreate must
	 * read it back with the same key and the same Serializador type.
	 */
	public static VeiculoInfoFragment newInstance(Veiculo veiculo) {

        final Serializador<Veiculo> serializador = new Serializador<Veiculo>();
		
		VeiculoInfoFragment f = new VeiculoInfoFragment();
		
		Bundle args = new Bundle();		
		args.putByteArray("veiculo", serializador.serializarObjeto(veiculo));
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without arguments, mVeiculo stays null and no load is started.
		if (getArguments() != null) {
			
			final Serializador<Veiculo> serializador = new Serializador<Veiculo>();
			mVeiculo = serializador.deserializarObjeto(this.getArguments().getByteArray("veiculo"));

			SessionCache.getInstance().getVeiculo(mVeiculo.getVehicleCode());

			new TaskCarregarDados().execute();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_veiculo_info, container, false);
		// The layout is hidden so the empty text views are not shown. Either populate or a failed
		// load with no activity attached makes it visible.
		mView.setVisibility(View.INVISIBLE);
		
		return mView;
	}

	private class TaskCarregarDados extends AsyncTask<Void, Void, Veiculo> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mHandler.post(new Runnable() {					
				@Override
				public void run() {
					mProgressDialog.setMessage("Aguarde, obtendo informações...");
					mProgressDialog.show();					
				}
			});			
		}
		
		@Override
		protected Veiculo doInBackground(Void... params) {

			final VelotrackSession session = VelotrackSession.getInstance(mContexto);
			final Usuario usuario = session.carregar();

			final WebServiceVelotrack ws = WebServiceVelotrack.getInstance(mContexto);
			
			// mVeiculo is passed to info along with the session user's identifiers. populate reads
			// its fields once this call returns true.
			final boolean res = ws.info(usuario.getDescUidRetorno(), 
										 usuario.getCustomerId(), 
										 mVeiculo.getIdDevice(), 
										 mVeiculo);
			
			// The outcome is posted to mHandler because doInBackground runs off the main thread
			// and must not touch views.
			mHandler.post(new Runnable() {					
				@Override
				public void run() {
					if (res) {
						populate();
					} else {						
						// On failure, an attached host activity is cast to VeiculoActivity and
						// asked to go back. When no activity is attached, the layout is just made
						// visible.
						FragmentActivity activity = getActivity();
						if (activity != null) {
							((VeiculoActivity) activity).voltar();
						} else {
							mView.setVisibility(View.VISIBLE);
						}
					}
				}
			});
			
			// Returning the non-null vehicle is what lets onPostExecute dismiss the progress
			// dialog.
			return mVeiculo;
		}
		
		@Override
		protected void onPostExecute(final Veiculo veiculo) {
			super.onPostExecute(veiculo);

			mHandler.post(new Runnable() {					
				@Override
				public void run() {
					if (veiculo != null) {
						mProgressDialog.dismiss();
					}
				}
			});
			
		}
	}

	/**
	 * Copies nine fields of mVeiculo into their text views. It needs mView, which onCreateView
	 * sets.
	 */
	private void populate() {
		((TextView) mView.findViewById(R.id.data)).setText(mVeiculo.getCommandDate());
		((TextView) mView.findViewById(R.id.veiculo)).setText(mVeiculo.getVehicleCode());
		((TextView) mView.findViewById(R.id.motorista)).setText(mVeiculo.getDriver());
		((TextView) mView.findViewById(R.id.ligado)).setText(mVeiculo.getConnected());
		((TextView) mView.findViewById(R.id.velocidade)).setText(mVeiculo.getSpeed());
		((TextView) mView.findViewById(R.id.tipo)).setText(mVeiculo.getRecordType());
		((TextView) mView.findViewById(R.id.tempo)).setText(mVeiculo.getHour());
		((TextView) mView.findViewById(R.id.odometro)).setText(mVeiculo.getOdometer());
		((TextView) mView.findViewById(R.id.address)).setText(mVeiculo.getAddress());

		mView.setVisibility(View.VISIBLE);
	}	
}
