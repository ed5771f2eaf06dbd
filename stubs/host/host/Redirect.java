package host;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Stands in for the name service of this machine: http(s) URLs for frames.example and
 * api.example open http://127.0.0.1:<"host.port"> with the same path and query; other hosts keep
 * the JDK's handlers. Installed once per JVM; the port is read per request because each
 * Robolectric sandbox starts its own server.
 */
public class Redirect {

	static synchronized void install() throws IOException {
		if (System.getProperty("host.redirect") != null) {
			return;
		}
		// Made before the factory is set, so they keep the JDK's own handlers.
		URL http = new URL("http://127.0.0.1/");
		URL https = new URL("https://127.0.0.1/");
		URL.setURLStreamHandlerFactory(protocol -> {
			if (protocol.equals("http") || protocol.equals("https")) {
				return new Handler(http, protocol.equals("http") ? http : https);
			}
			return null;
		});
		System.setProperty("host.redirect", "installed");
	}

	static class Handler extends URLStreamHandler {

		private final URL local;
		private final URL original;

		Handler(URL local, URL original) {
			this.local = local;
			this.original = original;
		}

		private URL target(URL u) throws IOException {
			if (u.getHost().equals("frames.example") || u.getHost().equals("api.example")) {
				// These hosts' https URLs open as plain http, without the TLS an https URL
				// normally gets.
				return new URL(local, "http://127.0.0.1:" + System.getProperty("host.port") + u.getFile());
			}
			return new URL(original, u.toExternalForm());
		}

		@Override
		protected int getDefaultPort() {
			return original.getDefaultPort();
		}

		@Override
		protected URLConnection openConnection(URL u) throws IOException {
			return target(u).openConnection();
		}

		@Override
		protected URLConnection openConnection(URL u, Proxy proxy) throws IOException {
			return target(u).openConnection(proxy);
		}
	}
}
