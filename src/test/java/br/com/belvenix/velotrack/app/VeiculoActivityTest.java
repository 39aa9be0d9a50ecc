/*
 * Robolectric tests of the vehicle screen and of the fragments it swaps inside
 * espaco_fragments_veiculo. Each test opens a vehicle (log in, build PrincipalActivity, click a
 * row, build the started VeiculoActivity). It then clicks buttons or child views of the current
 * fragment and goes back with onBackPressed or the action_voltar item. After each step, concluir
 * drains pending background loads and their main-thread posts. The tests check the fragment class
 * on screen, the action bar, the back item's title, the rows shown, and whether the server was
 * called again.
 */
package br.com.belvenix.velotrack.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import br.com.belvenix.velotrack.app.bean.Veiculo;
import br.com.belvenix.velotrack.app.util.Serializador;

public class VeiculoActivityTest extends TesteVelotrack {

	/**
	 * Opens the first vehicle of the logged-in user the way PrincipalActivity does.
	 */
	private VeiculoActivity abrirVeiculo() throws Exception {
		// The session is stored before PrincipalActivity is built, and concluir lets its list load
		// before the first row (position 0) is clicked.
		logar();
		PrincipalActivity principal = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
		concluir();
		((ListView) principal.findViewById(R.id.lista_veiculos)).performItemClick(null, 0, 0);
		return abrir(principal, VeiculoActivity.class);
	}

