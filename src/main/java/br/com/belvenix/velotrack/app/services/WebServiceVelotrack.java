/*
 * Turns each web-service operation into one GET and maps the JSON answer onto the app's beans.
 * Every public method goes through chamar, which builds the query string, checks for status 200
 * and reads the body; the measurement methods share medicoes for their four common parameters.
 * login writes the user to VelotrackSession, and each measurement call writes the filled vehicle
 * to SessionCache, so later screens read both without asking again. Failures become false or null
 * for the caller instead of exceptions, except an unknown host at login.
 */
package br.com.belvenix.velotrack.app.services;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import br.com.belvenix.velotrack.app.R;
import br.com.belvenix.velotrack.app.bean.Usuario;
import br.com.belvenix.velotrack.app.bean.Veiculo;
import br.com.belvenix.velotrack.app.bean.medidores.Battery;
import br.com.belvenix.velotrack.app.bean.medidores.DigitalAnalog;
import br.com.belvenix.velotrack.app.bean.medidores.Smc;
import br.com.belvenix.velotrack.app.bean.medidores.Smpt;
import br.com.belvenix.velotrack.app.bean.medidores.Temperature;
import br.com.belvenix.velotrack.app.util.SessionCache;
import br.com.belvenix.velotrack.app.util.VelotrackSession;

/**
 * Client of the Velotrack web service, at the base address of R.string.url_webservice. Every call
 * is a GET that answers JSON; any answer but 200 is an error. These calls block, so they run in
 * background tasks.
 */
public class WebServiceVelotrack {

	/**
	 * Used only by login, which needs it to reach VelotrackSession.
	 */
	private Context mContext;
	private String mEndereco;

	private WebServiceVelotrack(Context context) {
		mContext = context;
		// chamar appends the operation name straight after this, so the base address must already
		// end in its path separator.
		mEndereco = context.getString(R.string.url_webservice);
	}

	/**
	 * Creates a new client on each call; no state is shared between instances.
	 */
	public static WebServiceVelotrack getInstance(Context context) {
		return new WebServiceVelotrack(context);
	}

