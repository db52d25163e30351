package gameserver;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import it.cynotia.mobile.mastermind.PlayActivity;
import it.cynotia.mobile.mastermind.ServerConnection;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game server (it can't be had here), for the tests and the start: a small HTTP
 * server on 127.0.0.1 serving the five paths of ServerConnection.Link. It keeps the players in
 * memory, one per session cookie, and reaches their apps through the push stand-in.
 */
public class GameServer {

	private static final String COOKIE = "SESSIONE";
	private final HttpServer server;
	private final Map<String, Giocatore> sessioni = new LinkedHashMap<String, Giocatore>();

	private static class Giocatore {
		String user, regid, numero, sfidato;
		boolean inAttesa, indovinato;
		Giocatore avversario;
		int tentativi;
	}

	public GameServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/Mastermind/", this::rispondi);
		server.start();
	}

	/** Points every ServerConnection.Link at this server. */
	public void collega() {
		for (ServerConnection.Link link : ServerConnection.Link.values()) {
			link.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + URI.create(link.getUrl()).getPath());
		}
	}

	public void ferma() {
		server.stop(0);
	}

	private void rispondi(HttpExchange scambio) throws IOException {
		Map<String, String> campi = new HashMap<String, String>();
		String corpo = new String(scambio.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String coppia : corpo.split("&")) {
			String[] kv = coppia.split("=", 2);
			if (kv.length == 2) {
				campi.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
			}
		}
		String path = scambio.getRequestURI().getPath();
		JSONObject risposta = new JSONObject();
		try {
			Giocatore io = sessione(scambio);
			switch (path.substring(path.lastIndexOf('/') + 1)) {
			case "register.json":
				io.user = campi.get("user");
				io.regid = campi.get("regid");
				break;
			case "list.json":
				JSONArray lista = new JSONArray().put(new JSONObject().put("user", io.user));
				for (Giocatore altro : sessioni.values()) {
					if (altro != io && altro.user != null && altro.avversario == null) {
						lista.put(new JSONObject().put("username", altro.user));
					}
				}
				risposta.put("Giocatori online", lista);
				break;
			case "random.json":
				cerca(io, campi.get("numero"), campi.get("usernameSfidato"));
				break;
			case "controlla.json":
				risposta.put("risultato", controlla(io, campi.get("numero")));
				break;
			case "abbandona.json":
				io.inAttesa = false;
				if (io.avversario != null) {
					invia(io.avversario, "Partita abbandonata", "Il tuo avversario ha abbandonato la partita", null);
					io.avversario.avversario = null;
					io.avversario = null;
				}
				break;
			default:
				scambio.sendResponseHeaders(404, -1);
				return;
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		byte[] testo = risposta.toString().getBytes(StandardCharsets.UTF_8);
		scambio.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
		scambio.sendResponseHeaders(200, testo.length);
		try (OutputStream out = scambio.getResponseBody()) {
			out.write(testo);
		}
	}

	/** The player of the request's session cookie; a request without a known one starts a new session. */
	private Giocatore sessione(HttpExchange scambio) {
		List<String> intestazioni = scambio.getRequestHeaders().get("Cookie");
		if (intestazioni != null) {
			for (String intestazione : intestazioni) {
				for (String cookie : intestazione.split(";")) {
					String[] kv = cookie.trim().split("=", 2);
					if (kv[0].equals(COOKIE) && kv.length == 2 && sessioni.containsKey(kv[1])) {
						return sessioni.get(kv[1]);
					}
				}
			}
		}
		String id = UUID.randomUUID().toString();
		scambio.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + id + "; Path=/");
		Giocatore nuovo = new Giocatore();
		sessioni.put(id, nuovo);
		return nuovo;
	}

	/** The player waits with its sequence; two waiting players are paired, a challenge only with the player it names. */
	private void cerca(Giocatore io, String numero, String sfidato) {
		io.numero = numero;
		io.sfidato = sfidato;
		io.inAttesa = true;
		for (Giocatore altro : sessioni.values()) {
			if (altro != io && altro.inAttesa && accetta(io, altro) && accetta(altro, io)) {
				for (Giocatore g : new Giocatore[] {io, altro}) {
					g.inAttesa = false;
					g.indovinato = false;
					g.tentativi = 0;
				}
				io.avversario = altro;
				altro.avversario = io;
				Map<String, String> nomi = new HashMap<String, String>();
				nomi.put("usernameSfidante", io.user);
				nomi.put("usernameSfidato", altro.user);
				invia(io, "Partita iniziata", io.user + " contro " + altro.user, nomi);
				invia(altro, "Partita iniziata", io.user + " contro " + altro.user, nomi);
				return;
			}
		}
	}

	private static boolean accetta(Giocatore chi, Giocatore altro) {
		return chi.sfidato == null || chi.sfidato.equals(altro.user);
	}

	/** Scores a guess at the opponent's sequence, none outside a match; when both have cracked the other's, the match ends. */
	private String controlla(Giocatore io, String numero) {
		Giocatore altro = io.avversario;
		if (altro == null || io.indovinato) {
			return null;
		}
		io.tentativi++;
		String ris = PlayActivity.punteggio(numero, altro.numero);
		io.indovinato = ris.equals("OOOO");
		if (io.indovinato && altro.indovinato) {
			for (Giocatore g : new Giocatore[] {io, altro}) {
				Map<String, String> conti = new HashMap<String, String>();
				conti.put("mieiTentativi", String.valueOf(g.tentativi));
				conti.put("suoiTentativi", String.valueOf(g.avversario.tentativi));
				invia(g, "fine partita", "La partita è finita", conti);
			}
			io.avversario = null;
			altro.avversario = null;
		}
		return ris;
	}

	private static void invia(Giocatore g, String title, String message, Map<String, String> altri) {
		Map<String, String> campi = new HashMap<String, String>();
		if (altri != null) {
			campi.putAll(altri);
		}
		campi.put("title", title);
		campi.put("message", message);
		if (g.regid != null) {
			GoogleCloudMessaging.recapita(g.regid, campi);
		}
	}
}
