/*
 * Lazily builds one Apache HttpClient on a pooling connection manager and hands the same instance
 * to every caller, so connections are pooled across the app's requests.
 */
package cn.xt800.dialog;

import org.apache.http.client.HttpClient;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * The one HTTP client the app's requests share, made on first use. The app's requests are plain
 * http, so only that scheme is registered (the platform's own org.apache.http.conn.ssl classes
 * differ from the library's).
 */
public final class HttpHolder {

private static HttpClient client;

/**
 * synchronized so two first calls cannot build two clients; after the first build it only returns
 * the stored one.
 */
public static synchronized HttpClient getClient() {
	if (client == null) {
		// Only "http" gets a socket factory, so a URL with any other scheme has none in this
		// registry.
		final Registry<ConnectionSocketFactory> schemes = RegistryBuilder.<ConnectionSocketFactory> create()
				.register("http", PlainConnectionSocketFactory.getSocketFactory()).build();
		client = HttpClients.custom().setConnectionManager(new PoolingHttpClientConnectionManager(schemes)).build();
	}
	return client;
}

}
