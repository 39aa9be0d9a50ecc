package br.com.belvenix.velotrack.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Opened by a push notification; shows the alert of the "idalert" extra, which only alert
 * messages carry.
 */
public class AlertaDetalheActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alerta_detalhe);

		if (getIntent().hasExtra("idalert")) {
			TextView texto = (TextView) findViewById(R.id.texto_alerta);
			texto.setText(getString(R.string.texto_alerta, getIntent().getLongExtra("idalert", 0)));
		}
	}
}
