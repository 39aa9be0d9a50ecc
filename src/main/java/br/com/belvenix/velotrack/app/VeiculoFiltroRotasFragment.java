/*
 * Shows the route filter label for one vehicle; newInstance stores it as Serializador bytes under
 * "veiculo" and onCreateView reads them back into a separate copy.
 */
package br.com.belvenix.velotrack.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.belvenix.velotrack.app.bean.Veiculo;
import br.com.belvenix.velotrack.app.util.Serializador;

/**
 * The vehicle's route filter screen; it shows which vehicle it was opened for.
 */
public class VeiculoFiltroRotasFragment extends Fragment {

	public static VeiculoFiltroRotasFragment newInstance(Veiculo veiculo) {
		VeiculoFiltroRotasFragment f = new VeiculoFiltroRotasFragment();

		Bundle args = new Bundle();
		// Kept in the arguments because Android restores them when it recreates the fragment; a
		// fragment made by the bare constructor has none and onCreateView then fails.
		args.putByteArray("veiculo", new Serializador<Veiculo>().serializarObjeto(veiculo));
		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cast holds only while fragment_veiculo_filtro_rotas has a TextView as its root.
		TextView view = (TextView) inflater.inflate(R.layout.fragment_veiculo_filtro_rotas, container, false);

		Veiculo veiculo = new Serializador<Veiculo>().deserializarObjeto(getArguments().getByteArray("veiculo"));
		view.setText("Filtro de rotas: " + veiculo.getVehicleCode());

		return view;
	}
}
