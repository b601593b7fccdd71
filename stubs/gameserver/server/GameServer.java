/*
 * Stand-in for the game server that the soldeNor client talks to (srv/mobilesrv.php, include/,
 * img/). The real server is not rebuilt: this one keeps a small world in memory (users, sessions,
 * chat rooms, dungeons, items, works, mail, news), answers each request from it in the XML the
 * client's SAX handlers read, and changes it from what the client sends. JDK only.
 *
 * Start: java stubs/gameserver/server/GameServer.java [port]   (listens on 127.0.0.1, default 8080)
 * E-mails the server would send (a new user's password) are printed and kept in outbox.
 */
package server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class GameServer {

	static class User {
		int uid;
		String username, md5pass, email, motto = "", image, imageSmall;
		int money = 100, work;
		boolean online;
	}

	static class ChatLine {
		int idmsg, room;
		User sender;
		String msg, type, time;
	}

	static class Level {
		int id;
		String nome, text, message;
		int[] exits; // nord, sud, ovest, est; 0 is no exit

		Level(int id, String nome, String text, String message, int nord, int sud, int ovest, int est) {
			this.id = id;
			this.nome = nome;
			this.text = text;
			this.message = message;
			this.exits = new int[] { nord, sud, ovest, est };
		}
	}

	static class Dungeon {
		int id, location;
		String nome;
		Map<Integer, Level> levels = new LinkedHashMap<>();
	}

	static class Item {
		int idpos, idoggetto;
		User owner;
	}

	static class Work {
		int id, durata, numposti, ogg;
		String nome, descrizione, req;
		int conto;
	}

	static class Mail {
		int id;
		User to, from;
		String time, message;
		boolean told;
	}

	/** One HTTP exchange: the request as read, and the answer's extra headers. */
	static class Exchange {
		URI uri;
		Map<String, String> headers = new HashMap<>();
		byte[] body = new byte[0];
		StringBuilder answerHeaders = new StringBuilder();
		Socket socket;
	}

	private final ServerSocket socket;
	private final Map<String, User> users = new LinkedHashMap<>();
	private final Map<String, User> sessions = new HashMap<>();
	private final List<ChatLine> chat = new ArrayList<>();
	private final Map<Integer, Dungeon> dungeons = new LinkedHashMap<>();
	private final Map<Integer, String[]> objects = new HashMap<>(); // idoggetto: nome, descrizione, tipo
	private final List<Item> items = new ArrayList<>();
	private final Map<Integer, Work> works = new LinkedHashMap<>();
	private final List<Mail> mails = new ArrayList<>();
	private final SecureRandom random = new SecureRandom();
	private int nextId = 100;
	/** Pictures not drawn yet: the second dungeon's entrance, the Pozione and the port's work. */
	private final Set<String> noPicture = Set.of("dungeons/2-1.jpg", "oggetti/2.gif", "mestieri/mestiere_3.gif");
	private final String news = "Benvenuti nel mondo di gioco!%nAperta la cripta di Passaguai.%nNuovi lavori al porto.";
	private final String disclaimer = "Registrandoti accetti il regolamento: rispetta gli altri giocatori, "
			+ "niente insulti in chat, un solo personaggio a testa.";
	/** E-mails the server has sent, by address. */
	public final Map<String, String> outbox = new LinkedHashMap<>();

	public GameServer(int port) throws IOException {
		seed();
		socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(this::serve, "game-server");
		accept.setDaemon(true);
		accept.start();
	}

	public int port() {
		return socket.getLocalPort();
	}

	public void stop() throws IOException {
		socket.close();
	}

	private void serve() {
		while (!socket.isClosed()) {
			try (Socket client = socket.accept()) {
				Exchange ex = read(client);
				if (ex != null) {
					handle(ex);
				}
			} catch (IOException e) {
				// a closed server socket ends the loop; a broken client is dropped
			}
		}
	}

	/** Reads the request line, the headers and a Content-Length body. */
	private static Exchange read(Socket client) throws IOException {
		DataInputStream in = new DataInputStream(new BufferedInputStream(client.getInputStream()));
		String line = line(in);
		if (line == null || line.split(" ").length < 2) {
			return null;
		}
		Exchange ex = new Exchange();
		ex.socket = client;
		ex.uri = URI.create(line.split(" ")[1]);
		while ((line = line(in)) != null && !line.isEmpty()) {
			int colon = line.indexOf(':');
			ex.headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
		}
		ex.body = new byte[Integer.parseInt(ex.headers.getOrDefault("content-length", "0"))];
		in.readFully(ex.body);
		return ex;
	}

	/** One header line, without its CRLF; null at the end of the stream. */
	private static String line(DataInputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != '\n') {
			if (b < 0) {
				return bytes.size() == 0 ? null : bytes.toString(StandardCharsets.UTF_8);
			}
			bytes.write(b);
		}
		return bytes.toString(StandardCharsets.UTF_8).replaceAll("\r$", "");
	}

	public static void main(String[] args) throws Exception {
		GameServer server = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Game server stand-in on http://127.0.0.1:" + server.port() + "/");
		Thread.currentThread().join();
	}

	// ---- the seeded world ----

	private void seed() {
		User aldo = addUser("Aldo", "spada", "aldo@example.org", "Per la gloria!", false);
		User bice = addUser("Bice", "scudo", "bice@example.org", "Chi va piano va sano.", true);
		User ciro = addUser("Ciro", "arco", "ciro@example.org", "Il mare e' la mia casa.", true);

		say(13, bice, "Salve a tutti!", "1");
		say(13, ciro, "si inchina alla corte", "2");
		say(11, ciro, "Qualcuno ha visto un lupo?", "1");
		say(17, bice, "Il mercato e' aperto!", "1");
		say(21, ciro, "getta la rete in mare", "2");

		Dungeon cripta = addDungeon(1, 7, "Cripta di Passaguai");
		cripta.levels.put(1, new Level(1, "Ingresso", "Una scala scende nel buio.", "", 2, 0, 0, 0));
		cripta.levels.put(2, new Level(2, "Corridoio", "Acqua & muffa: il corridoio si divide.", "", 0, 1, 4, 3));
		cripta.levels.put(3, new Level(3, "Sala del tesoro", "Un forziere aperto.", "Hai trovato il tesoro!", 0, 0, 2, 0));
		cripta.levels.put(4, new Level(4, "Vicolo cieco", "Solo ragnatele.", "", 0, 0, 0, 2));
		Dungeon miniera = addDungeon(2, 7, "Miniera abbandonata");
		miniera.levels.put(1, new Level(1, "Imbocco", "Binari arrugginiti entrano nella roccia.", "", 2, 0, 0, 0));
		miniera.levels.put(2, new Level(2, "Galleria", "La galleria e' crollata.", "Senti un rumore lontano.", 0, 1, 0, 0));

		objects.put(1, new String[] { "Spada", "Una spada affilata", "arma" });
		objects.put(2, new String[] { "Pozione", "Cura 10 punti vita", "consumabile" });
		objects.put(3, new String[] { "Martello", "Attrezzo da fabbro", "attrezzo" });
		objects.put(4, new String[] { "Scudo", "Uno scudo di legno", "armatura" });
		give(aldo, 1);
		give(aldo, 2);
		give(bice, 3);
		give(ciro, 4);

		addWork(1, "Taglialegna", "Taglia legna nella foresta", 1, 3, 0);
		addWork(2, "Fabbro", "Forgia armi alla fucina", 2, 2, 3);
		addWork(3, "Pescatore", "Pesca al porto", 1, 1, 0);
		takeWork(ciro, works.get(3));

		send(bice, aldo, "Ci vediamo in piazza?");
		send(ciro, bice, "Grazie per lo scudo.");
	}

	private User addUser(String name, String password, String email, String motto, boolean online) {
		User u = new User();
		u.uid = users.size() + 1;
		u.username = name;
		u.md5pass = md5(password);
		u.email = email;
		u.motto = motto;
		u.online = online;
		users.put(name.toLowerCase(), u);
		return u;
	}

	private Dungeon addDungeon(int id, int location, String nome) {
		Dungeon d = new Dungeon();
		d.id = id;
		d.location = location;
		d.nome = nome;
		dungeons.put(id, d);
		return d;
	}

	private void addWork(int id, String nome, String descrizione, int durata, int numposti, int ogg) {
		Work w = new Work();
		w.id = id;
		w.nome = nome;
		w.descrizione = descrizione;
		w.durata = durata;
		w.numposti = numposti;
		w.ogg = ogg;
		w.req = ogg == 0 ? "Nessuno" : objects.get(ogg)[0];
		works.put(id, w);
	}

	private void say(int room, User sender, String msg, String type) {
		ChatLine c = new ChatLine();
		c.idmsg = nextId++;
		c.room = room;
		c.sender = sender;
		c.msg = msg;
		c.type = type;
		c.time = now();
		chat.add(c);
	}

	private void give(User owner, int idoggetto) {
		Item i = new Item();
		i.idpos = items.size() + 1;
		i.idoggetto = idoggetto;
		i.owner = owner;
		items.add(i);
	}

	private void takeWork(User u, Work w) {
		Work old = works.get(u.work);
		if (old != null) {
			old.conto--;
		}
		w.conto++;
		u.work = w.id;
		u.money += 10 * w.durata;
	}

	private void send(User from, User to, String message) {
		Mail m = new Mail();
		m.id = nextId++;
		m.from = from;
		m.to = to;
		m.message = message;
		m.time = now();
		mails.add(m);
	}

	// ---- requests ----

	private synchronized void handle(Exchange ex) throws IOException {
		String path = ex.uri.getPath();
		Map<String, String> query = form(ex.uri.getRawQuery());
		Map<String, String> post = form(new String(ex.body, StandardCharsets.UTF_8));
		User me = sessions.get(cookie(ex));
		int slash = path.lastIndexOf('/');
		String file = path.substring(slash + 1);

		if (path.endsWith("/srv/mobilesrv.php")) {
			String funct = query.getOrDefault("funct", "");
			if (funct.equals("mLogin")) {
				login(ex, post);
			} else if (funct.equals("mRegister")) {
				reply(ex, message(register(post)));
			} else if (funct.equals("mMailCheckNew")) {
				text(ex, me == null ? "autorizationfailed" : checkNew(me));
			} else if (me == null) {
				reply(ex, message("autorizationfailed"));
			} else {
				reply(ex, answer(funct, me, query, post));
			}
		} else if (path.endsWith("/include/registerdisclamer.xml")) {
			reply(ex, message(disclaimer));
		} else if (path.endsWith("/include/news.xml")) {
			reply(ex, message(news));
		} else if (path.contains("/img/")) {
			image(ex, path.substring(path.indexOf("/img/") + 5, slash + 1), file);
		} else {
			send(ex, "404 Not Found", "text/plain", new byte[0]);
		}
	}

	private String answer(String funct, User me, Map<String, String> q, Map<String, String> post) {
		switch (funct) {
		case "mAvatarGet":
			User who = q.containsKey("username") ? users.get(q.get("username").toLowerCase()) : me;
			return who == null ? "" : entry("avatar", "username", who.username, "motto", who.motto, "money", "" + who.money);
		case "mAvatarSend":
			if ("motto".equals(post.get("edit"))) {
				me.motto = post.getOrDefault("newtext", "");
			} else if ("image".equals(post.get("edit"))) {
				me.image = post.get("filename");
				me.imageSmall = post.get("filename_small");
			}
			return message("1");
		case "mGetOnlineUsers":
			StringBuilder online = new StringBuilder();
			for (User u : users.values()) {
				if (u.online) {
					online.append(entry("onlineusers", "uid", "" + u.uid, "username", u.username,
							"img", u.imageSmall == null ? "" : u.imageSmall));
				}
			}
			return online.toString();
		case "mChatSend":
			say(number(q.get("room")), me, post.getOrDefault("txt", ""), "1");
			return message("1");
		case "mChatGet":
			StringBuilder lines = new StringBuilder();
			for (ChatLine c : chat) {
				if (c.room == number(q.get("room"))) {
					lines.append(entry("chat", "idmsg", "" + c.idmsg, "idlocation", "" + c.room, "uidsend",
							"" + c.sender.uid, "username", c.sender.username, "msg", c.msg, "type", c.type,
							"time", c.time));
				}
			}
			return lines.toString();
		case "mDungeonListGet":
			StringBuilder list = new StringBuilder();
			for (Dungeon d : dungeons.values()) {
				if (d.location == number(q.get("idlocation"))) {
					list.append(entry("dungeon", "iddungeon", "" + d.id, "idlocation", "" + d.location, "nome", d.nome));
				}
			}
			return list.toString();
		case "mDungeonNextStep":
			return step(dungeons.get(number(q.get("iddungeon"))), number(q.get("idattuale")), number(q.get("premuto")));
		case "mItemsGet":
			StringBuilder mine = new StringBuilder();
			for (Item i : items) {
				if (i.owner == me) {
					String[] o = objects.get(i.idoggetto);
					mine.append(entry("items", "idpos", "" + i.idpos, "idoggetto", "" + i.idoggetto,
							"oggetto_nome", o[0], "oggetto_descrizione", o[1], "tipo_oggetto", o[2]));
				}
			}
			return mine.toString();
		case "mItemTrash":
			Item trashed = owned(me, q.get("idpos"));
			if (trashed == null) {
				return message("Questo oggetto non e' tuo.");
			}
			items.remove(trashed);
			return message("1");
		case "mItemGift":
			Item gift = owned(me, q.get("idpos"));
			User friend = null;
			for (User u : users.values()) {
				if (("" + u.uid).equals(q.get("uid"))) {
					friend = u;
				}
			}
			if (gift == null) {
				return message("Questo oggetto non e' tuo.");
			} else if (friend == null || friend == me) {
				return message("Destinatario non valido.");
			}
			gift.owner = friend;
			return message("1");
		case "mWorkGet":
			StringBuilder all = new StringBuilder();
			for (Work w : works.values()) {
				all.append(entry("work", "idmestiere", "" + w.id, "mestiere_nome", w.nome, "mestiere_descrizione",
						w.descrizione, "mestiere_durata", "" + w.durata, "mestiere_numposti", "" + w.numposti,
						"mestiere_req", w.req, "mestiere_ogg", "" + w.ogg, "conto", "" + w.conto));
			}
			return all.toString();
		case "mWorkDo":
			return message(work(me, works.get(number(q.get("idmestiere")))));
		case "mMailGet":
			StringBuilder box = new StringBuilder();
			for (Mail m : mails) {
				if (m.to == me) {
					m.told = true;
					box.append(entry("mail", "idpostadod", "" + m.id, "uidsender", "" + m.from.uid, "namesender",
							m.from.username, "time", m.time, "message", m.message));
				}
			}
			return box.toString();
		case "mMailDel":
			for (Mail m : mails) {
				if (m.to == me && ("" + m.id).equals(q.get("idpdod"))) {
					mails.remove(m);
					return message("Messaggio cancellato.");
				}
			}
			return message("Messaggio non trovato.");
		case "mMailSend":
			User to = users.get(post.getOrDefault("username", "").toLowerCase());
			if (to == null) {
				return message("Utente inesistente.");
			}
			send(me, to, post.getOrDefault("sendtxt", ""));
			return message("1");
		default:
			return message("Funzione sconosciuta.");
		}
	}

	private void login(Exchange ex, Map<String, String> post) throws IOException {
		User u = users.get(post.getOrDefault("username", "").toLowerCase());
		if (u == null || !u.md5pass.equalsIgnoreCase(post.getOrDefault("password", ""))) {
			reply(ex, message("Username o password errati."));
			return;
		}
		String token = new BigInteger(80, random).toString(16);
		sessions.put(token, u);
		u.online = true;
		ex.answerHeaders.append("Set-Cookie: dod_session_vars=" + token + "; path=/\r\n");
		reply(ex, message("1"));
	}

	private String register(Map<String, String> post) {
		String name = post.getOrDefault("username", "").trim();
		String email = post.getOrDefault("email", "").trim();
		if (name.isEmpty()) {
			return "Scegli un nome utente.";
		} else if (users.containsKey(name.toLowerCase())) {
			return "Il nome " + name + " e' gia' in uso.";
		} else if (email.isEmpty() || !email.contains("@")) {
			return "Indirizzo e-mail non valido.";
		} else if (!email.equals(post.getOrDefault("email2", "").trim())) {
			return "Le due e-mail non coincidono.";
		}
		String password = new BigInteger(40, random).toString(36);
		addUser(name, password, email, "", false);
		outbox.put(email, "Benvenuto " + name + ", la tua password e': " + password);
		System.out.println("mail to " + email + ": " + outbox.get(email));
		return "1";
	}

	private String checkNew(User me) {
		int count = 0;
		for (Mail m : mails) {
			if (m.to == me && !m.told) {
				m.told = true;
				count++;
			}
		}
		return count == 0 ? "" : xml(message("Hai " + count + (count == 1 ? " nuovo messaggio" : " nuovi messaggi")));
	}

	private String step(Dungeon d, int idattuale, int premuto) {
		if (d == null) {
			return "";
		}
		Level at = d.levels.get(idattuale);
		Level next = d.levels.values().iterator().next();
		String msg;
		if (premuto == 0 || at == null) {
			msg = next.message;
		} else if (premuto < 1 || premuto > 4 || at.exits[premuto - 1] == 0) {
			next = at;
			msg = "Da quella parte non si passa.";
		} else {
			next = d.levels.get(at.exits[premuto - 1]);
			msg = next.message;
		}
		return entry("dungeon", "iddungeonlevel", "" + next.id, "iddungeon", "" + d.id, "nome", next.nome, "text",
				next.text, "nord", "" + next.exits[0], "sud", "" + next.exits[1], "ovest", "" + next.exits[2],
				"est", "" + next.exits[3], "tempo", "5", "message", msg);
	}

	private String work(User me, Work w) {
		if (w == null) {
			return "Lavoro inesistente.";
		} else if (me.work == w.id) {
			return "Fai gia' il " + w.nome + ".";
		} else if (w.conto >= w.numposti) {
			return "Non ci sono posti liberi come " + w.nome + ".";
		}
		if (w.ogg != 0) {
			boolean has = false;
			for (Item i : items) {
				has |= i.owner == me && i.idoggetto == w.ogg;
			}
			if (!has) {
				return "Per fare il " + w.nome + " ti serve: " + w.req + ".";
			}
		}
		takeWork(me, w);
		return "1";
	}

	private Item owned(User me, String idpos) {
		for (Item i : items) {
			if (i.owner == me && ("" + i.idpos).equals(idpos)) {
				return i;
			}
		}
		return null;
	}

	// ---- images: img/avatar/<name>.jpg, img/dungeons/<D>-<L>.jpg, img/oggetti/<id>.gif,
	// img/mestieri/mestiere_<id>.gif, sent as application/octet-stream ----

	private void image(Exchange ex, String dir, String file) throws IOException {
		byte[] bytes = null;
		String name = file.replaceAll("\\.(jpg|gif)$", "");
		if (dir.equals("avatar/")) {
			User u = users.get(name.toLowerCase());
			if (u != null && u.image != null) {
				// as PHP's base64_decode: characters outside the alphabet are skipped
				String data = u.image.replaceAll("[^A-Za-z0-9+/]", "");
				bytes = Base64.getDecoder().decode(data.substring(0, data.length() - (data.length() % 4 == 1 ? 1 : 0)));
			}
		} else if (dir.equals("dungeons/") && name.matches("\\d+-\\d+")) {
			Dungeon d = dungeons.get(number(name.split("-")[0]));
			if (d != null && d.levels.containsKey(number(name.split("-")[1]))) {
				bytes = picture(new Color(40 * d.id % 256, 30, 20 * number(name.split("-")[1])), "jpg");
			}
		} else if (dir.equals("oggetti/") && objects.containsKey(number(name))) {
			bytes = picture(new Color(200, 60 * number(name) % 256, 40), "gif");
		} else if (dir.equals("mestieri/") && name.startsWith("mestiere_")
				&& works.containsKey(number(name.substring(9)))) {
			bytes = picture(new Color(30, 90, 70 * number(name.substring(9)) % 256), "gif");
		}
		if (bytes == null || noPicture.contains(dir + file)) {
			send(ex, "404 Not Found", "text/plain", new byte[0]);
		} else {
			send(ex, "200 OK", "application/octet-stream", bytes);
		}
	}

	private static byte[] picture(Color color, String format) throws IOException {
		BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 32; x++) {
			for (int y = 0; y < 32; y++) {
				img.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, format, out);
		return out.toByteArray();
	}

	// ---- helpers ----

	private static String entry(String element, String... fields) {
		StringBuilder s = new StringBuilder("<" + element + ">");
		for (int i = 0; i < fields.length; i += 2) {
			s.append("<" + fields[i] + ">" + escape(fields[i + 1]) + "</" + fields[i] + ">");
		}
		return s.append("</" + element + ">").toString();
	}

	private static String message(String text) {
		return "<message>" + escape(text) + "</message>";
	}

	private static String xml(String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response>" + body + "</response>\n";
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void reply(Exchange ex, String body) throws IOException {
		text(ex, xml(body));
	}

	private static void text(Exchange ex, String body) throws IOException {
		send(ex, "200 OK", "text/xml; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(Exchange ex, String status, String type, byte[] body) throws IOException {
		OutputStream out = ex.socket.getOutputStream();
		out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
				+ "\r\nConnection: close\r\n" + ex.answerHeaders + "\r\n").getBytes(StandardCharsets.UTF_8));
		out.write(body);
		out.flush();
	}

	/** Decodes a query or form body as PHP does: "+" is a space, %XX a byte. */
	private static Map<String, String> form(String raw) {
		Map<String, String> map = new HashMap<>();
		if (raw == null || raw.isEmpty()) {
			return map;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return map;
	}

	private static String cookie(Exchange ex) {
		String header = ex.headers.get("cookie");
		if (header != null) {
			for (String part : header.split("[;,]")) {
				if (part.trim().startsWith("dod_session_vars=")) {
					return part.trim().substring("dod_session_vars=".length());
				}
			}
		}
		return null;
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
