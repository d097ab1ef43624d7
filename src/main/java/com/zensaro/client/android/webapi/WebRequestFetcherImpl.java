package com.zensaro.client.android.webapi;

import android.util.Log;

import com.zensaro.util.HmacUtil;
import com.zensaro.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Sends GET requests and gzip'd POST requests, and checks each response body against its
 * payloadHash header using HMAC-SHA256 keyed by hmacKey. Each method blocks in client.execute on
 * the calling thread and reports the result to the callback.
 */
public class WebRequestFetcherImpl implements WebRequestFetcher {
	private static final String TAG = WebRequestFetcherImpl.class.getName();
	String version;

	/** HMAC Key for Race */
	String hmacKey;

	public WebRequestFetcherImpl(String hmackey, String version) {
		super();
		this.hmacKey = hmackey;
		// For example, a version of "1.2" gives the User-Agent "Zensaro 1.2 (with gzip)".
		this.version = "Zensaro " + version + " (with gzip)";
	}

	public void doWebRequest(String req, WebResponseCallback callback) {
		// A new client is made for every request, with the 30 s connect timeout and 50 s read
		// timeout.
		DefaultHttpClient client = new DefaultHttpClient(getConnectionParams());
		URI uri;
		try {
			uri = new URI(local(req));
			Log.d("URI", uri.toString());
			HttpGet httpGet = new HttpGet(uri);
			httpGet.setHeader("Accept-Encoding", "gzip");
			httpGet.setHeader("User-Agent", version);
			HttpResponse res = client.execute(httpGet);
			// A response with no entity (for example 204) is reported with no cause, as in doWebPost.
			if (res.getEntity() == null) {
				callback.httperror();
				return;
			}
			InputStream in = res.getEntity().getContent();

			// The hash is checked against the decoded text, not the compressed bytes, so the body
			// is unwrapped before the check.
			Header hashheader = res.getFirstHeader("payloadHash");
			Header encheader = res.getFirstHeader("Content-Encoding");
			// Only a gzip Content-Encoding is unwrapped, in any letter case; any other body is
			// read as it arrived.
			if ((encheader != null)
					&& (encheader.getValue().equalsIgnoreCase("gzip"))) {
				Log.d(TAG, "Result was GZIP'd!");
				in = new java.util.zip.GZIPInputStream(in);
			}
			// The whole body is read into memory before it is checked.
			String result = StringUtil.inputStreamToString(in).toString();
			in.close();
			Log.d(TAG, result);
			// A missing header counts as a failed check and is reported with an empty hmac.
			if (hashheader != null) {
				String computedHmac = HmacUtil.computeHmacSha256(hmacKey,
						result);
				Log.d(TAG, "HMAC from web : " + hashheader.getValue());
				Log.d(TAG, "HMAC calculate: " + computedHmac);
				// The header must equal the computed string exactly, letter case included.
				if (computedHmac.equals(hashheader.getValue())) {
					callback.valid(result, hashheader.getValue());
				} else {
					callback.invalidHmac(result, hashheader.getValue());
				}
			} else {
				// no hash header: the result can't be verified
				callback.invalidHmac(result, "");
			}

		} catch (URISyntaxException e) {
			// A malformed URL string is reported here, before any network use.
			callback.invalidUrl(req);
		} catch (ClientProtocolException e) {
			callback.httperror(e);
		} catch (IOException e) {
			// IOException also covers timeouts and a body that claims gzip but is not valid gzip.
			callback.httperror(e);
		} catch (InvalidKeyException e) {
			// A key or algorithm problem while computing the HMAC is reported as shaError.
			callback.shaError(e.toString());
		} catch (NoSuchAlgorithmException e) {
			callback.shaError(e.toString());
		}
	}

