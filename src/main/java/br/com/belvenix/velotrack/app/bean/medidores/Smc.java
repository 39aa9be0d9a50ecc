/*
 * Holds one SMC sensor's numeric id and its value string, fixed at construction so it can be
 * serialized with its Veiculo.
 */
package br.com.belvenix.velotrack.app.bean.medidores;

import java.io.Serializable;

/**
 * One sensor reading of the SMC list.
 */
public class Smc implements Serializable {

	private static final long serialVersionUID = 1L;

	private int sensorId;
	private String value;

	public Smc(int sensorId, String value) {
		this.sensorId = sensorId;
		this.value = value;
	}

	public int getSensorId() {
		return sensorId;
	}

	public String getValue() {
		return value;
	}
}
