/*
 * Serves one TCP client at a time on a server socket bound at construction, optionally only to
 * localhost. listen blocks until a client arrives and wraps its streams. read and write then use
 * those streams until the peer closes or close is called. destroy releases the server socket
 * itself.
 */
package il.co.elvevia.spi.modubridge;

import android.util.Log;

import il.co.elvevia.spi.modubridge.pinpad.Response;
import il.co.elvevia.spi.modubridge.pinpad.util.MP3Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

class TCPListener {
	private ServerSocket serverSocket = null;
	private Socket clientSocket = null;

	private InputStream inputStream = null;
	private DataInputStream dataInputStream = null;

	private OutputStream outputStream = null;
	private DataOutputStream dataOutputStream = null;

	private final String TAG = "TCPListener";

	/**
	 * If a stream cannot be obtained, everything including the client socket is torn down, so
	 * ClientIsConnected then reports false.
	 */
	private void InitSreams() {
		try {
			inputStream = clientSocket.getInputStream();
			dataInputStream = new DataInputStream(inputStream);

			outputStream = clientSocket.getOutputStream();
			dataOutputStream = new DataOutputStream(outputStream);
		} catch (IOException e) {
			e.printStackTrace();
			this.DestroyStreams();
		}
	}

	/**
	 * A failed close is logged, leaves that field non-null and does not stop the remaining streams
	 * and the socket from being closed.
	 */
	private void DestroyStreams() {
		if (inputStream != null) {
			try {
				inputStream.close();
				inputStream = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (outputStream != null) {
			try {
				outputStream.close();
				outputStream = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (dataInputStream != null) {
			try {
				dataInputStream.close();
				dataInputStream = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (dataOutputStream != null) {
			try {
				dataOutputStream.close();
				dataOutputStream = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (clientSocket != null) {
			try {
				clientSocket.close();
				clientSocket = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	TCPListener(int port, boolean localOnly) throws IOException {
		if (localOnly) {
			// Backlog 0 lets ServerSocket pick its default queue length; binding to localhost
			// accepts only connections from this device.
			serverSocket = new ServerSocket(port, 0, InetAddress.getByName("localhost"));
		} else {
			serverSocket = new ServerSocket(port);
		}
	}

	Response listen() throws IOException {
		if (serverSocket == null) {
			Log.e(TAG, "null ServerSocket");
			return Response.FAIL;
		}

		Socket socket = serverSocket.accept();

		if (socket == null) {
			Log.e(TAG, "null ClientSocket");
			return Response.FAIL;
		}

		// The 250 ms timeout makes a read on an idle client throw SocketTimeoutException instead
		// of blocking.
		socket.setSoTimeout(250);
		clientSocket = socket;
		InitSreams();
		Log.d(TAG, "new socket from: " + serverSocket.getInetAddress() + " " + serverSocket.getLocalPort());
		return Response.READY;
	}

	Ret read() throws IOException {
		Ret ret = new Ret();
		if (clientSocket == null) {
			Log.e(TAG, "null ClientSocket");
			ret.res = Response.FAIL;
			return ret;
		}

		dataInputStream.available();
		byte[] tmp = new byte[4096];
		int read;

		try {
			read = dataInputStream.read(tmp, 0, 4096);
		} catch (SocketTimeoutException e) {
			// A timeout returns the new Ret without setting res or data here.
			return ret;
		}

		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			MP3Log.err(TAG, e.getMessage());
		}

		// A 10-byte read still returns the whole 4096-byte buffer, zero after the tenth byte,
		// because the count is not passed on.
		if (read > 0) {
			ret.res = Response.OK;
			ret.data = tmp;
		} else if (read < 0) {
			// -1 means the peer closed; the client is torn down, so the next exchange needs a new
			// listen.
			ret.res = Response.CLOSED;
			DestroyStreams();
		} else if (read == 0){
			ret.res = Response.NO_DATA;
		}

		return ret;
	}

	Response write(byte[] data) throws IOException {
		if (clientSocket == null) {
			Log.e(TAG, "null ClientSocket");
			return Response.FAIL;
		}

		if (data == null) {
			Log.e(TAG, "null data");
			return Response.FAIL;
		}

		dataOutputStream.write(data);
		dataOutputStream.flush();
		return Response.OK;
	}

	void close() throws IOException {
		DestroyStreams();
	}

	public boolean ClientIsConnected() {
		if (clientSocket == null) return false;
		// Socket.isConnected stays true once connected, even after the peer closes, so only the
		// null left by DestroyStreams signals the loss.
		return clientSocket.isConnected();
	}

	public void destroy() throws IOException {
		if (serverSocket != null) {
			// Leaves any current client open; close releases that one.
			serverSocket.close();
		}
	}
}