	/**
	 * Gzips the UTF-8 payload and signs the uncompressed payload string, so the server must check
	 * the hash after decompressing. Unlike doWebRequest, a protocol error reaches httperror() with no
	 * cause.
	 */
	public void doWebPost(String url, String payload,
			WebResponseCallback callback) {
		try {
			DefaultHttpClient client = new DefaultHttpClient(
					getConnectionParams());
			HttpPost httpPost = new HttpPost(local(url));
			// A null payload throws NullPointerException here, and none of the catch blocks below
			// handle it.
			Log.d(TAG, payload.toString());
			// convert the incoming payload to an ARRAY for use by an Entity
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new java.util.zip.GZIPOutputStream(output);
			// gzip the string
			ByteArrayInputStream in = new ByteArrayInputStream(
					payload.getBytes("utf-8"));
			// The buffer size only sets how many writes are made; the compressed output is the
			// same for any size.
			byte[] tempBuffer = new byte[60];
			int numread;
			while ((numread = in.read(tempBuffer)) != -1) {
				gzip.write(tempBuffer, 0, numread);
			}
			// close() must run before toByteArray() because it writes the gzip trailer; without it
			// the body is cut short.
			gzip.close();

			byte[] theGzipArray = output.toByteArray();
			// The length given here is the compressed size, not the length of the payload.
			InputStreamEntity ent = new InputStreamEntity(
					new ByteArrayInputStream(theGzipArray), theGzipArray.length);
			ent.setContentType("binary/octet-stream");
			// Chunked transfer is used, so the length above is not sent as Content-Length.
			ent.setChunked(true);
			httpPost.setEntity(ent);
			httpPost.setHeader("Content-Encoding", "gzip");
			httpPost.setHeader("Accept", "application/json");

			httpPost.setHeader("User-Agent", version);

			// Create and set the Message hash for payload validation
			httpPost.setHeader("payloadHash",
					HmacUtil.computeHmacSha256(hmacKey, payload));

			// request that the response be gzip'd
			httpPost.setHeader("Accept-Encoding", "gzip");
			// The timing covers only execute, up to the response being returned; reading the body
			// comes afterwards.
			long loopTimer = System.currentTimeMillis();
			HttpResponse response = client.execute(httpPost);
			long currentTimer = System.currentTimeMillis();
			Log.i(TAG, "HTTPResponse received in ["
					+ (currentTimer - loopTimer) + "ms]");
			HttpEntity resEntity = response.getEntity();
			// we could very well have HTTP errors.
			if (resEntity != null) {
				InputStream result = resEntity.getContent();
				// Was the response gziped?
				Header encheader = response.getFirstHeader("Content-Encoding");
				if ((encheader != null)
						&& (encheader.getValue().equalsIgnoreCase("gzip"))) {
					result = new java.util.zip.GZIPInputStream(result);
				}
				// read the response into a string
				String results = StringUtil.inputStreamToString(result)
						.toString();
				result.close();
				// The header is read after the body, and the hash is compared with the decoded
				// text.
				Header hashheader = response.getFirstHeader("payloadHash");
				Log.d(TAG, results);

				if (hashheader != null) {
					String computedHmac = HmacUtil.computeHmacSha256(hmacKey,
							results);

					if (computedHmac.equals(hashheader.getValue())) {
						callback.valid(results, hashheader.getValue());
					} else {
						callback.invalidHmac(results, hashheader.getValue());
					}
				} else {
					// no hash header: the result can't be verified
					callback.invalidHmac(results, "");
				}
			} else {
				// A response with no entity is reported with no cause, the same as a protocol
				// error.
				callback.httperror();
			}
		} catch (ClientProtocolException e) {
			callback.httperror();
		} catch (IOException e) {
			callback.httperror(e);
		} catch (InvalidKeyException e) {
			callback.shaError(e.toString());
		} catch (NoSuchAlgorithmException e) {
			callback.shaError(e.toString());
		}
	}

	/**
	 * When the system property zensaro.webapi is set (e.g. http://127.0.0.1:8080, the address of
	 * the web-services replacement in stubs/), it replaces the scheme, host and port of every
	 * address; unset, the addresses stand.
	 */
	static String local(String url) {
		String local = System.getProperty("zensaro.webapi");
		if (local == null || local.isEmpty()) {
			return url;
		}
		return url.replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/]*", java.util.regex.Matcher.quoteReplacement(local));
	}

	/**
	 * The connect timeout is 30,000 ms. The 50,000 ms read timeout applies to each wait for data,
	 * so a slow but steady response can take longer in total.
	 */
	private HttpParams getConnectionParams() {
		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		int timeoutConnection = 30000;
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = 50000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		return httpParameters;
	}
}
