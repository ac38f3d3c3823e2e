/*
 * Stand-in for the More Games catalogue server (a game's server is not rebuilt): a small local HTTP server that
 * answers the MIDlet's HttpWorker from its own catalogue file, stubs/moregames-catalogue.txt.
 *
 * Start: java stubs/MoreGamesServer.java [port] [catalogue]   (default 8092 on 127.0.0.1; the JAD's Mg-server)
 *
 * A request is POSTed: u8 action (0 catalogue, 1 details, 2 screenshot), UTF client id, then for 0 the locale and
 * the key, for 1 the game id, the locale and the key, for 2 the game id and the key. The reply is an i32 byte
 * count of the rest, then tagged values (u8 type, i32 size, payload; 0 text, 1 PNG, 3 array): for 0 the group
 * rows, the game rows, the navigation and the group member lists; for 1 the game's row ("" for none); for 2 its
 * screenshot ("not" for none).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

public class MoreGamesServer {
	static final List<Object> games = new ArrayList<>(), groups = new ArrayList<>(), members = new ArrayList<>();
	static final Map<String, Object> details = new HashMap<>();
	static final Map<String, byte[]> screenshots = new HashMap<>();
	static String navigation = "";

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8092;
		for (String line : Files.readAllLines(Paths.get(args.length > 1 ? args[1] : "stubs/moregames-catalogue.txt"), StandardCharsets.UTF_8)) {
			if (line.startsWith("#") || line.trim().isEmpty()) {
				continue;
			}
			String kind = line.substring(0, line.indexOf(' '));
			String rest = line.substring(kind.length() + 1).trim();
			if (kind.equals("game") || kind.equals("group")) {
				(kind.equals("game") ? games : groups).add(rest.split("\\|", -1));
			} else if (kind.equals("details")) {
				details.put(rest.substring(0, rest.indexOf('|')), rest.split("\\|", -1));
			} else if (kind.equals("navigation")) {
				navigation = rest;
			} else if (kind.equals("members")) {
				members.add(rest);
			} else if (kind.equals("screenshot")) {
				String[] p = rest.split("\\s+");
				screenshots.put(p[0], png(Integer.parseInt(p[1]), Integer.parseInt(p[2]), Integer.parseInt(p[3].substring(1), 16)));
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", MoreGamesServer::handle);
		server.start();
		System.out.println("more games server on http://127.0.0.1:" + port + "/");
	}

	static byte[] png(int width, int height, int colour) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				image.setRGB(x, y, colour);
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, "png", bytes);
		return bytes.toByteArray();
	}

	static void handle(HttpExchange exchange) throws IOException {
		DataInputStream in = new DataInputStream(exchange.getRequestBody());
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(body);
		int status = 200;
		try {
			int action = in.readByte();
			String client = in.readUTF();
			String game = action == 0 ? null : in.readUTF();
			System.out.println("request " + action + " from " + client + (game == null ? "" : " for " + game));
			if (action == 0) {
				value(out, groups.toArray());
				value(out, games.toArray());
				value(out, navigation);
				value(out, members.toArray());
			} else if (action == 1) {
				value(out, details.containsKey(game) ? details.get(game) : "");
			} else if (action == 2) {
				value(out, screenshots.containsKey(game) ? (Object) screenshots.get(game) : "not");
			} else {
				status = 400;
			}
		} catch (IOException e) {
			status = 400;
		}
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		new DataOutputStream(reply).writeInt(body.size());
		body.writeTo(reply);
		exchange.sendResponseHeaders(status, reply.size());
		exchange.getResponseBody().write(reply.toByteArray());
		exchange.close();
	}

	static void value(DataOutputStream out, Object v) throws IOException {
		if (v instanceof Object[]) {
			ByteArrayOutputStream inner = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(inner);
			d.writeInt(((Object[]) v).length);
			for (Object o : (Object[]) v) {
				value(d, o);
			}
			out.writeByte(3);
			out.writeInt(inner.size());
			inner.writeTo(out);
		} else {
			byte[] b = v instanceof String ? ((String) v).getBytes(StandardCharsets.UTF_8) : (byte[]) v;
			out.writeByte(v instanceof String ? 0 : 1);
			out.writeInt(b.length);
			out.write(b);
		}
	}
}
