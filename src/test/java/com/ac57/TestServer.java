package com.ac57;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Starts the server stand-in (stubs/server/AppServer.java) once per test JVM on the app's
 * configured port (Config.SERVER_URL, set with -Dac57.server), unless something already answers there. Its console (with the SMS texts) goes to
 * ac57-appserver.log in the temp folder. Call ensureStarted() from @BeforeClass. It is also the JVM's
 * HTTP proxy (http.proxyHost/http.proxyPort): the image hosts the app names (…/upload/<name>) get the files of
 * stubs/server/upload/ from it, while localhost (the API) is not proxied (http.nonProxyHosts default).
 */
public class TestServer {
	public static final int PORT = java.net.URI.create(System.getProperty("ac57.server", "http://localhost:8057/")).getPort();
	private static boolean started;

	public static synchronized void ensureStarted() throws Exception {
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", "" + PORT);
		if (started || answers()) {
			started = true;
			return;
		}
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		final Process server = new ProcessBuilder(java, "stubs/server/AppServer.java", "" + PORT)
				.directory(new File(System.getProperty("user.dir")))
				.redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.appendTo(new File(System.getProperty("java.io.tmpdir"), "ac57-appserver.log")))
				.start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(200)) {
			if (answers()) {
				started = true;
				return;
			}
			if (!server.isAlive()) break;
		}
		server.destroy();
		throw new IllegalStateException("server stand-in did not start on port " + PORT);
	}

	private static boolean answers() {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress("localhost", PORT), 500);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
