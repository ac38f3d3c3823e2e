/*
 * A background thread that serves a request queue for a MoreGamesCanvas. enqueue adds actions
 * under a lock, and action 0 jumps to the front. run waits for an entry and sends a binary POST of
 * the action byte, clientId and strings that depend on the action. It then parses tagged values
 * from the response into the canvas's games map or the caller's args array. It reports the outcome
 * through canvas.dialogId and dialogChoice, and GameCanvas2.requestAction holds the action being
 * served, set back to -1 afterwards.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

public final class HttpWorker extends Thread {
	private MoreGamesCanvas canvas;
	private final Object lock = new Object();
	private String url;
	public String clientId;
	public String token;
	public boolean cancelled = false;
	public Vector queue = new Vector();
	public Object[] args = null;
	public int timeout;
	public int bytesRead;
	public int expectedSize;
	public boolean running = true;

	public final void setUrl(String url) {
		this.url = url;

		if (this.url != null) {
			if (this.url.indexOf("http://") == -1)
				this.url = new StringBuffer().append("http://").append(this.url).toString();

			String path = this.url.substring(7, this.url.length());

			if (path.indexOf("/") == -1) {
				this.url = new StringBuffer().append(this.url).append("/").toString();
			} else if (path.indexOf("/") != path.length() - 1 && path.charAt(path.length() - 1) == '/') {
				this.url = this.url.substring(0, this.url.length() - 1);
			}
		}
	}

	public HttpWorker(MoreGamesCanvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * Entries are {Byte action, data}. The notify wakes run if it is waiting on an empty queue.
	 */
	public final void enqueue(byte action, Object data) {
		synchronized (lock) {
			Object[] entry = new Object[2];
			entry[0] = new Byte(action);
			entry[1] = data;

			if (action == 0)
				queue.insertElementAt(entry, 0);
			else
				queue.addElement(entry);

			lock.notify();
		}
	}

	/**
	 * Nulling the queue makes run return the next time it takes the lock; a request already in
	 * progress finishes first.
	 */
	public final void shutdown() {
		synchronized (lock) {
			queue = null;
			lock.notify();
		}
	}

	public final void run() {
		while (running) {
			bytesRead = 0;
			HttpConnection conn = null;
			DataInputStream dataInputStream = null;
			DataOutputStream dataOutputStream = null;

			try {
				synchronized (lock) {
					// The loop re-checks after every wake, so a wake with nothing queued goes back
					// to waiting.
					while (queue != null && queue.size() == 0)
						lock.wait();
				}

				synchronized (lock) {
					if (queue == null)
						return;

					Object[] entry = (Object[]) queue.elementAt(0);
					queue.removeElementAt(0);
					byte action = ((Byte) entry[0]).byteValue();

					// Actions 1 and 2 need an Object[] of arguments, and a null one fails the
					// request. Other actions leave args as it was after the previous request.
					if (action == 1 || action == 2) {
						args = (Object[]) entry[1];
						if (args == null)
							throw new Exception();
					}

					canvas.setCurrentFlag(action, args);
					timeout = 40000;
					GameCanvas2.requestAction = action;
				}

				// Action 4 only redoes the canvas layout with no network call; continue still runs
				// the finally block, which resets requestAction.
				if (GameCanvas2.requestAction == 4) {
					canvas.initLayout();
					continue;
				}

				// The canvas is marked busy and leaves full-screen mode while the connection
				// opens; the finally block restores both even if open throws.
				GameCanvas2.gameCanvas.busy = true;
				GameCanvas2.gameCanvas.setFullScreenMode(false);
				conn = (HttpConnection) Connector.open(url, Connector.READ_WRITE);
				GameCanvas2.gameCanvas.setFullScreenMode(true);
				GameCanvas2.gameCanvas.busy = false;

				// timeout is set to 40000 for each request, and a negative value at this point
				// fails it.
				if (timeout < 0)
					throw new Exception();

				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/octet-stream");
				dataOutputStream = conn.openDataOutputStream();
				dataOutputStream.writeByte(GameCanvas2.requestAction);
				dataOutputStream.writeUTF(clientId);

				if (GameCanvas2.requestAction == 0) {
					dataOutputStream.writeUTF(GameCanvas2.localeCode);
					dataOutputStream.writeUTF(token);
				} else if (GameCanvas2.requestAction == 1) {
					dataOutputStream.writeUTF((String) args[0]);
					dataOutputStream.writeUTF(GameCanvas2.localeCode);
					dataOutputStream.writeUTF(token);
				} else if (GameCanvas2.requestAction == 2) {
					dataOutputStream.writeUTF((String) args[0]);
					dataOutputStream.writeUTF(token);
				}

				// Any status other than 200 takes the failure path, which sets dialogChoice to 1.
				int code;
				if ((code = conn.getResponseCode()) != 200)
					throw new Exception();

				dataInputStream = conn.openDataInputStream();
				// The first response field is the payload size. It is compared with free heap, and
				// clearUnusedEntries runs once to make room before the request is given up.
				expectedSize = readInt(dataInputStream);
				long free = Runtime.getRuntime().freeMemory();

				if (free <= expectedSize) {
					canvas.clearUnusedEntries();
					free = Runtime.getRuntime().freeMemory();
				}

				if (free <= expectedSize) {
					if (GameCanvas2.requestAction == 2)
						args[5] = canvas.defaultIcon;

					// When memory is short, a dialog with choice 2 is raised only if the canvas
					// state matches the action (0 with 7, 1 with 8, 2 with 3). The "aborted"
					// exception then skips the failure dialog in the catch.
					if (GameCanvas2.requestAction == 0 && canvas.state == 7 || GameCanvas2.requestAction == 1 && canvas.state == 8 || GameCanvas2.requestAction == 2 && canvas.state == 3) {
						canvas.dialogId = GameCanvas2.requestAction;
						canvas.dialogChoice = 2;
					}

					throw new Exception("aborted");
				}

				// The list response is four values in a fixed order. cancelled is checked after
				// each one, so a cancel during parsing skips the merge entirely.
				if (GameCanvas2.requestAction == 0) {
					Object[] updatedGames = (Object[]) readValue(dataInputStream);
					if (cancelled)
						throw new Exception("aborted");

					Object[] newGames = (Object[]) readValue(dataInputStream);
					if (cancelled)
						throw new Exception("aborted");

					String navigation = (String) readValue(dataInputStream);
					if (cancelled)
						throw new Exception("aborted");

					Object[] groupLists = (Object[]) readValue(dataInputStream);
					if (cancelled)
						throw new Exception("aborted");

					canvas.mergeEntries(newGames, updatedGames, navigation, groupLists);
				} else if (GameCanvas2.requestAction == 1) {
					Object detail = readValue(dataInputStream);
					if (cancelled)
						throw new Exception("aborted");

					// An empty string means no detail, and args slots 2 and 5 are cleared.
					// Otherwise the detail replaces the cached entry under its key. When a cached
					// entry exists, empty fields 3 and 4 take the cached values, and "" in 2 or
					// ""/"not" in 5 become null.
					if ("".equals(detail)) {
						args[2] = null;
						args[5] = null;
					} else {
						Object[] detailArr = (Object[]) detail;
						if (canvas.games.containsKey(detailArr[0])) {
							Object[] cached = (Object[]) canvas.games.get(detailArr[0]);
							if (detailArr[3] == null || detailArr[3].equals(""))
								detailArr[3] = cached[3];
							if (detailArr[4] == null || detailArr[4].equals(""))
								detailArr[4] = cached[4];
							if ("".equals(detailArr[2]))
								detailArr[2] = null;
							if ("".equals(detailArr[5]) || "not".equals(detailArr[5]))
								detailArr[5] = null;
						}
						canvas.games.put(detailArr[0], detailArr);
					}
				} else {
					// Every action other than 0 and 1 reads a single image; "not" stores null in
					// args[5].
					Object image = readValue(dataInputStream);
					if ("not".equals(image))
						args[5] = null;
					else
						args[5] = image;
				}

				// dialogChoice 0 marks success, and 1 marks a failure in the catch below.
				canvas.dialogId = GameCanvas2.requestAction;
				canvas.dialogChoice = 0;
			} catch (Exception e) {
				e.printStackTrace();
				if (!"aborted".equals(e.getMessage())) {
					canvas.dialogId = GameCanvas2.requestAction;
					canvas.dialogChoice = 1;
				}
			} finally {
				GameCanvas2.gameCanvas.setFullScreenMode(true);
				GameCanvas2.gameCanvas.busy = false;
				GameCanvas2.requestAction = -1;
				cancelled = false;

				try {
					if (dataOutputStream != null)
						dataOutputStream.close();
					if (dataInputStream != null)
						dataInputStream.close();
					if (conn != null)
						conn.close();
				} catch (IOException ioe) {}
			}
		}
	}

	// Reads a tagged value: 0 = UTF-8 string, 1 = image, 2 = raw bytes, 3 = array of values
	public final Object readValue(DataInputStream dis) throws IOException {
		// The tag byte and 4-byte length count as 5 bytes read. An unknown tag returns null after
		// consuming those 5 bytes.
		try {
			byte[] buf = new byte[1];
			dis.read(buf, 0, 1);
			byte type = buf[0];
			int length = readInt(dis);
			bytesRead += 5;

			byte[] data;
			if (type == 0 || type == 1 || type == 2) {
				// A negative length, or one larger than free heap, is rejected before the array is
				// allocated.
				if (length < 0 || length > Runtime.getRuntime().freeMemory())
					throw new IOException("invalid length");
				data = new byte[length];
				for (int i = 0; i < data.length; i++) {
					dis.read(buf, 0, 1);
					data[i] = buf[0];
					bytesRead++;
				}
				if (type == 0)
					return new String(data, 0, length, "UTF-8");
				if (type == 1) {
					Image img = null;
					// Image data of 2 bytes or fewer, or data that fails to decode, yields null.
					if (data.length > 2)
						try {
							img = Image.createImage(data, 0, length);
						} catch (Throwable t) {}
					return img;
				}
				if (type == 2)
					return data;
				return null;
			} else if (type == 3) {
				// An array carries its own element count after the length field, and the length
				// field is not used; each element is read by a recursive call.
				int count = readInt(dis);
				bytesRead += 4;
				if (count < 0 || count > Runtime.getRuntime().freeMemory())
					throw new IOException("invalid count");
				Object[] arr = new Object[count];
				for (int i = 0; i < count; i++)
					arr[i] = readValue(dis);
				return arr;
			}
		} catch (Error err) {}

		return null;
	}

	// Big-endian 32-bit integer
	public final int readInt(DataInputStream dis) throws IOException {
		// Bytes are read one at a time, and & 0xFF stops sign extension: 00 00 01 2C gives 300.
		byte[] buf = new byte[1];
		byte[] intBytes = new byte[4];
		for (int i = 0; i < 4; i++) {
			dis.read(buf, 0, 1);
			intBytes[i] = buf[0];
		}
		return ((intBytes[0] & 0xFF) << 24 | (intBytes[1] & 0xFF) << 16 | (intBytes[2] & 0xFF) << 8 | intBytes[3] & 0xFF);
	}
}
