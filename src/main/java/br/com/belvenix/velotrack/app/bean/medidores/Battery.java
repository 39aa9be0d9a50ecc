/*
 * Serializable pair of a battery label and its value string, both set only by the constructor.
 */
package br.com.belvenix.velotrack.app.bean.medidores;

import java.io.Serializable;

/**
 * One battery reading.
 */
public class Battery implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both are kept as the strings received, with no unit or parsing applied.
	 */
	private String description;
	private String value;

	public Battery(String description, String value) {
		this.description = description;
		this.value = value;
	}

	public String getDescription() {
		return description;
	}

	public String getValue() {
		return value;
	}
}
