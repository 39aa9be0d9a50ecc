package br.com.belvenix.velotrack.app.bean;

import java.io.Serializable;

/**
 * The logged-in user as the web service returns it. An id of -1 means nobody is logged in.
 */
public class Usuario implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String descUidRetorno;
	private long customerId;

	public Usuario(long id, String descUidRetorno, long customerId) {
		this.id = id;
		this.descUidRetorno = descUidRetorno;
		this.customerId = customerId;
	}

	public long getId() {
		return id;
	}

	/**
	 * The session token issued by the web service at login; every other call sends it back.
	 */
	public String getDescUidRetorno() {
		return descUidRetorno;
	}

	public long getCustomerId() {
		return customerId;
	}
}
