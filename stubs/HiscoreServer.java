/*
 * Stand-in for the game's hiscore server (a game's server is not rebuilt): a small local HTTP server that
 * speaks the hiscore protocol the MIDlet uses (GameCanvas2 register, login, change_name, send_results,
 * get_stats), keeps its players and their scores in memory and ranks them.
 *
 * Start: java stubs/HiscoreServer.java [port]   (default 8091, on 127.0.0.1; the JAD's NAMCO-HISCORE-HTML)
 *
 * A message is an envelope: i32 seed, i32 m1, i32 m2, i32 length, the body (scrambled with a key stream made
 * from seed, m1 and m2) and the CRC-32 of the plain body. The body is a list of nodes: u16 id, u16 length, then
 * child nodes when the id has bit 0x8000, else data. The reply's status is the header X-Status: 200 ok,
 * 400 error, 402 name taken.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

public class HiscoreServer {
	/** A node of a message: an id and either data or children. */
	static final class Node {
		final int id;
		byte[] data;
		final List<Node> children = new ArrayList<>();

		Node(int id) {
			this.id = id;
		}

		Node find(int id) {
			for (Node n : children) {
				if (n.id == id) {
					return n;
				}
			}
			return null;
		}

		DataInputStream in(int id) throws IOException {
			Node n = find(id);
			if (n == null) {
				throw new IOException("no node " + id);
			}
			return new DataInputStream(new ByteArrayInputStream(n.data));
		}

		Node add(int id) {
			Node n = new Node(id);
			children.add(n);
			return n;
		}

		Node put(int id, Value value) throws IOException {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			value.write(new DataOutputStream(bytes));
			add(id).data = bytes.toByteArray();
			return this;
		}
	}

	interface Value {
		void write(DataOutputStream out) throws IOException;
	}

	static final class Player {
		final String uid;
		String name;
		final int[] scores = new int[6];
		final byte[] flags = new byte[12];
		int stamp;

		Player(String uid, String name) {
			this.uid = uid;
			this.name = name;
		}
	}

	static final Map<String, Player> players = new LinkedHashMap<>();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", HiscoreServer::handle);
		server.start();
		System.out.println("hiscore server on http://127.0.0.1:" + port + "/");
	}

	static synchronized void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		Node reply = new Node(-3);
		try {
			Node request = read(exchange.getRequestBody());
			String type = exchange.getRequestHeaders().getFirst("X-R-type");
			Player player = players.get(exchange.getRequestHeaders().getFirst("X-User-uid"));
			System.out.println(type + " from " + (player == null ? "-" : player.uid));
			status = answer(type, player, request, reply);
		} catch (Exception e) {
			System.out.println("bad request: " + e);
			status = 400;
		}
		byte[] body = status == 402 ? new byte[0] : write(reply);
		exchange.getResponseHeaders().add("X-Status", String.valueOf(status));
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	static int answer(String type, final Player player, Node request, Node reply) throws IOException {
		if ("register".equals(type) || "change_name".equals(type)) {
			String name = request.in(12).readUTF();
			for (Player other : players.values()) {
				if (other.name.equalsIgnoreCase(name) && other != player) {
					return 402;
				}
			}
			if ("register".equals(type)) {
				final Player created = new Player("u" + (players.size() + 1), name);
				players.put(created.uid, created);
				reply.put(13, o -> o.writeUTF(created.uid));
			} else if (player == null) {
				return 400;
			} else {
				player.name = name;
				reply.put(15, o -> o.writeByte(0));
			}
			final String shown = name;
			reply.put(14, o -> o.writeUTF(shown));
			return 200;
		}
		if (player == null) {
			return 400;
		}
		if ("login".equals(type)) {
			reply.put(15, o -> o.writeByte(0));
			return 200;
		}
		if ("send_results".equals(type)) {
			for (Node result : request.find(0x9000).children) {
				int mode = result.in(22).readByte();
				player.scores[mode] = Math.max(player.scores[mode], result.in(18).readInt());
				if (result.find(19) != null) {
					player.stamp = result.in(19).readInt();
				}
			}
			byte[] flags = request.find(24).data;
			for (int i = 0; i < 12 && i < flags.length; i++) {
				player.flags[i] |= flags[i];
			}
			return 200;
		}
		if ("get_stats".equals(type)) {
			int mode = request.in(22).readByte();
			int most = request.in(21).readByte();
			boolean period = request.in(20).readByte() == 1;
			boolean top = request.in(28).readByte() == 1;
			List<Player> ranking = new ArrayList<>();
			for (Player p : players.values()) {
				if (p.scores[mode] > 0 && (!period || p.stamp == player.stamp)) {
					ranking.add(p);
				}
			}
			ranking.sort((a, b) -> b.scores[mode] - a.scores[mode]);
			int rank = ranking.indexOf(player) + 1;
			int from = top || rank == 0 ? 0 : Math.max(0, Math.min(rank - 1 - most / 2, ranking.size() - most));
			final int total = ranking.size();
			reply.put(26, o -> o.writeInt(total));
			Node list = reply.add(0x9000);
			for (int i = from; i < ranking.size() && i < from + most; i++) {
				Player p = ranking.get(i);
				Node row = list.add(0x9001);
				row.put(12, o -> o.writeUTF(p.name));
				row.put(18, o -> o.writeInt(p.scores[mode]));
				row.put(25, o -> o.writeByte(p == player ? 1 : 0));
			}
			reply.put(18, o -> o.writeInt(rank));
			return 200;
		}
		return 400;
	}

	/** Reads an envelope and its node list. */
	static Node read(InputStream stream) throws IOException {
		DataInputStream in = new DataInputStream(stream);
		int seed = in.readInt();
		int square = seed * -seed;
		int m1 = in.readInt() ^ square;
		int state = square * -square;
		int m2 = in.readInt() ^ state;
		byte[] body = new byte[in.readInt()];
		in.readFully(body);
		for (int i = body.length - 1; i >= 0; i--) {
			state = state * m1 % m2;
			body[i] ^= state;
		}
		CRC32 crc = new CRC32();
		crc.update(body);
		if (in.readInt() != (int) crc.getValue()) {
			throw new IOException("bad checksum");
		}
		Node root = new Node(-3);
		nodes(new DataInputStream(new ByteArrayInputStream(body)), root, body.length);
		return root;
	}

	static void nodes(DataInputStream in, Node parent, int length) throws IOException {
		while (length > 0) {
			Node node = parent.add(in.readUnsignedShort());
			int n = in.readUnsignedShort();
			length -= 4 + n;
			if ((node.id & 0x8000) != 0) {
				nodes(in, node, n);
			} else {
				node.data = new byte[n];
				in.readFully(node.data);
			}
		}
	}

	/** Writes the node list in an envelope with a zero key stream (seed 0). */
	static byte[] write(Node root) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (Node n : root.children) {
			body.write(encode(n));
		}
		CRC32 crc = new CRC32();
		crc.update(body.toByteArray());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(0);
		out.writeInt(125);
		out.writeInt(0x2AAAAB);
		out.writeInt(body.size());
		body.writeTo(out);
		out.writeInt((int) crc.getValue());
		return bytes.toByteArray();
	}

	static byte[] encode(Node node) throws IOException {
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		if ((node.id & 0x8000) != 0) {
			for (Node n : node.children) {
				content.write(encode(n));
			}
		} else {
			content.write(node.data);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(node.id);
		out.writeShort(content.size());
		content.writeTo(out);
		return bytes.toByteArray();
	}
}
