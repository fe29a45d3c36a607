/*
 * Each call builds a fresh DefaultHttpClient and shuts its connection manager down afterwards, so
 * no connection outlives the call. doGet and doPost both go through execute. execute applies the
 * timeouts, rejects any status other than 200, and decodes the body to a String.
 */
package com.eric.news.proxy.http;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Plain HTTP GET and form POST that return the body decoded with the given charset.
 */
@SuppressWarnings("deprecation")
public class HttpService {

	/**
	 * Milliseconds: 10 s to connect and 20 s of socket inactivity while reading.
	 */
	private static final int CONNECTION_TIMEOUT = 10000;
	private static final int SO_TIMEOUT = 20000;

	public String doGet(String url, String charset) throws ClientProtocolException, IOException {
		return execute(new HttpGet(url), charset);
	}

	/**
	 * The form fields are URL-encoded with the same charset that later decodes the response. An
	 * empty map posts an empty body.
	 */
	public String doPost(String url, Map<String, String> kvPairs, String charset)
			throws ClientProtocolException, IOException {
		HttpPost post = new HttpPost(url);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : kvPairs.entrySet()) {
			pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		post.setEntity(new UrlEncodedFormEntity(pairs, charset));
		return execute(post, charset);
	}

	private String execute(HttpUriRequest request, String charset) throws ClientProtocolException, IOException {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
		// The client is local to one call, so no cookies or pooled connections carry over between
		// requests.
		HttpClient client = new DefaultHttpClient(params);
		try {
			HttpResponse response = client.execute(request);
			int status = response.getStatusLine().getStatusCode();
			// A 404, for example, raises "HTTP 404 for <url>". ClientProtocolException extends
			// IOException, so callers can handle it like a network failure.
			if (status != 200) {
				throw new ClientProtocolException("HTTP " + status + " for " + request.getURI());
			}
			// The given charset is only the fallback: EntityUtils uses the charset named in the
			// response's Content-Type when there is one.
			return EntityUtils.toString(response.getEntity(), charset);
		} finally {
			// In finally so the connection is released on failure as well.
			client.getConnectionManager().shutdown();
		}
	}
}
