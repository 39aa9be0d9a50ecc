/*
 * Immutable record of one tyre sensor, built from a single entry of the smpt call and serialized
 * with its Veiculo.
 */
package br.com.belvenix.velotrack.app.bean.medidores;

import java.io.Serializable;

/**
 * One tyre sensor of the tyre pressure monitoring system.
 */
public class Smpt implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Sequence and name come from the JSON keys of the same names; pressure and temperature stay
	 * strings, with no unit conversion.
	 */
	private int tpmsSequence;
	private String tpmsName;
	private String pressure;
	private String temperature;
	/**
	 * These three are read with getBoolean, so the service must send booleans or the strings true
	 * or false, else the whole list fails to parse.
	 */
	private boolean active;
	private boolean batery;
	private boolean leak;

	public Smpt(int tpmsSequence, String tpmsName, String pressure, String temperature, boolean active, boolean batery, boolean leak) {
		this.tpmsSequence = tpmsSequence;
		this.tpmsName = tpmsName;
		this.pressure = pressure;
		this.temperature = temperature;
		this.active = active;
		this.batery = batery;
		this.leak = leak;
	}

	public int getTpmsSequence() {
		return tpmsSequence;
	}

	public String getTpmsName() {
		return tpmsName;
	}

	public String getPressure() {
		return pressure;
	}

	public String getTemperature() {
		return temperature;
	}

	public boolean isActive() {
		return active;
	}

	public boolean isBatery() {
		return batery;
	}

	public boolean isLeak() {
		return leak;
	}
}
