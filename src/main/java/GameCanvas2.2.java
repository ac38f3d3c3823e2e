import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class GameCanvas2
{
	public byte status = -1;

	public static final int SCREEN_WIDTH_MIDDLE;
	public static final int SCREEN_WIDTH_RIGHT;
	public static final int offset_showExitMenu;
	public static final int offset_menuArcade;
	public static final int offset_levels;
	public static final int offset_records;
	public static final int offset_shareButton;
	public static final int offset_menuHelp;

	public static int gameMode2 = 1;

	public static SpriteSheet focusedButtonSprite, headerFont;
	public static Display display;
	public static TextInput textField = new TextInput();

	public static String appName = "PacmanCEJ2ME";
	public static byte actionIndex = 0;

	public static int[] slotValues = new int[6];
	public static byte[] slotBytes = new byte[12];
	public static boolean initialized = false;


	public static Date date;
	public static Calendar calendar;
	public static long timeStamp;
	public static String[] recordNames = new String[50];
	public static int[] recordScores = new int[50];

	public static int languageIndex = 0, rank = 0, entryCount = 0;
	public static String emptyString = "";
	public static String appVersion;
	public static int currentLang = -1;
	/***** HTTP related *****/
	private static Object session;
	private static String appId;
	public static String serverUrl;
	private static boolean connected;
	private static String requestType;

	public static int defaultLang;
	public static boolean flagDD;
	public static String playerName = null, playerName2 = null, localeCode2 = null;

	public static int blurRadius = 1;
	public static Vector layers, pendingLayers;
	public static int mode;
	public static boolean busy;
	public static Image bufferImage;
	public static Graphics bufferGraphics;
	public static int[] fadeTable;
	public static int transition;
	public static int transitionDelay;
	public static int errorFlag;
	public static MainCanvas mainCanvas;

	// Copy the vector into an array and clear the vector
	public static final String[] toStringArray(Vector vector)
	{
		String[] strings = new String[vector.size()];
		vector.copyInto(strings);
		vector.removeAllElements();
		return strings;
	}

	public static final boolean loadResource()
	{
		DataInputStream in = new DataInputStream("".getClass().getResourceAsStream("/adc"));
		try
		{

			startRequest(null);
			GameCanvas2.connected = true;	// tree is filled locally, no request is sent
			if (readVerified(in)) {
				GameCanvas2.serverUrl = readSection(0).readUTF();
				GameCanvas2.appId = readSection(1).readUTF();
				flagDD = true;
			}
		}
		catch (Exception e) {
			GameCanvas2.serverUrl = null;
			GameCanvas2.appId = "<null>";
		}

		endRequest();
		return flagDD;
	}

	public static final void startRequest(String type)
	{
		GameCanvas2.requestType = type;
		GameCanvas2.connected = false;
		GameCanvas2.session = addNode(null, -3);
	}

	public static final boolean endRequest()
	{
		boolean flag = connected || sendRequest();	// save return value
		connected = false;							// mark request as done
		session = null;								// deallocate
		return flag;								// return status/success
	}

	public static final int getId(Object node)
	{
		int[] a;
		return (a = (int[])((Object[])node)[0])[0];
	}

	/***************************************************************************
	 * Tree-related methods
	 **************************************************************************/

	public static final DataInputStream readSection(int sectionId) throws IOException  {
		return openStream(session, sectionId);
	}

	public static final Object getSection(int sectionId) {
		return findNode(session, sectionId);
	}

	public static final DataOutputStream openSection(int sectionId)  {
		return openWriter(session, sectionId);
	}

	public static final Object getSectionObject(int sectionId) {
		return addNode(session, sectionId);
	}

	/***************************************************************************
	 * Open an input stream on the given (node) object
	 **************************************************************************/

	public static final DataInputStream openStream(Object node, int sectionId) throws IOException  {
		return new DataInputStream(new ByteArrayInputStream((byte[])((Object[])findNode(node, sectionId))[1]));
	}

	public static final Object findNode(Object node, int sectionId)  {
		return findChild(node, sectionId, true);
	}

	public static final Object findChild(Object parent, int sectionId, boolean restart)  {
		if (!connected) sendRequest();

		Object[] parentArr;
		int[] numArray = (int[])(parentArr = (Object[])parent)[0];
		Vector children;

		int childCount;
		if ((childCount = (children = (Vector)parentArr[3]).size()) > 0)
		{
			int i = numArray[1], id = getId(children.elementAt(i));
			if (sectionId == -2) sectionId = id;
			if (restart || i >= childCount || sectionId != id) i = -1;
			while (++i < childCount)
			{
				Object node = children.elementAt(i);
				if (sectionId == -1 || getId(node) == sectionId)
				{
					numArray[1] = i;
					return node;
				}
			}
		}

		return null;
	}

	public static final Object firstNode(Object parent)  {
		int id;
		if (parent != null) {
			id = getId(parent);
			parent = findChild(parent, -1, true);
		} else {
			id = 0;
		}
		return ensureNode(parent, id);
	}

	public static final Object nextNode(Object parent)  {
		int id;
		if (parent != null) {
			id = getId(parent);
			parent = findChild(parent, -2, false);
		} else {
			id = 0;
		}
		return ensureNode(parent, id);
	}

	public static final Object ensureNode(Object node, int expectedId)  {
		if (node != null && getId(node) != ++expectedId) {
			Vector children;
			(children = new Vector()).addElement(node);
			((Object[])(node = addNode(null, expectedId)))[3] = children;
		}
		return node;
	}

	public static final void incrementCounter(Object node) {
		addNode(node, getId(node) + 1);
		int[] a;
		++(a = (int[])((Object[])node)[0])[1];
	}

	/***************************************************************************
	 * Open an output stream for writing data to (node) object
	 **************************************************************************/

	public static final DataOutputStream openWriter(Object parent, int sectionId) {
		Vector children = (Vector)((Object[])parent)[3];
		int parentId = getId(parent);
		if (children.size() > 0) {
			Object[] lastChild = (Object[])children.lastElement();
			if (getId(lastChild) == parentId + 1)
				children = (Vector)lastChild[3];
		}
		Object[] node;
		int[] header;
		(node = new Object[4])[0] = header = new int[2];
		header[0] = sectionId;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		node[2] = baos;
		children.addElement(node);
		return new DataOutputStream(baos);
	}

	public static final Object addNode(Object parent, int sectionId)  {
		Object[] node;
		int[] header;
		(node = new Object[4])[0] = header = new int[2];
		header[0] = sectionId;
		node[3] = new Vector();
		if (parent != null) {
			((Vector)((Object[])parent)[3]).addElement(node);
		}
		return node;
	}

	/***************************************************************************
	 * Send current request to server
	 * @return true if the response was empty or was read successfully
	 **************************************************************************/

	public static final boolean sendRequest()  {
		HttpConnection connection = null;
		DataOutputStream out = null;
		DataInputStream in = null;
		GameCanvas2.connected = false;
		try {
			(connection = (HttpConnection)Connector.open(serverUrl)).setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.setRequestProperty("X-Ver", appVersion);
			connection.setRequestProperty("X-App-id", appId);
			if (playerName != null) connection.setRequestProperty("X-User-uid", playerName);
			connection.setRequestProperty("X-R-type", requestType);
			connection.setRequestProperty("X-Locale", mainCanvas.getLocale());
			if (!emptyString.equals(new String(""))) connection.setRequestProperty("X-Vendor", emptyString);
			writeData(out = connection.openDataOutputStream());
			out.close();
			out = null;
			if (connection.getResponseCode() == 200) {
				in = connection.openDataInputStream();
				GameCanvas2.connected = connection.getLength() == 0 || GameCanvas2.readVerified(in);
				defaultLang = connection.getHeaderFieldInt("X-Status", 400);
			} else {
				defaultLang = 400;
			}
		}
		catch (Exception e) {
			defaultLang = 400;
		}
		finally
		{
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
			if (connection != null) {
				try {
					connection.close();
				} catch (Exception e) {
				}
			}
		}
		return connected;
	}

	public static final boolean readVerified(DataInputStream in) throws IOException
	{
		try {
			int seed, square, magic1, magic2, state, len;
			seed = in.readInt();
			square = seed * -seed;
			magic1 = in.readInt() ^ square;
			state = square * -square;
			magic2 = in.readInt() ^ state;
			if ((len = in.readInt()) < 0 || len > 2097152) throw new IOException();
			byte[] b = new byte[len];
			in.readFully(b);
			// payload is XOR-ed with a key stream derived from the header values
			while (--len >= 0) {
				state = state * magic1 % magic2;
				b[len] ^= state;
			}

			if (in.readInt() != checksum(b, 0)) return false;

			GameCanvas2.readNodes(in = new DataInputStream(new ByteArrayInputStream(b)),
					(Vector)(((Object[])GameCanvas2.session)[3] = new Vector()), b.length);
		} finally {
			if (in != null) in.close();
		}
		return true;
	}

	public static final void readNodes(DataInputStream in, Vector vector, int len) throws IOException
	{
		while (len > 0) {
			Object[] node;
			int[] a;
			int id;
			(node = new Object[4])[0] = a = new int[2];
			a[0] = id = in.readUnsignedShort();
			int dataLen = in.readUnsignedShort();
			len -= 4 + dataLen;
			if ((id & 0x8000) != 0) {
				Vector children = new Vector();
				GameCanvas2.readNodes(in, children, dataLen);
				node[3] = children;
			} else {
				byte[] b = new byte[dataLen];
				in.readFully(b);
				node[1] = b;
			}

			vector.addElement(node);
		}
	}

	/***************************************************************************
	 * Encode the current request tree to the output stream
	 **************************************************************************/

	public static final void writeData(DataOutputStream out) throws IOException  {
		Vector vector = new Vector();
		int len = collectBytes((Object[])session, vector) - 4;
		/* The root node's own header is not sent. */
		vector.removeElementAt(vector.size() - 1);
		int seed = 0;
		int magic = 0, magic1 = 2796203;
		try {
			int i = 0, j = 0;
			out.writeInt(0);
			out.writeInt(125);
			out.writeInt(magic1 ^ seed);
			magic = 0;
			i = vector.size();
			while (--i >= 0) {
				byte[] b = (byte[])vector.elementAt(i);
				magic = checksum(b, magic);
			}
			j = -1;
			int max = vector.size();
			while (++j < max) {
				byte[] b;
				// the key is zero, so the bytes stay as they are
				for (i = (b = (byte[])vector.elementAt(j)).length; --i >= 0; ) {
					b[i] ^= seed;
				}
			}
			out.writeInt(len);
			i = vector.size();
			while (--i >= 0) {
				out.write((byte[])vector.elementAt(i));
			}
			out.writeInt(magic);
		} finally {
			if (out != null) try {
				out.close();
			} catch (IOException e) {
			}
		}
	}

	/***************************************************************************
	 * Flatten a node and its children into byte chunks, header last
	 **************************************************************************/

	public static final int collectBytes(Object[] node, Vector result) throws IOException  {
		int size = 0;
		Vector children;
		if ((children = (Vector)((Object[])node)[3]) != null) {
			int index = result.size();
			int childId = -1;
			int i = children.size();
			Object[] data;
			Vector grandChildren;
			// a run of single-child wrappers around the same id is packed; otherwise every child is written
			while (--i >= 0
					&& getId((Object)(data = (Object[])children.elementAt(i))) == ((int[])node[0])[0] + 1
					&& (grandChildren = (Vector)data[3]) != null
					&& grandChildren.size() == 1) {
				data = (Object[])grandChildren.elementAt(0);
				if (childId == -1) {
					childId = getId((Object)data);
				} else if (childId != getId((Object)data)) break;
				size += collectBytes(data, result);
			}
			if (i >= 0) {
				result.setSize(index);
				size = 0;
				i = children.size();
				while (--i >= 0) {
					size += collectBytes((Object[])children.elementAt(i), result);
				}
			}
		} else {
			byte[] bytes = ((ByteArrayOutputStream)node[2]).toByteArray();
			result.addElement(bytes);
			size = bytes.length;
		}
		int id = ((int[])node[0])[0];
		byte[] header;
		(header = new byte[4])[0] = (byte)(id >> 8);
		header[1] = (byte)id;
		header[2] = (byte)(size >> 8);
		header[3] = (byte)size;
		result.addElement(header);
		return size + 4;
	}

	/***************************************************************************
	 * Request login connection
	 **************************************************************************/

	public static final int login(String playerName)  {
		GameCanvas2.playerName = playerName;
		try {
			startRequest("login");
			openSection(13).writeUTF(playerName);
			readSection(15).readByte();
			endRequest();
		}
		catch (Exception e) {
			errorFlag = 1;
		}
		if (defaultLang != 200)
		{
			errorFlag = 1;
		}
		return defaultLang;
	}

	/***************************************************************************
	 * Request Register connection
	 **************************************************************************/

	public static final String register(String name)  {
		try {
			playerName = null;
			startRequest("register");
			openSection(12).writeUTF(name);
			openSection(0).writeUTF(appId);
			openSection(1).writeUTF(appVersion);
			openSection(2).writeUTF("SPL");
			openSection(3).writeUTF("samJ700");
			openSection(4).writeUTF("NBNE");
			String str;
			if ((str = System.getProperty("microedition.platform")) == null) str = "<null>";
			openSection(5).writeUTF(str);
			if ((str = System.getProperty("microedition.profiles")) == null) str = "<null>";
			openSection(6).writeUTF(str);
			if ((str = System.getProperty("microedition.configuration")) == null) str = "<null>";
			openSection(7).writeUTF(str);
			if ((str = System.getProperty("microedition.locale")) == null) str = "<null>";
			openSection(8).writeUTF(str);
			openSection(9).writeUTF(appId);
			openSection(11).writeUTF("int");
			playerName = readSection(13).readUTF();
			localeCode2 = readSection(14).readUTF();
			endRequest();
		}
		catch (Exception e) {
			errorFlag = 1;
		}
		return playerName;
	}

	/***************************************************************************
	 * Send results to the server
	 **************************************************************************/

	public static final void sendResults()  {
		try {
			startRequest("send_results");
			Object saveObj = getSectionObject(0x9000);// (36864)
			int i = -1;
			while (++i < 6) {
				byte Id = (byte)(0 + i);
				incrementCounter(saveObj);
				openWriter(saveObj, 22).writeByte(Id);
				openWriter(saveObj, 18).writeInt(slotValues[i]);
				if (i == 0) {
					openWriter(saveObj, 19).writeInt((int)timeStamp);
				}
			}
			openSection(24).write(new byte[]{
					slotBytes[0], slotBytes[1], slotBytes[2],
					slotBytes[3], slotBytes[4], slotBytes[5],
					slotBytes[6], slotBytes[7], slotBytes[8],
					slotBytes[9], slotBytes[10], slotBytes[11]}, 0, 6 * 2);
			endRequest();
			return;
		} catch (Exception e) {
			errorFlag = 1;
		}
	}

	/***************************************************************************
	 * Request changeName connection
	 **************************************************************************/

	public static final void changeName()  {
		try {
			startRequest("change_name");
			openSection(12).writeUTF(GameCanvas2.playerName2);
			readSection(15).readByte();
			GameCanvas2.localeCode2 = readSection(14).readUTF();
			endRequest();
			return;
		} catch (Exception e) {
			errorFlag = 1;
		}

	}

	/***************************************************************************
	 * Load records
	 *
	 * @return HTTP status (200 = OK); errorFlag is set to 1 on failure
	 **************************************************************************/

	public static final int loadStats(int siteId, int count, boolean getCoins)  {
		try {
			startRequest("get_stats");
			openSection(22).writeByte(siteId);
			openSection(21).writeByte(50);
			openSection(20).writeByte(count);
			byte coins = (byte)(getCoins ? 1 : 0);
			openSection(28).writeByte(coins);
			entryCount = 0;
			entryCount = readSection(26).readInt();
			languageIndex = 0xFFFFFFF;
			Object root = getSection(0x9000);
			int i = 0;
			Object entry = firstNode(root);
			while (entry != null) {
				recordNames[i] = openStream(entry, 12).readUTF();
				recordScores[i] = openStream(entry, 18).readInt();
				if (openStream(entry, 25) != null) {
					languageIndex = openStream(entry, 25).readByte() == 1 ? i : languageIndex;
				}
				++i;
				entry = nextNode(root);
			}
			rank = readSection(18).readInt();
		}
		catch (Exception e) {
			errorFlag = 1;
		}
		return defaultLang;
	}

	/***************************************************************************
	 * Prepare resources needed by transition
	 **************************************************************************/

	public static final void prepareTransition()  {
		if (transition == 1)
		{
			if (bufferGraphics == null) bufferGraphics = (bufferImage = Image.createImage(128, 160)).getGraphics();
			drawScreen(bufferGraphics);
			if (fadeTable == null) {
				int max = blurRadius + 1, level = 256;
				fadeTable = new int[(max) * (level)];
				// one row of 256 pixels per fade step, alpha only
				while (--max >= 0) {
					int i = level;
					while (--i >= 0) {
						fadeTable[(blurRadius - max) * (level) + i] = (max + 1) * 255 / (blurRadius + 1) << 24;
					}
				}
			}
		}
	}

	public static final void updateFrame(Graphics g) throws Exception  {
		if (transitionDelay <= 0 && pendingLayers == null)
		{
			if (transitionDelay == 0)
			{
				if (GameCanvas2.mode == 1)
				{
					GameCanvas2.updateLayers(5, GameCanvas2.layers, -1);
				}
				transitionDelay--;
			}
			tick(GameCanvas2.layers);
			drawScreen(g);
			return;
		}
		switch (transition) {
			case 0:
				--transitionDelay;
				if ((GameCanvas2.busy = transitionDelay > 0)) {
					drawScreen(g);
				} else {
					applyPending();
					drawScreen(g);
				}
				return;
			case 1: {

				if (transitionDelay == blurRadius * 2 + 3 - 1) prepareTransition();
				int n = blurRadius + 1 - (--transitionDelay);
				if (transitionDelay == blurRadius) {
					applyPending();
					prepareTransition();
				}
				drawFade(g, (n < 0 ? -1 : 1) * n);
				return;
			}
			case 2:
				applyPending();
				transitionDelay = 0;
				drawScreen(g);
				return;
			case 4:
				transitionDelay = 0;
				applyPending();
				drawScreen(g);
		}
	}


	public static final void drawFade(Graphics g, int level) {
		g.drawImage(bufferImage, 0, 0, 0);
		if (level < blurRadius + 1) {
			int j = 0;
			do g.drawRGB(fadeTable, level * 256, 128, 0, j, 128, 2, true);
			while ((j += 2) < 160);
		}
	}

	public static final void drawScreen(Graphics g) {
		if (GameCanvas2.layers != null) {
			if (g != null) g.setClip(0, 0, 128, 160);
			switch (GameCanvas2.mode) {
				case 0:
					paintItems(g);
					break;
				case 1:
					paintIcons(g);
			}
		}
	}

}
