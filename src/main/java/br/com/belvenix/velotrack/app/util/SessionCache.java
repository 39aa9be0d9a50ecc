package br.com.belvenix.velotrack.app.util;

import java.util.HashMap;
import java.util.Map;

import br.com.belvenix.velotrack.app.bean.Veiculo;

/**
 * Vehicles whose measurement lists were already loaded in this process, by vehicle code.
 */
public class SessionCache {

	private static SessionCache sInstancia = new SessionCache();

	private Map<String, Veiculo> mVeiculos = new HashMap<String, Veiculo>();

	public static SessionCache getInstance() {
		return sInstancia;
	}

	public synchronized Veiculo getVeiculo(String vehicleCode) {
		return mVeiculos.get(vehicleCode);
	}

	public synchronized void putVeiculo(Veiculo veiculo) {
		mVeiculos.put(veiculo.getVehicleCode(), veiculo);
	}
}
