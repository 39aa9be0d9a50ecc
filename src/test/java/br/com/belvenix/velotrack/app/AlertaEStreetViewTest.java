/*
 * Robolectric tests for the push path into AlertaDetalheActivity and for opening Street View from
 * a long tap in PrincipalActivity. notificar feeds a data message to AppFcmListenerService, checks
 * the posted notification and returns the intent its tap would start.
 */
package br.com.belvenix.velotrack.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AlertaEStreetViewTest extends TesteVelotrack {

	private Intent notificar(String tipo) {
		NotificationManager gerenciador = (NotificationManager) mContexto.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears earlier notifications so that index 0 below is the one this message posted.
		gerenciador.cancelAll();
		Bundle dados = new Bundle();
		dados.putString("type", tipo);
		// idalert arrives as the string "4321"; the first test expects it as the long 4321 on the
		// intent.
		dados.putString("idalert", "4321");
		dados.putString("title", "Excesso de velocidade");
		dados.putString("body", "ABC1D23 a 112 km/h");
		dados.putString("ticker", "Alerta");
		Robolectric.buildService(AppFcmListenerService.class).create().get().onMessageReceived(new RemoteMessage(dados));

		Notification notificacao = shadowOf(gerenciador).getAllNotifications().get(0);
		assertEquals("Excesso de velocidade", notificacao.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("ABC1D23 a 112 km/h", notificacao.extras.getString(Notification.EXTRA_TEXT));

		Intent it = shadowOf(notificacao.contentIntent).getSavedIntent();
		assertEquals(AlertaDetalheActivity.class.getName(), it.getComponent().getClassName());
		return it;
	}

	@Test
	public void alertaNotificaEAbreOsDetalhes() {
		Intent it = notificar("alert");
		// The 0 default makes a missing extra fail here rather than pass.
		assertEquals(4321, it.getLongExtra("idalert", 0));

		AlertaDetalheActivity activity = Robolectric.buildActivity(AlertaDetalheActivity.class, it).setup().get();
		assertEquals(activity.getString(R.string.texto_alerta, 4321L),
					 ((TextView) activity.findViewById(R.id.texto_alerta)).getText().toString());
	}

	@Test
	public void outraMensagemNotificaSemIdalert() {
		// Only type "alert" carries idalert onward; "info" and a missing type still notify and
		// still open AlertaDetalheActivity, but without it.
		assertFalse(notificar("info").hasExtra("idalert"));
		assertFalse(notificar(null).hasExtra("idalert"));
	}

	@Test
	public void toqueLongoAbreStreetViewNaPosicaoDoVeiculo() throws Exception {
		logar();
		PrincipalActivity principal = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
		concluir();
		ListView lista = (ListView) principal.findViewById(R.id.lista_veiculos);
		// Position 0 is the first vehicle in the loaded list; the test expects it at -23.561414,
		// -46.655881.
		lista.getOnItemLongClickListener().onItemLongClick(lista, null, 0, 0);

		LatLng posicao = abrir(principal, StreetViewActivity.class).streetView.getPosition();
		assertEquals(-23.561414, posicao.latitude, 0);
		assertEquals(-46.655881, posicao.longitude, 0);

		// Without the "coordenadas" extra StreetViewActivity is expected to stay at 0, 0.
		StreetViewActivity semExtra = Robolectric.buildActivity(StreetViewActivity.class).setup().get();
		concluir();
		assertEquals(0, semExtra.streetView.getPosition().latitude, 0);
		assertEquals(0, semExtra.streetView.getPosition().longitude, 0);
	}
}
