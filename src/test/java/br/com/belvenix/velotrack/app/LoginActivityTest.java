/*
 * Robolectric tests of the login screen. Each test starts LoginActivity, fills the user and
 * password fields, clicks the access button, and then calls concluir so that background tasks and
 * main-thread posts finish before anything is checked. The checks cover the views, the
 * "LoginActivity" shared preferences (key "0" holds the user, key "1" the password), the
 * VelotrackSession id, the server's call count and the next started activity.
 */
package br.com.belvenix.velotrack.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import br.com.belvenix.velotrack.app.bean.Veiculo;
import br.com.belvenix.velotrack.app.util.Serializador;
import br.com.belvenix.velotrack.app.util.VelotrackSession;

public class LoginActivityTest extends TesteVelotrack {

	/**
	 * setup runs the activity through create, start and resume; concluir then lets any work begun
	 * during creation finish before the test reads the views.
	 */
	private LoginActivity iniciar() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		concluir();
		return activity;
	}

	private void acessar(LoginActivity activity, String usuario, String senha) {
		((EditText) activity.findViewById(R.id.campo_usuario)).setText(usuario);
		((EditText) activity.findViewById(R.id.campo_senha)).setText(senha);
		activity.findViewById(R.id.botao_acessar).performClick();
		// The click may only queue a background call, so concluir must run before any assertion.
		concluir();
	}

	@Test
	public void launcherMostraLogoCamposGuardadosEEscondeRegistro() {
		// commit writes synchronously, so both values are already stored when the activity is
		// built and fills its fields.
		mContexto.getSharedPreferences("LoginActivity", Context.MODE_PRIVATE).edit()
			.putString("0", "joao").putString("1", "velo123").commit();

		LoginActivity activity = iniciar();

		Toolbar toolbar = (Toolbar) activity.findViewById(R.id.activity_login_toolbar);
		assertEquals(R.drawable.logo, shadowOf(toolbar.getLogo()).getCreatedFromResId());
		assertEquals("joao", ((EditText) activity.findViewById(R.id.campo_usuario)).getText().toString());
		assertEquals("velo123", ((EditText) activity.findViewById(R.id.campo_senha)).getText().toString());
		// Passes whether the button is INVISIBLE or GONE.
		assertNotEquals(View.VISIBLE, activity.findViewById(R.id.botao_registrar_device).getVisibility());
	}

	@Test
	public void loginCertoGuardaSessaoEListaOsVeiculos() {
		LoginActivity activity = iniciar();
		acessar(activity, "joao", "velo123");

		// After a good login, the user name stays under "0" and the password under "1" is gone.
		assertEquals("joao", mContexto.getSharedPreferences("LoginActivity", Context.MODE_PRIVATE).getString("0", null));
		assertNull(mContexto.getSharedPreferences("LoginActivity", Context.MODE_PRIVATE).getString("1", null));
		// 7 is the id that the server's login answer carries for this user.
		assertEquals(7, VelotrackSession.getInstance(mContexto).carregar().getId());

		// abrir asserts that the next started activity is PrincipalActivity and builds it from
		// that intent.
		PrincipalActivity principal = abrir(activity, PrincipalActivity.class);
		ListView lista = (ListView) principal.findViewById(R.id.lista_veiculos);
		assertEquals(2, lista.getAdapter().getCount());

		// Position 1 is the second row; its intent carries the vehicle serialized as bytes under
		// "veiculo".
		lista.performItemClick(null, 1, 1);
		Veiculo veiculo = new Serializador<Veiculo>().deserializarObjeto(
			shadowOf(principal).getNextStartedActivity().getByteArrayExtra("veiculo"));
		assertEquals("DEF4G56", veiculo.getVehicleCode());
	}

	@Test
	public void senhaErradaMostraErroSemSessao() {
		// After a rotation, the recreated activity still reports the failed login.
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().recreate().get();
		concluir();
		acessar(activity, "joao", "errada");

		TextView erro = (TextView) activity.findViewById(R.id.msg_erro);
		assertEquals(View.VISIBLE, erro.getVisibility());
		assertEquals(activity.getString(R.string.texto_erro_login), erro.getText().toString());
		// A failed login leaves the session id at -1 and starts no activity.
		assertEquals(-1, VelotrackSession.getInstance(mContexto).carregar().getId());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void campoVazioMostraErroSemChamarOServidor() {
		LoginActivity activity = iniciar();
		acessar(activity, "joao", "");

		assertEquals(View.VISIBLE, activity.findViewById(R.id.msg_erro).getVisibility());
		// getChamadas counts every request the server answered in this test, so 0 shows that the
		// empty password stopped the login before any HTTP call.
		assertEquals(0, mServidor.getChamadas());
	}

	@Test
	public void sessaoGuardadaVaiDiretoParaOsVeiculos() throws Exception {
		// The session is stored before the activity starts, so the launcher must go straight to
		// PrincipalActivity, which abrir checks by class name.
		logar();

		abrir(iniciar(), PrincipalActivity.class);
	}
}
