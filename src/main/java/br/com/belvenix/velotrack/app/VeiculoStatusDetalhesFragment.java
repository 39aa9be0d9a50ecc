/*
 * Lists one category of a vehicle's readings: SMPT, SMC, digital, analog, battery or temperature,
 * chosen by the tipo string given to newInstance. In onCreate, the fragment builds a list adapter
 * whose getCount, getItem and getView all branch on tipo to read the matching list of mVeiculo. It
 * then unpacks the vehicle, prefers a copy found in SessionCache by vehicle code, and starts
 * TaskCarregarDados. The task runs carregarDadosCorretos off the main thread, then posts either a
 * return through VeiculoActivity.voltar() or a refresh of headers and list. A tipo matching none
 * of the six literal strings yields an empty list, no header and no web call.
 */
package br.com.belvenix.velotrack.app;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.belvenix.velotrack.app.bean.Usuario;
import br.com.belvenix.velotrack.app.bean.Veiculo;
import br.com.belvenix.velotrack.app.bean.medidores.Battery;
import br.com.belvenix.velotrack.app.bean.medidores.DigitalAnalog;
import br.com.belvenix.velotrack.app.bean.medidores.Smc;
import br.com.belvenix.velotrack.app.bean.medidores.Smpt;
import br.com.belvenix.velotrack.app.bean.medidores.Temperature;
import br.com.belvenix.velotrack.app.components.DefaultFragment;
import br.com.belvenix.velotrack.app.services.WebServiceVelotrack;
import br.com.belvenix.velotrack.app.util.Serializador;
import br.com.belvenix.velotrack.app.util.SessionCache;
import br.com.belvenix.velotrack.app.util.VelotrackSession;

public class VeiculoStatusDetalhesFragment extends DefaultFragment {

	private View mView;
	private ListView mLista;
	private BaseAdapter mAdapter;
	private LayoutInflater mInflater;

	/**
	 * This is the vehicle whose lists feed the adapter. onCreate may replace it with the cached
	 * instance, and carregarDadosCorretos passes it to the web service calls.
	 */
	private Veiculo mVeiculo;
	/**
	 * The category key is one of "status_smpt", "status_smc", "status_digital",
	 * "status_analogico", "status_bateria" or "status_temperatura". Every branch in this class
	 * compares against these exact literals.
	 */
	private String tipo;
	
	/**
	 * Both the category and the serialized vehicle go into the arguments. The keys "tipo" and
	 * "veiculo" must match the ones onCreate reads.
	 */
	public static VeiculoStatusDetalhesFragment newInstance(Veiculo veiculo, String tipo) {
		
		VeiculoStatusDetalhesFragment f = new VeiculoStatusDetalhesFragment();
		
		final Serializador<Veiculo> serializador = new Serializador<Veiculo>();

		Bundle args = new Bundle();		
		args.putString("tipo", tipo);
		args.putByteArray("veiculo", serializador.serializarObjeto(veiculo));
		
		f.setArguments(args);		
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);		

