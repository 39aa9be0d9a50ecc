/*
 * Holds one temperature probe's position number and its reading as text, serialized with its
 * Veiculo.
 */
package br.com.belvenix.velotrack.app.bean.medidores;

import java.io.Serializable;

/**
 * One temperature sensor reading.
 */
public class Temperature implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The sequence numbers the probes as the service sends them; the reading is kept as the string
	 * received.
	 */
	private int temperatureSequence;
	private String temperature;

	public Temperature(int temperatureSequence, String temperature) {
		this.temperatureSequence = temperatureSequence;
		this.temperature = temperature;
	}

	public int getTemperatureSequence() {
		return temperatureSequence;
	}

	public String getTemperature() {
		return temperature;
	}
}
