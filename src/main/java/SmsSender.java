/*
 * Sends one SMS on a background thread and reports the result to a numbered slot of gameCanvas.
 * open stores the slot, number and text, then calls dispatchEvent with triggerCode. processEvent
 * starts the thread when given that code. The thread runs sendSms, which sets status 1 on success
 * or 2 on any failure and passes it to the slot.
 */
import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender extends GameCanvas2 implements Runnable {
	private String phoneNumber = "";
	private String messageText = "";
	private int slot;
	private int status;
	private byte triggerCode = 0;

	public final boolean open(Object[] values) {
		// The fields change only when exactly three values are given; otherwise the previous
		// values are used, starting as empty strings. open returns true in every case.
		if (values != null && values.length == 3) {
			slot = ((Integer) values[0]).intValue();
			phoneNumber = (String) values[1];
			messageText = (String) values[2];
		}
		dispatchEvent(triggerCode);
		return true;
	}

	public final void run() {
		sendSms(phoneNumber, messageText);
	}

	public final void processEvent(byte code) {
		if (code == triggerCode)
			new Thread(this).start();
	}

	public final void dispose() {}

	public final MessageConnection openConnection(String phone) throws Exception {
		MessageConnection connection;
		// The canvas leaves full-screen mode and is marked busy while the connection opens; the
		// finally block restores both whether or not open succeeds.
		try {
			gameCanvas.busy = true;
			gameCanvas.setFullScreenMode(false);
			connection = (MessageConnection) Connector.open(phone);
		} catch (Exception exception) {
			throw exception;
		} finally {
			gameCanvas.setFullScreenMode(true);
			gameCanvas.busy = false;
		}
		return connection;
	}

	public final void sendText(MessageConnection connection, String text) throws Exception {
		TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
		int segments;
		message.setPayloadText(text);
		// Zero segments means the message cannot be sent. After a 2-second pause the exception
		// makes sendSms report status 2.
		if ((segments = connection.numberOfSegments(message)) == 0) {
			try {
				Thread.sleep(2000L);
			} catch (InterruptedException e) {}
			throw new Exception("numberOfSegments = 0");
		}
		connection.send(message);
	}

	public final void sendSms(String phone, String text) {
		String address = "sms://" + phone;
		MessageConnection connection = null;
		try {
			connection = openConnection(address);
			sendText(connection, text);
			status = 1;
			gameCanvas.getSlot(slot).setStatus(status);
		} catch (Exception e) {
			status = 2;
			gameCanvas.getSlot(slot).setStatus(status);
		} finally {
			// The connection is closed on both paths, and errors from close are ignored so they
			// cannot change the reported status.
			try {
				if (connection != null)
					connection.close();
			} catch (Exception ex) {}
		}
	}
}