		mInflater = LayoutInflater.from(getActivity());
		// The adapter is created here, before onCreateView, because onCreateView attaches it to
		// the list immediately.
		mAdapter = new BaseAdapter() {

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {

				try {
					
					Holder holder;
					
					// A recycled row carries its Holder in the tag, so the findViewById lookups
					// below run only when a row is first inflated.
					if (convertView != null) {
						holder = (Holder) convertView.getTag();
					} else {
						
						holder = new Holder();
						convertView = mInflater.inflate(R.layout.fragment_veiculo_status_detalhes_item, null);
						
						holder.tipoAnalogico = (LinearLayout) convertView.findViewById(R.id.lista_item_analogico);
						holder.tipoDigital = (LinearLayout) convertView.findViewById(R.id.lista_item_digital);
						holder.tipoSmpt = (LinearLayout) convertView.findViewById(R.id.lista_item_smpt);
						holder.tipoSmc = (LinearLayout) convertView.findViewById(R.id.lista_item_smc);
						holder.tipoBateria = (LinearLayout) convertView.findViewById(R.id.lista_item_bateria);
						holder.tipoTemperatura = (LinearLayout) convertView.findViewById(R.id.lista_item_temperatura);
						
						// SMPT
						holder.smptId = (TextView) convertView.findViewById(R.id.lista_item_smpt_identificador);
						holder.smptNome = (TextView) convertView.findViewById(R.id.lista_item_smpt_nome);
						holder.smptPressao = (TextView) convertView.findViewById(R.id.lista_item_smpt_pressao);
						holder.smptTemperatura = (TextView) convertView.findViewById(R.id.lista_item_smpt_temperatura);
						holder.smptAtivo = (ImageView) convertView.findViewById(R.id.lista_item_smpt_ativo);
						holder.smptBateria = (ImageView) convertView.findViewById(R.id.lista_item_smpt_bateria);
						holder.smptFlag = (ImageView) convertView.findViewById(R.id.lista_item_smpt_flag);
						
						// SMC
						holder.smcIdentificador = (TextView) convertView.findViewById(R.id.lista_item_smc_identificador);
						holder.smcValor = (TextView) convertView.findViewById(R.id.lista_item_smc_valor);

						// DIGITAL
						holder.digitalIdentificador = (TextView) convertView.findViewById(R.id.lista_item_digital_identificador);
						holder.digitalIcone = (ImageView) convertView.findViewById(R.id.lista_item_digital_icone);

						// ANALOGICO
						holder.analogicoDescricao = (TextView) convertView.findViewById(R.id.lista_item_analogico_descricao);
						holder.analogicoValor = (TextView) convertView.findViewById(R.id.lista_item_analogico_valor);
						
						// BATERIA
						holder.bateriaDescricao = (TextView) convertView.findViewById(R.id.lista_item_bateria_descricao);
						holder.bateriaValor = (TextView) convertView.findViewById(R.id.lista_item_bateria_valor);

						// TEMPERATURA
						holder.temperaturaDescricao = (TextView) convertView.findViewById(R.id.lista_item_temperatura_descricao);
						holder.temperaturaValor = (TextView) convertView.findViewById(R.id.lista_item_temperatura_valor);
						
						convertView.setTag(holder);
						
					}
					
					// Every row is reset to all sections hidden before one is shown. This way a
					// recycled row never keeps a section from an earlier bind.
					holder.esconderTodos();
					
					// Example: with tipo "status_smpt" and three Smpt entries, getCount returns 3
					// and each position 0 to 2 is cast to Smpt here. The category chosen for
					// getItem and for this cast must agree.
					if (tipo.equals("status_smpt")) {
						
						Smpt s = (Smpt) getItem(position);						
						holder.tipoSmpt.setVisibility(View.VISIBLE);
						holder.smptId.setText(String.valueOf(s.getTpmsSequence()));
						holder.smptNome.setText(s.getTpmsName());
						holder.smptPressao.setText(s.getPressure());
						holder.smptTemperatura.setText(s.getTemperature());
						
						if (s.isActive()) {
							holder.smptAtivo.setImageResource(R.drawable.on);
						} else {
							holder.smptAtivo.setImageResource(R.drawable.off);
						}						

						if (s.isBatery()) {
							holder.smptBateria.setImageResource(R.drawable.on);
						} else {
							holder.smptBateria.setImageResource(R.drawable.off);
						}						
						
						// The flag icon is inverted compared with the two above: no leak shows on,
						// and a leak shows off.
						if (!s.isLeak()) {
							holder.smptFlag.setImageResource(R.drawable.on);
						} else {
							holder.smptFlag.setImageResource(R.drawable.off);
						}						
					} else if (tipo.equals("status_smc")) {
						
						Smc s = (Smc) getItem(position);		
						holder.tipoSmc.setVisibility(View.VISIBLE);
						holder.smcIdentificador.setText(String.valueOf(s.getSensorId()));
						holder.smcValor.setText(s.getValue());
					} else if (tipo.equals("status_digital")) {
						
						DigitalAnalog d = (DigitalAnalog) getItem(position);		
						holder.tipoDigital.setVisibility(View.VISIBLE);
						holder.digitalIdentificador.setText(d.getDescription());
						
						// Only the exact string "1" shows on; any other value shows off. A null
						// value throws here and is caught below.
						if (d.getValue().equals("1")) {
							holder.digitalIcone.setImageResource(R.drawable.on);
						} else {
							holder.digitalIcone.setImageResource(R.drawable.off);
						}
					} else if (tipo.equals("status_analogico")) {
						
						holder.tipoAnalogico.setVisibility(View.VISIBLE);
						
						DigitalAnalog d = (DigitalAnalog) getItem(position);		
						holder.analogicoDescricao.setText(d.getDescription());
						holder.analogicoValor.setText(d.getValue());						
					} else if (tipo.equals("status_bateria")) {
						
						holder.tipoBateria.setVisibility(View.VISIBLE);
						
						Battery bateria = (Battery) getItem(position);
						holder.bateriaDescricao.setText(bateria.getDescription());
						holder.bateriaValor.setText(bateria.getValue());
					} else if (tipo.equals("status_temperatura")) {
						
						holder.tipoTemperatura.setVisibility(View.VISIBLE);
						
						Temperature temperatura = (Temperature) getItem(position);
						holder.temperaturaDescricao.setText(String.valueOf(temperatura.getTemperatureSequence()));
						holder.temperaturaValor.setText(temperatura.getTemperature());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return convertView;

			}

			@Override
			public long getItemId(int position) {
				// Every row reports the same id, 0.
				return 0;
			}

			@Override
			public Object getItem(int position) {
				// Dispatches on tipo to the matching list of mVeiculo. getCount uses the same
				// branches in the same order, so the two must stay in step.
				if (tipo.equals("status_smpt")) {
					return mVeiculo.getSmpt().get(position);
				} else if (tipo.equals("status_smc")) {
					return mVeiculo.getSmc().get(position);
				} else if (tipo.equals("status_digital")) {
					return mVeiculo.getDigital().get(position);
				} else if (tipo.equals("status_analogico")) {
					return mVeiculo.getAnalog().get(position);
				} else if (tipo.equals("status_bateria")) {
					return mVeiculo.getBattery().get(position);
				} else if (tipo.equals("status_temperatura")) {
					return mVeiculo.getTemperature().get(position);
				}
				
				// An unknown tipo gives null, but getCount returns 0 in that case, so no row asks
				// for it.
				return null;
			}

			@Override
			public int getCount() {				
				if (tipo.equals("status_smpt")) {
					return mVeiculo.getSmpt().size();
				} else if (tipo.equals("status_smc")) {
					return mVeiculo.getSmc().size();
				} else if (tipo.equals("status_digital")) {
					return mVeiculo.getDigital().size();
				} else if (tipo.equals("status_analogico")) {
					return mVeiculo.getAnalog().size();
				} else if (tipo.equals("status_bateria")) {
					return mVeiculo.getBattery().size();
				} else if (tipo.equals("status_temperatura")) {
					return mVeiculo.getTemperature().size();
				}
				return 0;
			}
			
		};

		if (getArguments() != null) {
			final Serializador<Veiculo> serializador = new Serializador<Veiculo>();

			mVeiculo = serializador.deserializarObjeto(this.getArguments().getByteArray("veiculo"));
			tipo = getArguments().getString("tipo");
			
			// A vehicle already in SessionCache under the same vehicle code replaces the
			// deserialized copy. Any category it already holds, as marked by its has flags, then
			// skips the web call in carregarDadosCorretos.
			Veiculo veiculo = SessionCache.getInstance().getVeiculo(mVeiculo.getVehicleCode());
			
			if (veiculo != null) {				
				Log.i("velotrack", "Encontrou veículo no cache");
				mVeiculo = veiculo;
			}
		}
		
		// Each creation of the fragment starts one load and shows the shared progress dialog.
		new TaskCarregarDados().execute();
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_veiculo_status_detalhes, container, false);

		// The adapter already exists from onCreate. notifyDataSetChanged shows whatever the cached
		// or deserialized vehicle holds before the load finishes.
		mLista = (ListView) mView.findViewById(R.id.lista);
		mLista.setAdapter(mAdapter);		
		mAdapter.notifyDataSetChanged();		
		
		exibirTipoCorreto();
		
		return mView;
	}
	
