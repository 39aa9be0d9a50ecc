package br.com.belvenix.velotrack.app.bean.medidores;

import java.io.Serializable;

/**
 * One digital or analog input: its description and its value ("1" is on for a digital one).
 */
public class DigitalAnalog implements Serializable {

	private static final long serialVersionUID = 1L;

	private String description;
	private String value;

	public DigitalAnalog(String description, String value) {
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