	/**
	 * Checks the credentials. On success the returned user, with the session token that the other
	 * calls send back, is stored in VelotrackSession. An unknown host reaches the caller; any other
	 * failure returns false.
	 */
	public boolean login(String usuario, String senha) throws UnknownHostException {
		try {
			// A JSON answer without id, uid or customerId throws JSONException and ends as false.
			JSONObject resposta = new JSONObject(chamar("login", "usuario", usuario, "senha", senha));

			VelotrackSession.getInstance(mContext).guardar(new Usuario(resposta.getLong("id"),
																	   resposta.getString("uid"),
																	   resposta.getLong("customerId")));
			return true;
		} catch (UnknownHostException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The customer's vehicles, or null when the call fails.
	 */
	public List<Veiculo> veiculos(String uid, long customerId) {
		try {
			// customerId goes as its decimal text, for example 7 becomes "7".
			JSONArray lista = new JSONArray(chamar("veiculos", "uid", uid, "customerId", String.valueOf(customerId)));

			List<Veiculo> veiculos = new ArrayList<Veiculo>();
			for (int i = 0; i < lista.length(); i++) {
				JSONObject o = lista.getJSONObject(i);
				// Any entry missing a key or with the wrong type makes the whole call return null,
				// not a partial list.
				veiculos.add(new Veiculo(o.getString("vehicleCode"), o.getLong("idDevice"), o.getLong("idTransaction"),
										 o.getDouble("latitude"), o.getDouble("longitude")));
			}
			// An empty array gives an empty list, which is distinct from the null of a failure.
			return veiculos;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Fills the last report of the device into veiculo.
	 */
	public boolean info(String uid, long customerId, long idDevice, Veiculo veiculo) {
		try {
			JSONObject o = new JSONObject(chamar("info", "uid", uid, "customerId", String.valueOf(customerId),
												 "idDevice", String.valueOf(idDevice)));

			// The setters run in order, so if a later key is missing the earlier fields are
			// already updated while the method returns false.
			veiculo.setCommandDate(o.getString("commandDate"));
			veiculo.setDriver(o.getString("driver"));
			veiculo.setConnected(o.getString("connected"));
			veiculo.setSpeed(o.getString("speed"));
			veiculo.setRecordType(o.getString("recordType"));
			veiculo.setHour(o.getString("hour"));
			veiculo.setOdometer(o.getString("odometer"));
			veiculo.setAddress(o.getString("address"));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/*
	 * Each measurement call fills one list of veiculo, sets its has* flag and keeps the vehicle in
	 * SessionCache, so that the list is not requested again.
	 */

	public boolean smc(String uid, long customerId, long idDevice, long idTransaction, Veiculo veiculo) {
		try {
			// Parsing into a local list first means a failure leaves the vehicle's old list and
			// hasSmc untouched.
			JSONArray lista = medicoes("smc", uid, customerId, idDevice, idTransaction);

			List<Smc> smc = new ArrayList<Smc>();
			for (int i = 0; i < lista.length(); i++) {
				JSONObject o = lista.getJSONObject(i);
				smc.add(new Smc(o.getInt("sensorId"), o.getString("value")));
			}
			veiculo.setSmc(smc);
			veiculo.hasSmc = true;
			// Stores this same object under its vehicle code, replacing any earlier entry for that
			// code.
			SessionCache.getInstance().putVeiculo(veiculo);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean smpt(String uid, long customerId, long idDevice, long idTransaction, Veiculo veiculo) {
		try {
			JSONArray lista = medicoes("smpt", uid, customerId, idDevice, idTransaction);

			List<Smpt> smpt = new ArrayList<Smpt>();
			for (int i = 0; i < lista.length(); i++) {
				JSONObject o = lista.getJSONObject(i);
				// "batery" is the key the service uses and the one Smpt keeps.
				smpt.add(new Smpt(o.getInt("tpmsSequence"), o.getString("tpmsName"), o.getString("pressure"),
								  o.getString("temperature"), o.getBoolean("active"), o.getBoolean("batery"),
								  o.getBoolean("leak")));
			}
			veiculo.setSmpt(smpt);
			veiculo.hasSmpt = true;
			SessionCache.getInstance().putVeiculo(veiculo);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean digital(String uid, long customerId, long idDevice, long idTransaction, Veiculo veiculo) {
		try {
			// digital and analog answer with the same shape, so both go through digitalAnalog.
			veiculo.setDigital(digitalAnalog(medicoes("digital", uid, customerId, idDevice, idTransaction)));
			veiculo.hasDigital = true;
			SessionCache.getInstance().putVeiculo(veiculo);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean analog(String uid, long customerId, long idDevice, long idTransaction, Veiculo veiculo) {
		try {
			veiculo.setAnalog(digitalAnalog(medicoes("analog", uid, customerId, idDevice, idTransaction)));
			veiculo.hasAnalog = true;
			SessionCache.getInstance().putVeiculo(veiculo);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean battery(String uid, long customerId, long idDevice, long idTransaction, Veiculo veiculo) {
		try {
			JSONArray lista = medicoes("battery", uid, customerId, idDevice, idTransaction);

			List<Battery> battery = new ArrayList<Battery>();
			for (int i = 0; i < lista.length(); i++) {
				JSONObject o = lista.getJSONObject(i);
				battery.add(new Battery(o.getString("description"), o.getString("value")));
			}
			veiculo.setBattery(battery);
			veiculo.hasBatteryInfo = true;
			SessionCache.getInstance().putVeiculo(veiculo);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean temperature(String uid, long customerId, long idDevice, long idTransaction, Veiculo veiculo) {
		try {
			JSONArray lista = medicoes("temperature", uid, customerId, idDevice, idTransaction);

			List<Temperature> temperature = new ArrayList<Temperature>();
			for (int i = 0; i < lista.length(); i++) {
				JSONObject o = lista.getJSONObject(i);
				temperature.add(new Temperature(o.getInt("temperatureSequence"), o.getString("temperature")));
			}
			veiculo.setTemperature(temperature);
			veiculo.hasTemperatureInfo = true;
			SessionCache.getInstance().putVeiculo(veiculo);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Reads description and value from each entry; a missing key throws JSONException, which the
	 * callers turn into false.
	 */
	private List<DigitalAnalog> digitalAnalog(JSONArray lista) throws JSONException {
		List<DigitalAnalog> entradas = new ArrayList<DigitalAnalog>();
		for (int i = 0; i < lista.length(); i++) {
			JSONObject o = lista.getJSONObject(i);
			entradas.add(new DigitalAnalog(o.getString("description"), o.getString("value")));
		}
		return entradas;
	}

	private JSONArray medicoes(String tipo, String uid, long customerId, long idDevice, long idTransaction)
			throws IOException, JSONException {
		// Every measurement call sends the same four parameters; only the path tipo differs. For
		// example tipo "battery", customer 7, device 12 and transaction 99 give
		// battery?uid=…&customerId=7&idDevice=12&idTransaction=99 after the base address.
		return new JSONArray(chamar(tipo, "uid", uid, "customerId", String.valueOf(customerId),
									"idDevice", String.valueOf(idDevice),
									"idTransaction", String.valueOf(idTransaction)));
	}

	/**
	 * GET on the base address plus caminho, with parametros as name and value pairs. Returns the
	 * body of a 200 answer; any other answer is an IOException.
	 */
	private String chamar(String caminho, String... parametros) throws IOException {
		StringBuilder url = new StringBuilder(mEndereco).append(caminho);
		// Parameters must come in name and value pairs; an odd count reads past the array and
		// throws ArrayIndexOutOfBoundsException. The first pair gets '?' and the rest '&'.
		for (int i = 0; i < parametros.length; i += 2) {
			// Only values are encoded, so a space becomes + and an & inside a value becomes %26;
			// names are written as given.
			url.append(i == 0 ? '?' : '&').append(parametros[i]).append('=')
			   .append(URLEncoder.encode(parametros[i + 1], "UTF-8"));
		}

		// openConnection does not send anything; the request goes out at getResponseCode.
		HttpURLConnection conexao = (HttpURLConnection) new URL(url.toString()).openConnection();
		try {
			// HttpURLConnection throws from getInputStream on error statuses; checking first gives
			// every non-200 answer, 201 included, one message with the code and the path.
			if (conexao.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("Erro " + conexao.getResponseCode() + " em " + caminho);
			}

			InputStream entrada = conexao.getInputStream();
			ByteArrayOutputStream corpo = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads until read returns -1; the bytes are decoded only at the end, so a multi-byte
			// UTF-8 character split across two 4096-byte reads stays intact.
			for (int lidos; (lidos = entrada.read(buffer)) != -1; ) {
				corpo.write(buffer, 0, lidos);
			}
			return corpo.toString("UTF-8");
		} finally {
			// Runs on success and on the error path, releasing the connection either way.
			conexao.disconnect();
		}
	}
}
