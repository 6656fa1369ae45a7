/*
 * Stands for libthrift's org.apache.thrift.transport.THttpClient as the app links it: the HTTP POST
 * transport of the Thrift clients, plus the static set_TOKEN(String) the app calls after sign-in.
 * The token is sent in the TOKEN_HEADER header of every request of every client. Compiled ahead
 * of the libthrift jar's copy of this class.
 */
package org.apache.thrift.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.thrift.TConfiguration;

/**
 * Buffers every write in memory. Each flush posts the whole buffer over a new HttpURLConnection,
 * reads a 200 answer fully into memory for the reads that follow, and resets the consumed-size
 * count; any other status or I/O error becomes a TTransportException. The token is read from the
 * volatile field once per flush, so a set_TOKEN call from another thread takes effect at the next
 * request.
 */
public class THttpClient extends TEndpointTransport {

	/** The header that carries the session token; the server reads the caller from it. */
	public static final String TOKEN_HEADER = "Token";

	private static volatile String _TOKEN;

	private final URL url_;
	private final ByteArrayOutputStream requestBuffer_ = new ByteArrayOutputStream();
	private InputStream inputStream_;

	public THttpClient(String url) throws TTransportException {
		super(new TConfiguration());
		try {
			url_ = new URL(url);
		} catch (IOException e) {
			throw new TTransportException(e);
		}
	}

	/** Every client sends this token from its next call on (null sends none). */
	public static void set_TOKEN(String token) {
		_TOKEN = token;
	}

	@Override
	public void open() {
	}

	@Override
	public boolean isOpen() {
		return true;
	}

	/** Drops the last answer only; the next flush connects again. */
	@Override
	public void close() {
		if (inputStream_ != null) {
			try {
				inputStream_.close();
			} catch (IOException e) {
			}
			inputStream_ = null;
		}
	}

	@Override
	public int read(byte[] buf, int off, int len) throws TTransportException {
		if (inputStream_ == null) {
			throw new TTransportException("Response buffer is empty, no request.");
		}
		checkReadBytesAvailable(len);
		try {
			int ret = inputStream_.read(buf, off, len);
			if (ret == -1) {
				throw new TTransportException("No more data available.");
			}
			countConsumedMessageBytes(ret);
			return ret;
		} catch (IOException e) {
			throw new TTransportException(e);
		}
	}

	@Override
	public void write(byte[] buf, int off, int len) {
		requestBuffer_.write(buf, off, len);
	}

	@Override
	public void flush() throws TTransportException {
		byte[] data = requestBuffer_.toByteArray();
		requestBuffer_.reset();
		try {
			HttpURLConnection connection = (HttpURLConnection) url_.openConnection();
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-thrift");
			connection.setRequestProperty("Accept", "application/x-thrift");
			String token = _TOKEN;
			if (token != null) {
				connection.setRequestProperty(TOKEN_HEADER, token);
			}
			connection.setDoOutput(true);
			connection.connect();
			try (OutputStream out = connection.getOutputStream()) {
				out.write(data);
			}
			int responseCode = connection.getResponseCode();
			if (responseCode != HttpURLConnection.HTTP_OK) {
				throw new TTransportException("HTTP Response code: " + responseCode);
			}
			try (InputStream in = connection.getInputStream()) {
				inputStream_ = new ByteArrayInputStream(in.readAllBytes());
			}
			resetConsumedMessageSize(-1);
		} catch (IOException e) {
			throw new TTransportException(e);
		}
	}
}
