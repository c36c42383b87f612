package com.qihoo360.browser.updater;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;

/**
 * Stands in for the update server outside the browser, on 127.0.0.1. It decodes the
 * UrlEncoder-encoded query "version=<n>&sign=<s>"; to a version older than the one it offers it
 * answers "version=", "url=" and "md5=" lines (the url of the package file it serves, and that
 * file's MD5 unless it is given another), to any other just "version=". Its address reaches the
 * browser through the test setting (UpdaterUtils.readTestFile).
 */
public final class UpdateServer implements HttpHandler {
	private HttpServer server;
	private int version;
	private byte[] apk;
	private String md5;
	/** The last query, decoded. */
	public String lastQuery;

	/** Offers version with the package file; md5 null means the file's own MD5. */
	public UpdateServer(int version, File file, String md5) throws Exception {
		this.version = version;
		apk = new byte[(int) file.length()];
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		in.readFully(apk);
		in.close();
		if (md5 == null) {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(apk)) {
				sb.append(String.format("%02x", b & 0xff));
			}
			md5 = sb.toString();
		}
		this.md5 = md5;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
	}

	/** The address of the update check, for the test setting. */
	public String getAddress() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/update";
	}

	public void stop() {
		server.stop(0);
	}

	/** Inverts UrlEncoder's table: each ASCII character goes back to the one encoded as it. */
	static String decode(String encoded) {
		char[] table = new char[128];
		for (char c = 0; c < 128; c++) {
			String e = UrlEncoder.encode(String.valueOf(c));
			table[c == ' ' ? ' ' : e.charAt(0)] = c;
		}
		String s = encoded.replace("%20", " ");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			sb.append(table[s.charAt(i)]);
		}
		return sb.toString();
	}

	public void handle(HttpExchange exchange) throws IOException {
		byte[] body;
		if (exchange.getRequestURI().getPath().endsWith(".apk")) {
			body = apk;
		} else {
			lastQuery = decode(exchange.getRequestURI().getRawQuery());
			int given = -1;
			String[] params = lastQuery.split("&");
			for (int i = 0; i < params.length; i++) {
				if (params[i].startsWith("version=")) {
					given = Integer.parseInt(params[i].substring(8));
				}
			}
			String answer = "version=" + version + "\n";
			if (given >= 0 && given < version) {
				answer += "url=" + getAddress() + ".apk\nmd5=" + md5 + "\n";
			}
			body = answer.getBytes("UTF-8");
		}
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
