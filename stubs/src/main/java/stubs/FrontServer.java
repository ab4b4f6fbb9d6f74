// Stand-in, not the real server: see the class comment below and the README.
package stubs;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * Stand-in for the front-end server that ASClient talks to; not the real server.
 * It reads the 19-byte little-endian request head and the field and value lists (SOH after each
 * item, STX after each list, GBK as ASClient writes them), and answers with the 11-byte head and a GBK body:
 * the row 0,ok; the request's fields; the request's values as one record. One connection serves
 * requests until the client closes it.
 */
public class FrontServer {

	private static final char SOH = '\u0001';

	private static final char STX = '\u0002';

	/**
	 * Starts the stand-in on 127.0.0.1 at the port (0 for a free one).
	 */
	public static ServerSocket start(int port) throws IOException {
		final ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread acceptor = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					final Socket socket = server.accept();
					new Thread(() -> serve(socket)).start();
				} catch (IOException ex) {
					// closed
				}
			}
		});
		acceptor.setDaemon(true);
		acceptor.start();
		return server;
	}

	/**
	 * Port from the first argument, 9001 by default.
	 */
	public static void main(String[] args) throws Exception {
		ServerSocket server = start(args.length > 0 ? Integer.parseInt(args[0]) : 9001);
		System.out.println("front-end server stand-in listening on " + server.getLocalSocketAddress());
		Thread.currentThread().join();
	}

	private static void serve(Socket socket) {
		try (Socket client = socket) {
			DataInputStream in = new DataInputStream(client.getInputStream());
			OutputStream out = client.getOutputStream();
			while (true) {
				byte[] head = new byte[19];
				try {
					in.readFully(head);
				} catch (EOFException closed) {
					return;
				}
				byte[] body = new byte[ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).getInt(15)];
				in.readFully(body);
				out.write(answer(new String(body, Charset.forName("GBK"))));
				out.flush();
			}
		} catch (IOException ex) {
			// the client went away
		}
	}

	private static byte[] answer(String request) {
		StringBuilder reply = new StringBuilder().append('0').append(SOH).append("ok").append(SOH).append(STX);
		// the request is "fields STX values STX"; both lists come back as they were sent
		reply.append(request);
		byte[] body = reply.toString().getBytes(Charset.forName("GBK"));
		return ByteBuffer.allocate(11 + body.length).order(ByteOrder.LITTLE_ENDIAN)
				.put((byte) 'T').put((byte) 'K').putInt(11 + body.length).put((byte) 0).putInt(body.length)
				.put(body).array();
	}
}
