/*
 * Stands for the app's backend server, which can't be had: serves each Thrift service's processor
 * at /ThriftAPI/<service>.thrift (binary protocol over HTTP POST, caller named by the THttpClient
 * token header), file uploads (POST to any other path, answers {"ResourceID":"..."}), downloads
 * (GET with ?resourceID=, or /FileProgress/Download2/<id>) and the e-mail activation link
 * (/Account/Activate?code=). Its state starts from a data file (stubs/data/backend.json by
 * default, or the one the talroro.backend.data property names); the SMS and mail it would send are printed to standard output.
 */
package com.talroro.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valnelio.service.Dictionary.DictionaryService;
import com.valnelio.service.Exercise.ExerciseService;
import com.valnelio.service.Hte.HteService;
import com.valnelio.service.classroom.ClassRoomService;
import com.valnelio.service.course.CourseService;
import com.valnelio.service.discuss.DiscussService;
import com.valnelio.service.ebook.EBookService;
import com.valnelio.service.notification.NotificationService;
import com.valnelio.service.statistics.StatisticsService;
import com.valnelio.service.statistics.StatisticsService3;
import com.valnelio.service.system.SystemService;
import com.valnelio.service.user.UserService;

import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.THttpClient;
import org.apache.thrift.transport.TIOStreamTransport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendServer {

	public static final String DEFAULT_DATA_FILE = "stubs/data/backend.json";

	private final Store store;
	private final Map<String, TProcessor> processors = new HashMap<String, TProcessor>();
	private HttpServer server;

	/** Names the data file used when none is given. */
	public static final String DATA_FILE_PROPERTY = "talroro.backend.data";

	/** dataFile null loads the file the talroro.backend.data property names, else the default data file. */
	public BackendServer(String dataFile) throws IOException {
		String file = dataFile != null ? dataFile : System.getProperty(DATA_FILE_PROPERTY, DEFAULT_DATA_FILE);
		store = new Store(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
		processors.put("user", new UserService.Processor<UserHandler>(new UserHandler(store)));
		processors.put("dictionary", new DictionaryService.Processor<DictionaryHandler>(new DictionaryHandler(store)));
		processors.put("course", new CourseService.Processor<CourseHandler>(new CourseHandler(store)));
		processors.put("discuss", new DiscussService.Processor<DiscussHandler>(new DiscussHandler(store)));
		processors.put("hte", new HteService.Processor<HteHandler>(new HteHandler(store)));
		processors.put("exercise", new ExerciseService.Processor<ExerciseHandler>(new ExerciseHandler(store)));
		processors.put("statistics3", new StatisticsService3.Processor<StatisticsHandler>(new StatisticsHandler(store)));
		processors.put("notification", new NotificationService.Processor<NotificationHandler>(new NotificationHandler(store)));
		processors.put("system", new SystemService.Processor<SystemService.Iface>(new SystemService.Iface() {}));
		processors.put("statistics", new StatisticsService.Processor<StatisticsService.Iface>(new StatisticsService.Iface() {}));
		processors.put("ebook", new EBookService.Processor<EBookService.Iface>(new EBookService.Iface() {}));
		processors.put("classroom", new ClassRoomService.Processor<ClassRoomService.Iface>(new ClassRoomService.Iface() {}));
	}

	/** The port the last server listened on. */
	private static int lastPort;

	/**
	 * Listens on 127.0.0.1; port 0 takes a free port, the last server's port when it is free again,
	 * so that clients the app built and keeps reach this server too. Returns the port.
	 */
	public int start(int port) throws IOException {
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port != 0 ? port : lastPort), 0);
		} catch (BindException e) {
			if (port != 0) {
				throw e;
			}
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		}
		lastPort = server.getAddress().getPort();
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		store.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
		return server.getAddress().getPort();
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			String query = exchange.getRequestURI().getRawQuery();
			byte[] body = exchange.getRequestBody().readAllBytes();
			if (path.startsWith("/ThriftAPI/") && path.endsWith(".thrift")) {
				TProcessor processor = processors.get(path.substring(11, path.length() - 7));
				if (processor == null) {
					reply(exchange, 404, "text/plain", "no such service".getBytes(StandardCharsets.UTF_8));
					return;
				}
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				synchronized (store) {
					store.caller = exchange.getRequestHeaders().getFirst(THttpClient.TOKEN_HEADER);
					processor.process(new TBinaryProtocol(new TIOStreamTransport(new ByteArrayInputStream(body))),
							new TBinaryProtocol(new TIOStreamTransport(out)));
				}
				reply(exchange, 200, "application/x-thrift", out.toByteArray());
			} else if (path.startsWith("/Account/Activate")) {
				boolean done;
				synchronized (store) {
					done = store.activateEmail(param(query, "code"));
				}
				reply(exchange, done ? 200 : 404, "text/plain; charset=utf-8",
						(done ? "邮箱已激活" : "激活链接无效").getBytes(StandardCharsets.UTF_8));
			} else if ("POST".equals(exchange.getRequestMethod())) {
				String type = exchange.getRequestHeaders().getFirst("Content-Type");
				String contentType = exchange.getRequestHeaders().getFirst("contentType");
				String id;
				synchronized (store) {
					id = store.saveUpload(filePart(type, body), contentType != null ? contentType : "application/octet-stream");
				}
				reply(exchange, 200, "application/json", ("{\"ResourceID\":\"" + id + "\"}").getBytes(StandardCharsets.UTF_8));
			} else {
				String id = param(query, "resourceID");
				if (id == null && path.startsWith("/FileProgress/Download2/")) {
					id = path.substring(24);
				}
				Store.Upload upload;
				synchronized (store) {
					upload = id != null ? store.uploads.get(id) : null;
				}
				if (upload == null) {
					reply(exchange, 404, "text/plain", "no such resource".getBytes(StandardCharsets.UTF_8));
				} else {
					reply(exchange, 200, upload.contentType, upload.data);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	/** The file of a multipart/form-data body (its first part), or the body itself. */
	private static byte[] filePart(String contentType, byte[] body) {
		int b = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (b < 0) {
			return body;
		}
		byte[] delimiter = ("\r\n--" + contentType.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int start = text.indexOf("\r\n\r\n");
		int end = text.indexOf(new String(delimiter, StandardCharsets.ISO_8859_1), start);
		if (start < 0 || end < 0) {
			return body;
		}
		return java.util.Arrays.copyOfRange(body, start + 4, end);
	}

	private static String param(String query, String name) {
		if (query == null) {
			return null;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).equalsIgnoreCase(name)) {
				return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	private static void reply(HttpExchange exchange, int code, String type, byte[] data) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(data);
		}
	}

	/** Arguments: port [data file]. */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		BackendServer backend = new BackendServer(args.length > 1 ? args[1] : null);
		port = backend.start(port);
		System.out.println("BackendServer: http://127.0.0.1:" + port + " (run the app with -Dtalroro.server=http://127.0.0.1:" + port + ")");
	}
}
