/*
 * Wraps an OkHttp client that sends asynchronous GET and POST calls to one fixed API base URL.
 * Each call carries the stored key in a request header, and results reach the caller only through
 * the OkHttp Callback it passes in.
 */
package app.util;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class ApiClient {
	public String                             tag = ApiClient.class.getSimpleName();
	public OkHttpClient client;
	public String apiKey;
	public OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

	public ApiClient(String apiKey) {
		super();
		clientBuilder.connectTimeout(60000, TimeUnit.MILLISECONDS);
		clientBuilder.readTimeout(60000, TimeUnit.MILLISECONDS);

		client    = clientBuilder.build();
		this.apiKey = apiKey;
	}

	public void cancelAll() {
		client.dispatcher().cancelAll();
	}

	public void get(String url, Callback callback) {
		Log.d(tag, "https://api.example/v1" + url);

		// The path is appended straight to the base URL, so it should begin with a slash.
		Request request  = new Request.Builder()
									.header("X-Toky-Key", apiKey)
									.url("https://api.example/v1" + url)
									.method("GET", (RequestBody) null)
									.build();

		// enqueue returns at once; the callback runs later on an OkHttp worker thread, not on the
		// Android main thread.
		client.newCall(request).enqueue(callback);
	}

	public void post(String url, RequestBody body, Callback callback) {
		Log.d(tag, "https://api.example/v1" + url);

		clientBuilder.connectTimeout(60000, TimeUnit.MILLISECONDS);
		clientBuilder.readTimeout(60000, TimeUnit.MILLISECONDS);

		// Each post builds a fresh client from the shared builder, with the same 60-second connect
		// and read timeouts.
		OkHttpClient apiClient = clientBuilder.build();
		// OkHttp rejects a POST with a null body, so body must not be null.
		Request request  = new Request.Builder()
									.header("X-Toky-Key", apiKey)
									.url("https://api.example/v1" + url)
									.method("POST", body)
									.post(body)
									.build();

		apiClient.newCall(request).enqueue(callback);
	}
}