	/**
	 * Hides every category header, shows only the one for tipo, then refreshes the list. It is
	 * called from onCreateView and again after a successful load, so the list picks up newly
	 * loaded entries.
	 */
	private void exibirTipoCorreto() {
		
		final View v = mView;
		
		v.findViewById(R.id.header_smc).setVisibility(View.GONE);
		v.findViewById(R.id.header_bateria).setVisibility(View.GONE); 
		v.findViewById(R.id.header_analogico).setVisibility(View.GONE); 
		v.findViewById(R.id.header_digital).setVisibility(View.GONE); 
		v.findViewById(R.id.header_temperatura).setVisibility(View.GONE);
		v.findViewById(R.id.header_smpt).setVisibility(View.GONE);
		v.findViewById(R.id.header_bateria).setVisibility(View.GONE);
						
		if (tipo.equals("status_smc")) {
			v.findViewById(R.id.header_smc).setVisibility(View.VISIBLE);
		} else if (tipo.equals("status_smpt")) {
			v.findViewById(R.id.header_smpt).setVisibility(View.VISIBLE);
 		} else if (tipo.equals("status_digital")) {
 			v.findViewById(R.id.header_digital).setVisibility(View.VISIBLE); 
		} else if (tipo.equals("status_analogico")) {
			v.findViewById(R.id.header_analogico).setVisibility(View.VISIBLE); 
		} else if (tipo.equals("status_bateria")) {
			v.findViewById(R.id.header_bateria).setVisibility(View.VISIBLE); 
		} else if (tipo.equals("status_temperatura")) {
			v.findViewById(R.id.header_temperatura).setVisibility(View.VISIBLE); 
		}
		
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Wraps carregarDadosCorretos with the progress dialog. Because doInBackground always returns
	 * true, failure is handled inside doInBackground rather than in onPostExecute.
	 */
	private class TaskCarregarDados extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			mHandler.post(new Runnable() {					
				@Override
				public void run() {
					mProgressDialog.show();
				}
			});
			
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			final boolean res = carregarDadosCorretos();
			
			mHandler.post(new Runnable() {					
				@Override
				public void run() {
					// On failure the screen returns through VeiculoActivity.voltar(), unless the
					// user has already left it. On success the headers are re-applied and the list
					// is refreshed with the loaded data.
					if (!res) {
						if (getActivity() != null) {
							((VeiculoActivity) getActivity()).voltar();
						}
					} else {
						exibirTipoCorreto();
					}
				}
			});

			return true;
		}

