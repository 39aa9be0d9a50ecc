/*
 * Shows the codes of the logged-in user's vehicles in a list and opens a vehicle's screens from
 * it. onCreate wires both click listeners and then starts TaskCarregarVeiculos, which reads the
 * stored session and asks the web service for the vehicles off the main thread. onPostExecute
 * replaces mVeiculos and the adapter together, so the position a listener receives indexes the
 * same vehicle in mVeiculos.
 */
package br.com.belvenix.velotrack.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import br.com.belvenix.velotrack.app.bean.Usuario;
import br.com.belvenix.velotrack.app.bean.Veiculo;
import br.com.belvenix.velotrack.app.services.WebServiceVelotrack;
import br.com.belvenix.velotrack.app.util.Serializador;
import br.com.belvenix.velotrack.app.util.VelotrackSession;

/**
 * Lists the logged-in user's vehicles. A tap opens VeiculoActivity for that vehicle, a long tap
 * its Street View.
 */
public class PrincipalActivity extends AppCompatActivity {

	private ListView mLista;
	/**
	 * Starts empty so that no position exists before the task has finished; a failed load keeps it
	 * that way.
	 */
	private List<Veiculo> mVeiculos = new ArrayList<Veiculo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_principal);

		mLista = (ListView) findViewById(R.id.lista_veiculos);
		mLista.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it = new Intent(PrincipalActivity.this, VeiculoActivity.class);
				// The vehicle goes as a byte array made by Serializador, so the next screen
				// receives a copy, not this object.
				it.putExtra("veiculo", new Serializador<Veiculo>().serializarObjeto(mVeiculos.get(position)));
				startActivity(it);
			}
		});
		mLista.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// StreetViewActivity reads "<vehicleCode>,<latitude>,<longitude>".
				Veiculo veiculo = mVeiculos.get(position);
				Intent it = new Intent(PrincipalActivity.this, StreetViewActivity.class);
				// For example, code ABC1D23 at -23.561414, -46.655881 gives
				// "ABC1D23,-23.561414,-46.655881"; the doubles are appended with Java's default
				// formatting.
				it.putExtra("coordenadas", veiculo.getVehicleCode() + "," + veiculo.getLatitude() + "," + veiculo.getLongitude());
				startActivity(it);
				// Returning true consumes the long tap, so the short-tap listener does not also
				// fire.
				return true;
			}
		});

		new TaskCarregarVeiculos().execute();
	}

	private class TaskCarregarVeiculos extends AsyncTask<Void, Void, List<Veiculo>> {

		@Override
		protected List<Veiculo> doInBackground(Void... params) {
			// With nobody logged in this user has id -1 and a null uid, and those are passed on
			// unchanged.
			Usuario usuario = VelotrackSession.getInstance(PrincipalActivity.this).carregar();

			return WebServiceVelotrack.getInstance(PrincipalActivity.this)
				.veiculos(usuario.getDescUidRetorno(), usuario.getCustomerId());
		}

		@Override
		protected void onPostExecute(List<Veiculo> veiculos) {
			// Null is the web service's failure signal; an empty list instead leaves an empty list
			// on screen with no message.
			if (veiculos == null) {
				Toast.makeText(PrincipalActivity.this, "Não foi possível obter os veículos", Toast.LENGTH_LONG).show();
				return;
			}

			mVeiculos = veiculos;
			List<String> codigos = new ArrayList<String>();
			for (Veiculo veiculo : veiculos) {
				codigos.add(veiculo.getVehicleCode());
			}
			// The codes are built in the same order as veiculos, keeping adapter positions and
			// mVeiculos indexes aligned.
			mLista.setAdapter(new ArrayAdapter<String>(PrincipalActivity.this, android.R.layout.simple_list_item_1, codigos));
		}
	}
}
