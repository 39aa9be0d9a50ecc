package br.com.belvenix.velotrack.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import br.com.belvenix.velotrack.app.services.WebServiceVelotrack;
import velotrack.ServidorVelotrack;

/**
 * Runs the stand-in web service at the app's address during each test, and the app's background
 * tasks step by step.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TesteVelotrack {

	protected Context mContexto;
	protected ServidorVelotrack mServidor;
	private PausedExecutorService mExecutor;

	@Before
	public void iniciarServidor() throws Exception {
		mContexto = RuntimeEnvironment.getApplication();
		mServidor = ServidorVelotrack.iniciar(Uri.parse(mContexto.getString(R.string.url_webservice)).getPort(),
											  "stubs/servidor/dados.txt");
		mExecutor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(mExecutor);
	}

	@After
	public void pararServidor() {
		mServidor.parar();
	}

	/**
	 * Runs the pending background tasks and what they post to the main thread, until none is left.
	 */
	protected void concluir() {
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (mExecutor.runAll() > 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Keeps a session of the first user of the stand-in's data, as a login does.
	 */
	protected void logar() throws Exception {
		assertTrue(WebServiceVelotrack.getInstance(mContexto).login("joao", "velo123"));
	}

	/**
	 * Builds the activity that origem started last, after checking that it is of that class.
	 */
	protected <T extends Activity> T abrir(Activity origem, Class<T> classe) {
		Intent it = shadowOf(origem).getNextStartedActivity();
		assertEquals(classe.getName(), it.getComponent().getClassName());
		T activity = Robolectric.buildActivity(classe, it).setup().get();
		concluir();
		return activity;
	}
}