		@Override
		protected void onPostExecute(final Boolean res) {
			super.onPostExecute(res);
			mHandler.post(new Runnable() {					
				@Override
				public void run() {
					// The dialog is dismissed after both success and failure, since the result is
					// always true.
					mProgressDialog.dismiss();
				}
			});
		}

	}

	/**
	 * Calls at most one web service method, chosen by tipo, and only when the vehicle's matching
	 * has flag is false. Otherwise it returns true without any network call. Example: with tipo
	 * "status_smc" and hasSmc already true, ws.smc is skipped and true leads to a header and list
	 * refresh.
	 */
	private boolean carregarDadosCorretos() {

		final VelotrackSession session = VelotrackSession.getInstance(mContexto);
		final Usuario usuario = session.carregar();

		final WebServiceVelotrack ws = WebServiceVelotrack.getInstance(mContexto);
		// The default of true means a category already loaded, or an unknown tipo, counts as
		// success.
		boolean continuar = true;
		
		if (tipo.equals("status_smc") && !mVeiculo.hasSmc) {
			Log.i("velotrack", "Pesquisando dados SMC");
			// Each call sends the session user's return uid and customer id, plus the device and
			// transaction ids of mVeiculo, and passes mVeiculo itself.
			continuar = ws.smc(usuario.getDescUidRetorno(),
								   usuario.getCustomerId(), 
								   mVeiculo.getIdDevice(),
								   mVeiculo.getIdTransaction(),
								   mVeiculo);
		} else if (tipo.equals("status_smpt") && !mVeiculo.hasSmpt) {
			Log.i("velotrack", "Pesquisando dados SMPT");
			continuar = ws.smpt(usuario.getDescUidRetorno(),
								   usuario.getCustomerId(), 
								   mVeiculo.getIdDevice(),
								   mVeiculo.getIdTransaction(),
								   mVeiculo);
		} else if (tipo.equals("status_digital") && !mVeiculo.hasDigital) {
			Log.i("velotrack", "Pesquisando dados DIGITAL");
			continuar = ws.digital(usuario.getDescUidRetorno(),
								   usuario.getCustomerId(), 
								   mVeiculo.getIdDevice(),
								   mVeiculo.getIdTransaction(),
								   mVeiculo);			
		} else if (tipo.equals("status_analogico") && !mVeiculo.hasAnalog) {
			Log.i("velotrack", "Pesquisando dados ANALOG");
			continuar = ws.analog(usuario.getDescUidRetorno(),
								   usuario.getCustomerId(), 
								   mVeiculo.getIdDevice(),
								   mVeiculo.getIdTransaction(),
								   mVeiculo);		
		} else if (tipo.equals("status_bateria") && !mVeiculo.hasBatteryInfo) {
			Log.i("velotrack", "Pesquisando dados BATTERY");
			continuar = ws.battery(usuario.getDescUidRetorno(),
								   usuario.getCustomerId(), 
								   mVeiculo.getIdDevice(),
								   mVeiculo.getIdTransaction(),
								   mVeiculo);		
		} else if (tipo.equals("status_temperatura") && !mVeiculo.hasTemperatureInfo) {
			Log.i("velotrack", "Pesquisando dados TEMPERATURE");
			continuar = ws.temperature(usuario.getDescUidRetorno(),
									   usuario.getCustomerId(), 
									   mVeiculo.getIdDevice(),
									   mVeiculo.getIdTransaction(),
									   mVeiculo);
		}

		return continuar;
	}

	/**
	 * Holds the row's views so a recycled row skips the lookups: the six section layouts and the
	 * fields shown in each.
	 */
	private class Holder {
		public TextView smcIdentificador;
		public TextView smcValor;
		public TextView digitalIdentificador;
		public ImageView digitalIcone;
		public TextView analogicoDescricao;
		public TextView analogicoValor;
		public TextView bateriaDescricao;
		public TextView bateriaValor;
		public TextView temperaturaDescricao;
		public TextView temperaturaValor;
		public TextView smptId;
		public TextView smptNome;
		public TextView smptPressao;
		public TextView smptTemperatura;
		public ImageView smptAtivo;
		public ImageView smptBateria;
		public ImageView smptFlag;

		public LinearLayout tipoDigital;
		public LinearLayout tipoSmpt;
		public LinearLayout tipoSmc;
		public LinearLayout tipoBateria;
		public LinearLayout tipoTemperatura;		
		public LinearLayout tipoAnalogico;

		/**
		 * Covers all six section layouts. A new category needs its layout added here as well as in
		 * getView, or recycled rows could show two sections.
		 */
		public void esconderTodos() {

			tipoDigital.setVisibility(View.GONE);
			tipoAnalogico.setVisibility(View.GONE);
			tipoSmpt.setVisibility(View.GONE);
			tipoSmc.setVisibility(View.GONE);
			tipoBateria.setVisibility(View.GONE);
			tipoTemperatura.setVisibility(View.GONE);
		}
	}
}
