package app.util;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import o.F;
import o.J;
import o.N;
import o.g_2;

public class ApiClient {
	public String                             tag = ApiClient.class.getSimpleName();
	public F client;
	public String apiKey;
	public F.a_2 clientBuilder = new F.a_2();

	public ApiClient(String apiKey) {
		super();
		clientBuilder.b(60000, TimeUnit.MILLISECONDS);
		clientBuilder.c(60000, TimeUnit.MILLISECONDS);

		client    = clientBuilder.a();
		this.apiKey = apiKey;
	}

	public void cancelAll() {
		client.h().a();
	}

	public void get(String url, g_2 callback) {
		Log.d(tag, "https://api.example/v1" + url);

		J request  = new J.a_2()
									.b("X-Toky-Key", apiKey)
									.b("https://api.example/v1" + url)
									.a("GET", (N) null)
									.a();

		client.a(request).a(callback);
	}

	public void post(String url, N body, g_2 callback) {
		Log.d(tag, "https://api.example/v1" + url);

		clientBuilder.b(60000, TimeUnit.MILLISECONDS);
		clientBuilder.c(60000, TimeUnit.MILLISECONDS);

		F apiClient = clientBuilder.a();
		J request  = new J.a_2()
									.b("X-Toky-Key", apiKey)
									.b("https://api.example/v1" + url)
									.a("POST", body)
									.a(body)
									.a();

		apiClient.a(request).a(callback);
	}
}