	/**
	 * Returns whichever fragment was put in the container last, so after each navigation it is the
	 * fragment on screen.
	 */
	private Fragment atual(VeiculoActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.espaco_fragments_veiculo);
	}

	private void clicar(VeiculoActivity activity, int id) {
		// The id is searched only in the current fragment's view, so the button must belong to the
		// fragment on screen.
		atual(activity).getView().findViewById(id).performClick();
		concluir();
	}

	private String tituloDoVoltar(VeiculoActivity activity) {
		// Builds a throwaway menu, inflates R.menu.veiculo into it and runs onPrepareOptionsMenu,
		// so the first item's title reflects the activity's state without a real action bar.
		Menu menu = new PopupMenu(activity, null).getMenu();
		activity.getMenuInflater().inflate(R.menu.veiculo, menu);
		activity.onPrepareOptionsMenu(menu);
		return menu.getItem(0).getTitle().toString();
	}

	@Test
	public void botoesAbremAsTelasEVoltarRetornaAoPrincipal() throws Exception {
		VeiculoActivity activity = abrirVeiculo();
		assertEquals("ABC1D23", activity.getSupportActionBar().getTitle());
		// Bit test on the display options: nonzero means the logo flag is set.
		assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_USE_LOGO) != 0);
		assertTrue(atual(activity) instanceof VeiculoFragment);
		// On the first fragment the back item reads "Fechar"; on every other fragment it must read
		// "Voltar".
		assertEquals("Fechar", tituloDoVoltar(activity));

		int[] botoes = {R.id.botao_info, R.id.botao_status, R.id.botao_comandos, R.id.botao_filtro_rotas};
		Class<?>[] telas = {VeiculoInfoFragment.class, VeiculoStatusFragment.class, VeiculoComandosFragment.class,
							VeiculoFiltroRotasFragment.class};
		for (int i = 0; i < botoes.length; i++) {
			clicar(activity, botoes[i]);
			assertEquals(telas[i], atual(activity).getClass());
			assertEquals("Voltar", tituloDoVoltar(activity));

			// Even indexes (info, comandos) go back with the back key and odd ones (status, filtro
			// rotas) with the action_voltar item, so both ways back are exercised.
			if (i % 2 == 0) {
				activity.onBackPressed();
			} else {
				activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_voltar));
			}
			concluir();
			assertTrue(atual(activity) instanceof VeiculoFragment);
		}

		clicar(activity, R.id.botao_status);
		((ViewGroup) atual(activity).getView()).getChildAt(0).performClick();
		concluir();
		assertTrue(atual(activity) instanceof VeiculoStatusDetalhesFragment);
		activity.onBackPressed();
		concluir();
		assertTrue(atual(activity) instanceof VeiculoStatusFragment);

		// The first back returns from the status list to VeiculoFragment; back on that first
		// fragment finishes the activity.
		activity.onBackPressed();
		concluir();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rotacaoMantemOVeiculoEATelaAtual() throws Exception {
		// A second activity is built from the same intent through a controller, so that recreate
		// can imitate a rotation.
		ActivityController<VeiculoActivity> controle = Robolectric.buildActivity(VeiculoActivity.class, abrirVeiculo().getIntent()).setup();
		concluir();
		clicar(controle.get(), R.id.botao_status);
		// recreate rebuilds the activity; the title shows that the vehicle is still read from the
		// intent.
		VeiculoActivity activity = controle.recreate().get();
		concluir();
		assertEquals("ABC1D23", activity.getSupportActionBar().getTitle());

		((ViewGroup) atual(activity).getView()).getChildAt(1).performClick();
		concluir();
		// Rotating while a detail is shown must keep both the detail list (2 rows) and the back
		// stack that leads to the status fragment.
		activity = controle.recreate().get();
		concluir();
		assertEquals(2, ((ListView) atual(activity).getView().findViewById(R.id.lista)).getAdapter().getCount());
		activity.onBackPressed();
		concluir();
		assertTrue(atual(activity) instanceof VeiculoStatusFragment);
	}

	@Test
	public void infoMostraOsDadosDoDispositivo() throws Exception {
		VeiculoActivity activity = abrirVeiculo();
		clicar(activity, R.id.botao_info);

		View view = atual(activity).getView();
		assertEquals(View.VISIBLE, view.getVisibility());
		// Each field id is paired by index with its expected text for the first vehicle.
		int[] campos = {R.id.veiculo, R.id.data, R.id.motorista, R.id.ligado, R.id.velocidade, R.id.tipo, R.id.tempo,
						R.id.odometro, R.id.address};
		String[] valores = {"ABC1D23", "17/12/2026 08:15", "Carlos Souza", "Sim", "62 km/h", "Posição", "08:15:02",
							"128450 km", "Av. Paulista, 1578 - São Paulo"};
		for (int i = 0; i < campos.length; i++) {
			assertEquals(valores[i], ((TextView) view.findViewById(campos[i])).getText().toString());
		}
	}

	@Test
	public void cadaStatusMostraCabecalhoELinhasEDepoisVemDoCache() throws Exception {
		VeiculoActivity activity = abrirVeiculo();
		clicar(activity, R.id.botao_status);

		// The index i is also the child position in the status fragment's view: child i opens the
		// measurement whose header is cabecalhos[i].
		int[] cabecalhos = {R.id.header_smpt, R.id.header_smc, R.id.header_digital, R.id.header_analogico,
							R.id.header_bateria, R.id.header_temperatura};
		int[] primeiroCampo = {R.id.lista_item_smpt_nome, R.id.lista_item_smc_valor, R.id.lista_item_digital_identificador,
							   R.id.lista_item_analogico_valor, R.id.lista_item_bateria_valor, R.id.lista_item_temperatura_valor};
		String[] primeiroValor = {"Dianteiro esquerdo", "35%", "Ignição", "12,6 V", "12,4 V", "-18 °C"};

		for (int i = 0; i < cabecalhos.length; i++) {
			((ViewGroup) atual(activity).getView()).getChildAt(i).performClick();
			concluir();

			View view = atual(activity).getView();
			for (int cabecalho : cabecalhos) {
				// Only the chosen measurement's header is visible; the other five must be GONE.
				assertEquals(cabecalho == cabecalhos[i] ? View.VISIBLE : View.GONE, view.findViewById(cabecalho).getVisibility());
			}
			ListView lista = (ListView) view.findViewById(R.id.lista);
			assertEquals(2, lista.getAdapter().getCount());
			// getView with a null convertView builds a fresh row, so the first row can be read
			// without the list being laid out.
			View linha = lista.getAdapter().getView(0, null, lista);
			assertEquals(primeiroValor[i], ((TextView) linha.findViewById(primeiroCampo[i])).getText().toString());

			if (i == 0) {
				// SMPT: the flag shows "on" when no leak is reported.
				assertEquals(R.drawable.on, icone(linha, R.id.lista_item_smpt_flag));
				// In the second row, both the SMPT flag and its battery icon show off.
				assertEquals(R.drawable.off, icone(lista.getAdapter().getView(1, null, lista), R.id.lista_item_smpt_flag));
				assertEquals(R.drawable.off, icone(lista.getAdapter().getView(1, null, lista), R.id.lista_item_smpt_bateria));
			} else if (i == 2) {
				assertEquals(R.drawable.on, icone(linha, R.id.lista_item_digital_icone));
				assertEquals(R.drawable.off, icone(lista.getAdapter().getView(1, null, lista), R.id.lista_item_digital_icone));
			}

			activity.onBackPressed();
			concluir();
		}

		// All six measurements have been loaded once, so opening child 1 again must add no server
		// call and still show its 2 rows.
		int chamadas = mServidor.getChamadas();
		((ViewGroup) atual(activity).getView()).getChildAt(1).performClick();
		concluir();
		assertEquals(chamadas, mServidor.getChamadas());
		assertEquals(2, ((ListView) atual(activity).getView().findViewById(R.id.lista)).getAdapter().getCount());
	}

	private int icone(View linha, int id) {
		// Reads which drawable resource the row's ImageView was created from, through the
		// Robolectric shadow.
		return shadowOf(((ImageView) linha.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void chamadaQueFalhaVoltaPeloVoltar() throws Exception {
		logar();
		Intent it = new Intent(mContexto, VeiculoActivity.class);
		// The vehicle is serialized straight into the intent, in place of a row click, with a code
		// the tests expect the server's data not to hold.
		it.putExtra("veiculo", new Serializador<Veiculo>().serializarObjeto(new Veiculo("XYZ9Z99", 9999, 1, 0, 0)));
		VeiculoActivity activity = Robolectric.buildActivity(VeiculoActivity.class, it).setup().get();
		concluir();

		clicar(activity, R.id.botao_info);
		// The info load fails, so the screen stays on VeiculoFragment.
		assertTrue(atual(activity) instanceof VeiculoFragment);

		clicar(activity, R.id.botao_status);
		((ViewGroup) atual(activity).getView()).getChildAt(1).performClick();
		concluir();
		assertTrue(atual(activity) instanceof VeiculoStatusFragment);

		// Back before the load ends: the failed load no longer moves the screen.
		((ViewGroup) atual(activity).getView()).getChildAt(1).performClick();
		// Only the main looper runs here, not the background executor, so the load is still
		// pending when back is pressed; concluir then runs the load and its failure.
		shadowOf(Looper.getMainLooper()).idle();
		activity.onBackPressed();
		concluir();
		// The load's failure arrives after back, and the status fragment stays on screen.
		assertTrue(atual(activity) instanceof VeiculoStatusFragment);
	}
}
