/*
 * Stand-in for the Velotrack web service that WebServiceVelotrack calls (JDK only). It serves the
 * users, vehicles and measurements of a data file (stubs/servidor/dados.txt) over HTTP on loopback:
 * /login checks the password and issues a session token; every other call must bring that token
 * (uid) and its customer (customerId), and is answered from the data for the device (idDevice) and
 * transaction (idTransaction) asked. An unknown one gets an error status with {"erro": ...}.
 *
 * Started by the tests, or by itself from the project's folder:
 *   java stubs/servidor/velotrack/ServidorVelotrack.java [port, 8089] [data file]
 */
package velotrack;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ServidorVelotrack {

	private static final List<String> MEDICOES = Arrays.asList("smc", "smpt", "digital", "analog", "battery", "temperature");

	private final List<Map<String, String>> mRegistros = new ArrayList<Map<String, String>>();
	private final Map<String, Map<String, String>> mSessoes = new ConcurrentHashMap<String, Map<String, String>>();
	private final AtomicInteger mChamadas = new AtomicInteger();
	private HttpServer mServidor;

	public static void main(String[] args) throws IOException {
		int porta = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		iniciar(porta, args.length > 1 ? args[1] : "stubs/servidor/dados.txt");
		System.out.println("ServidorVelotrack em http://127.0.0.1:" + porta + "/");
	}

	public static ServidorVelotrack iniciar(int porta, String arquivo) throws IOException {
		ServidorVelotrack servidor = new ServidorVelotrack();

		// Each line: type|name=value|name=value...
		for (String linha : Files.readAllLines(Paths.get(arquivo), StandardCharsets.UTF_8)) {
			if (linha.trim().isEmpty() || linha.startsWith("#")) {
				continue;
			}
			String[] campos = linha.split("\\|");
			Map<String, String> registro = new LinkedHashMap<String, String>();
			registro.put("tipo", campos[0]);
			for (int i = 1; i < campos.length; i++) {
				registro.put(campos[i].substring(0, campos[i].indexOf('=')), campos[i].substring(campos[i].indexOf('=') + 1));
			}
			servidor.mRegistros.add(registro);
		}

		servidor.mServidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 0);
		servidor.mServidor.createContext("/", new HttpHandler() {

			@Override
			public void handle(HttpExchange troca) throws IOException {
				servidor.atender(troca);
			}
		});
		servidor.mServidor.start();
		return servidor;
	}

	public void parar() {
		mServidor.stop(0);
	}

	/**
	 * How many calls were answered since the start.
	 */
	public int getChamadas() {
		return mChamadas.get();
	}

	private void atender(HttpExchange troca) throws IOException {
		mChamadas.incrementAndGet();
		Map<String, String> p = new HashMap<String, String>();
		String consulta = troca.getRequestURI().getRawQuery();
		for (String par : consulta == null ? new String[0] : consulta.split("&")) {
			String[] nomeValor = par.split("=", 2);
			p.put(nomeValor[0], URLDecoder.decode(nomeValor.length > 1 ? nomeValor[1] : "", "UTF-8"));
		}
		String caminho = troca.getRequestURI().getPath().substring(1);

		int status = 200;
		String corpo;

		if (caminho.equals("login")) {
			Map<String, String> usuario = primeiro("usuario", "usuario", p.get("usuario"), "senha", p.get("senha"));
			if (usuario == null) {
				status = 403;
				corpo = erro("Usuário ou senha inválidos");
			} else {
				String token = UUID.randomUUID().toString();
				mSessoes.put(token, usuario);
				corpo = "{\"id\":" + usuario.get("id") + ",\"uid\":\"" + token + "\",\"customerId\":" + usuario.get("customerId") + "}";
			}
		} else {
			Map<String, String> usuario = p.get("uid") == null ? null : mSessoes.get(p.get("uid"));
			String cliente = p.get("customerId");

			if (usuario == null || !usuario.get("customerId").equals(cliente)) {
				status = 403;
				corpo = erro("Sessão inválida");
			} else if (caminho.equals("veiculos")) {
				corpo = lista(filtrar("veiculo", "customerId", cliente));
			} else if (caminho.equals("info")) {
				Map<String, String> veiculo = primeiro("veiculo", "customerId", cliente, "idDevice", p.get("idDevice"));
				status = veiculo == null ? 404 : 200;
				corpo = veiculo == null ? erro("Dispositivo desconhecido") : objeto(veiculo);
			} else if (MEDICOES.contains(caminho)) {
				// The device must be the customer's, in the transaction asked.
				Map<String, String> veiculo = primeiro("veiculo", "customerId", cliente, "idDevice", p.get("idDevice"),
													   "idTransaction", p.get("idTransaction"));
				status = veiculo == null ? 404 : 200;
				corpo = veiculo == null ? erro("Dispositivo ou transação desconhecidos")
						: lista(filtrar(caminho, "idDevice", p.get("idDevice"), "idTransaction", p.get("idTransaction")));
			} else {
				status = 404;
				corpo = erro("Chamada desconhecida");
			}
		}

		byte[] bytes = corpo.getBytes(StandardCharsets.UTF_8);
		troca.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		troca.sendResponseHeaders(status, bytes.length);
		OutputStream saida = troca.getResponseBody();
		saida.write(bytes);
		saida.close();
	}

	/**
	 * The records of that type whose fields hold the given name and value pairs.
	 */
	private List<Map<String, String>> filtrar(String tipo, String... nomesValores) {
		List<Map<String, String>> encontrados = new ArrayList<Map<String, String>>();
		for (Map<String, String> registro : mRegistros) {
			boolean confere = registro.get("tipo").equals(tipo);
			for (int i = 0; confere && i < nomesValores.length; i += 2) {
				confere = registro.get(nomesValores[i]) != null && registro.get(nomesValores[i]).equals(nomesValores[i + 1]);
			}
			if (confere) {
				encontrados.add(registro);
			}
		}
		return encontrados;
	}

	private Map<String, String> primeiro(String tipo, String... nomesValores) {
		List<Map<String, String>> encontrados = filtrar(tipo, nomesValores);
		return encontrados.isEmpty() ? null : encontrados.get(0);
	}

	private static String erro(String mensagem) {
		return "{\"erro\":" + texto(mensagem) + "}";
	}

	private static String lista(List<Map<String, String>> registros) {
		StringBuilder json = new StringBuilder("[");
		for (Map<String, String> registro : registros) {
			json.append(json.length() > 1 ? "," : "").append(objeto(registro));
		}
		return json.append("]").toString();
	}

	private static String objeto(Map<String, String> registro) {
		StringBuilder json = new StringBuilder("{");
		for (Map.Entry<String, String> campo : registro.entrySet()) {
			json.append(json.length() > 1 ? "," : "").append(texto(campo.getKey())).append(":").append(texto(campo.getValue()));
		}
		return json.append("}").toString();
	}

	private static String texto(String valor) {
		return "\"" + valor.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
