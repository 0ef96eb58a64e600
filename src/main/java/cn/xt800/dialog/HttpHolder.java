package cn.xt800.dialog;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * The one HTTP client the app's requests share, made on first use.
 */
public final class HttpHolder {

private static HttpClient client;

public static synchronized HttpClient getClient() {
	if (client == null) {
		client = HttpClients.createDefault();
	}
	return client;
}

}
