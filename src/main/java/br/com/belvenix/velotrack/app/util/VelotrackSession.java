package br.com.belvenix.velotrack.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.belvenix.velotrack.app.bean.Usuario;

/**
 * The logged-in user, kept in SharedPreferences so that a restart skips the login.
 */
public class VelotrackSession {

	private SharedPreferences mPreferencias;

	private VelotrackSession(Context context) {
		mPreferencias = context.getSharedPreferences("VelotrackSession", Context.MODE_PRIVATE);
	}

	public static VelotrackSession getInstance(Context context) {
		return new VelotrackSession(context);
	}

	/**
	 * The stored user, or one with id -1 when nobody is logged in.
	 */
	public Usuario carregar() {
		return new Usuario(mPreferencias.getLong("id", -1),
						   mPreferencias.getString("uid", null),
						   mPreferencias.getLong("customerId", -1));
	}

	public void guardar(Usuario usuario) {
		mPreferencias.edit()
			.putLong("id", usuario.getId())
			.putString("uid", usuario.getDescUidRetorno())
			.putLong("customerId", usuario.getCustomerId())
			.commit();
	}

	public void sair() {
		mPreferencias.edit().clear().commit();
	}
}
