/*
 * Performs one blocking HTTP or HTTPS call with HttpURLConnection and packs the outcome into a
 * ConnectionResponse. getResponse delegates to getHttpResponse, which does the whole call. It
 * encodes the request's name-value pairs, adds Basic auth and gzip headers, opens the connection
 * for the chosen method and may install the cached socket factory and hostname verifier. It then
 * writes any POST body and reads the status. Bodies of 200 and 201 replies go through
 * convertStreamToString, while redirects and other statuses come back as error text plus code.
 * getErrorMessage turns exceptions into the codes 1003 to 1007, and the connection is disconnected
 * on every path.
 */
package com.allevio.android.connection;

import android.util.Base64;

import com.allevio.android.bean.ConnectionRequest;
import com.allevio.android.bean.ConnectionResponse;
import com.allevio.android.util.Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;

public class HttpConnection implements Connection {
	private static final String AUTHORIZATION_HEADER = "Authorization";
	private static final String UTF8_CHARSET = "UTF-8";
	private static final String CONTENT_TYPE_HEADER = "Content-Type";
	private static final String CONTENT_ENCODING_HEADER = "Content-Encoding";
	private static final String ACCEPT_ENCODING_HEADER = "Accept-Encoding";
	private static final String LOCATION_HEADER = "Location";
	/**
	 * Applied separately to connecting and to reading, so each phase may take up to 30 s.
	 */
	private static final int OPERATION_TIMEOUT = 30 * 1000;
	/**
	 * Created on first use and then reused by every HTTPS request flagged SSL_VALIDATE.
	 */
	private static SSLSocketFactory sAllHostsValidSocketFactory;
	private static HostnameVerifier sAllHostsValidVerifier;

	/**
	 * Method to build the basic auth header value
	 * 
	 * @param usernamePasswordCredentials
	 */
	private static String createAuthenticationHeader(UsernamePasswordCredentials usernamePasswordCredentials) {
		// Builds "user:password"; for user a and password b this gives a:b, whose Base64 with
		// NO_WRAP is YTpi, so the header reads "Basic YTpi" with no line break inside it. The
		// bytes use the platform default charset.
		StringBuilder tmp = new StringBuilder();
		tmp.append(usernamePasswordCredentials.getUserName()).append(":").append(usernamePasswordCredentials.getPassword());
		return "Basic " + Base64.encodeToString(tmp.toString().getBytes(), Base64.NO_WRAP);
	}

	/**
	 * utility method for reading response input stream
	 * 
	 * @param is
	 * @return
	 * @throws IOException
	 */
	private static String convertStreamToString(InputStream is, boolean isGzipEnabled) throws IOException {
		InputStream streamToRead = is;
		// Reading goes through the wrapper when gzip is on; the GZIPInputStream constructor reads
		// the gzip header and throws an IOException if the body is not gzip data.
		if(isGzipEnabled)
			streamToRead = new GZIPInputStream(is);
		/*
		 * To convert the InputStream to String we use the
		 * BufferedReader.readLine() method. We iterate until the BufferedReader
		 * return null which means there's no more data to read. Each line will
		 * appended to a StringBuilder and returned as String.
		 */
		BufferedReader reader = null;

		try {

			reader = new BufferedReader(new InputStreamReader(streamToRead, UTF8_CHARSET));

			StringBuilder sb = new StringBuilder();

			String line = null;

			// readLine strips \n, \r or \r\n and each line gets \n back, so CRLF bodies come out
			// with LF only and any non-empty body ends in \n; an empty stream yields an empty
			// string.
			while ((line = reader.readLine()) != null) {

				sb.append(line);
				sb.append("\n");
			}
			return sb.toString();
		} finally {
			// Closing the reader closes the stream chain beneath it; the extra closes still
			// release the wrapper and the raw stream if the reader was never created.
			if (reader != null) {
				reader.close();
			}
			streamToRead.close();
			if(isGzipEnabled)
				is.close();
		}

	}

	private static SSLSocketFactory getAllHostsValidSocketFactory() throws NoSuchAlgorithmException, KeyManagementException {

		if (sAllHostsValidSocketFactory == null) {

			// Null key and trust managers make the context use the platform's default ones.
			SSLContext sc = SSLContext.getInstance("SSL");
			sc.init(null, null, new SecureRandom());
			sAllHostsValidSocketFactory = sc.getSocketFactory();

		}

		return sAllHostsValidSocketFactory;
	}

	private static HostnameVerifier getAllHostsValidVerifier() {

		if (sAllHostsValidVerifier == null) {

			// Taken from HttpsURLConnection's default on the first call and reused afterwards.
			sAllHostsValidVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
		}

		return sAllHostsValidVerifier;
	}

	public final ConnectionResponse getResponse(ConnectionRequest request) {
		return getHttpResponse(request);
	}

	public void handleConnection() {
	}

	/**
	 * Method to build an error response for the given error code
	 * 
	 * @param code
	 * @param description
	 * @param reqId
	 * @return ConnectionResponse
	 */
	private ConnectionResponse getErrorMessage(int code, String description, int reqId) {
		// Only the request id is set up front; a code outside 1003 to 1007 falls to default and
		// leaves message and response code unset.
		ConnectionResponse connectionResponse = new ConnectionResponse();
		connectionResponse.setRequestId(reqId);
		switch (code) {
		case 1003:
			connectionResponse.setErrorMessage("ClientProtocolException");
			connectionResponse.setResponseCode(1003);
			break;
		case 1004:
			connectionResponse.setErrorMessage("IOEXCEPTION");
			connectionResponse.setResponseCode(1004);
			break;

		case 1005:
			connectionResponse.setErrorMessage("UnsupportedEncodingException");
			connectionResponse.setResponseCode(1005);
			break;

		case 1006:
			connectionResponse.setErrorMessage("SSL Certificate Exception");
			connectionResponse.setResponseCode(1006);
			break;

		case 1007:
			connectionResponse.setErrorMessage("SocketTimeoutException");
			connectionResponse.setResponseCode(1007);
			break;

		default:
			break;
		}
		return connectionResponse;

	}

	public final ConnectionResponse getHttpResponse(ConnectionRequest connectionRequest) {

		HttpURLConnection urlConnection = null;
		ConnectionResponse connectionResponse = new ConnectionResponse();
		connectionResponse.setRequestId(connectionRequest.getRequestId());
		try {
			StringBuilder nameValueStrBuilder = null;
			HashMap<String, String> nameValuePairs = connectionRequest.getNameValuePairs();
			// Each pair becomes key=value& with both parts URL-encoded as UTF-8, e.g. {q: "a b"}
			// gives "q=a+b&"; the trailing & is kept and the pair order follows HashMap iteration.
			if (nameValuePairs != null && !nameValuePairs.isEmpty()) {
				nameValueStrBuilder = new StringBuilder();
				for (Map.Entry<String, String> entry : nameValuePairs.entrySet()) {
					nameValueStrBuilder.append(URLEncoder.encode(entry.getKey(), UTF8_CHARSET));
					nameValueStrBuilder.append("=");
					nameValueStrBuilder.append(URLEncoder.encode(entry.getValue(), UTF8_CHARSET));
					nameValueStrBuilder.append("&");
				}
			}
			String postDataStr = null;

			// adding basic authentication
			HashMap<String, String> headers = connectionRequest.getHeaders();
			// Credentials replace any Authorization entry already in the header map.
			if (connectionRequest.getUsernamePasswordCredentials() != null) {
				headers.put(AUTHORIZATION_HEADER, createAuthenticationHeader(connectionRequest.getUsernamePasswordCredentials()));
			}
			// Asking for gzip is what later allows decompression; the reply is decompressed only
			// if it also answers with Content-Encoding gzip.
			if(connectionRequest.isZipEnable())
				headers.put(ACCEPT_ENCODING_HEADER, "gzip");
			
			final Constants.HttpMethod httpMethod = connectionRequest.getHttpMethod();
			switch (httpMethod) {
			case GET:
			case DELETE:
			case PUT:
				URL url = new URL(
						connectionRequest.getUrl()
								+ (nameValueStrBuilder != null && nameValueStrBuilder.length() > 0 ? "?" + nameValueStrBuilder.toString() : ""));
				urlConnection = (HttpURLConnection) url.openConnection();
				break;
			case POST:
				url = new URL(connectionRequest.getUrl());
				urlConnection = (HttpURLConnection) url.openConnection();
				// Output must be enabled before getOutputStream is called for the body.
				urlConnection.setDoOutput(true);
				// NAME_PAIR sends the encoded pairs as form data, or an empty string when there
				// are none. STRING sends getPostString unchanged. Any other input type leaves
				// postDataStr null, so no body is written.
				if (connectionRequest.getInputType() == Constants.InputType.NAME_PAIR){
					postDataStr = nameValueStrBuilder != null ? nameValueStrBuilder.toString() : "";
					headers.put(CONTENT_TYPE_HEADER, "application/x-www-form-urlencoded");
				}
				else if (connectionRequest.getInputType() == Constants.InputType.STRING){
					postDataStr = connectionRequest.getPostString();
				}
				break;

			}

			urlConnection.setRequestMethod(httpMethod.toString());
			final Constants.ProtocolType protocolTtype = connectionRequest.getProtocolTtype();
			final Constants.ConnectionCertificate isSSLCertificateNeeded = connectionRequest.getIsSSLCertificateNeeded();
			// Only HTTPS requests flagged SSL_VALIDATE get the cached factory and verifier; the
			// cast depends on the URL having an https scheme.
			if (protocolTtype == Constants.ProtocolType.HTTPS) {
				if (isSSLCertificateNeeded == Constants.ConnectionCertificate.SSL_VALIDATE) {

					HttpsURLConnection urlsConnection = (HttpsURLConnection) urlConnection;

					urlsConnection.setSSLSocketFactory(getAllHostsValidSocketFactory());
					urlsConnection.setHostnameVerifier(getAllHostsValidVerifier());
				}
			}
			// Request properties must be set before the connection is made, which the body write
			// or connect() below does.
			if (!headers.isEmpty()) {

				for (Map.Entry<String, String> entry : headers.entrySet()) {
					urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
				}

			}
			urlConnection.setUseCaches(false);
			// Redirects are not followed, so a 301 or 302 reaches the switch below instead of
			// being chased.
			urlConnection.setInstanceFollowRedirects(false);
			urlConnection.setConnectTimeout(OPERATION_TIMEOUT);
			urlConnection.setReadTimeout(OPERATION_TIMEOUT);
			// Getting the output stream connects implicitly, after which the later connect() has
			// no effect; the body bytes use the platform default charset.
			if (httpMethod == Constants.HttpMethod.POST && postDataStr != null) {
				OutputStream out = null;
				try {
					out = urlConnection.getOutputStream();
					out.write(postDataStr.getBytes());
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
						}
					}
				}
			}
			urlConnection.connect();
			final int responseCode = urlConnection.getResponseCode();
			// Headers are stored for every status reached here, but the error responses built in
			// the catch blocks do not carry them.
			connectionResponse.setConnectionResponseHeader(urlConnection.getHeaderFields());
			String redirectionUrl;
			switch (responseCode) {
			case HttpURLConnection.HTTP_OK:
			case HttpURLConnection.HTTP_CREATED:
				connectionResponse.setResponseString(convertStreamToString(urlConnection.getInputStream(), connectionRequest.isZipEnable()
						&& "gzip".equalsIgnoreCase(urlConnection.getHeaderField(CONTENT_ENCODING_HEADER))));
				
				break;

			case HttpURLConnection.HTTP_MOVED_PERM:
			case HttpURLConnection.HTTP_MOVED_TEMP:
				// The Location target goes into the error message next to the 301 or 302 code, for
				// the caller to act on.
				redirectionUrl = urlConnection.getHeaderField(LOCATION_HEADER);

				connectionResponse.setErrorMessage(redirectionUrl);
				connectionResponse.setResponseCode(responseCode);
				break;
			default:
				// Any other status, e.g. 404, is reported with the server's reason phrase such as
				// Not Found and the code 404; its body is not read.
				connectionResponse.setErrorMessage(urlConnection.getResponseMessage());
				connectionResponse.setResponseCode(responseCode);
				break;
			}

		} catch (SocketTimeoutException e) {
			// SocketTimeoutException and ClientProtocolException are subtypes of IOException, so
			// they must be caught before it to keep codes 1007 and 1003.
			e.printStackTrace();
			return getErrorMessage(1007, null, connectionRequest.getRequestId());
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return getErrorMessage(1003, null, connectionRequest.getRequestId());
		} catch (IOException e) {
			e.printStackTrace();
			return getErrorMessage(1004, null, connectionRequest.getRequestId());
		} catch (KeyManagementException e) {
			e.printStackTrace();
			// Both SSL setup failures map to the same code 1006.
			return getErrorMessage(1006, null, connectionRequest.getRequestId());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return getErrorMessage(1006, null, connectionRequest.getRequestId());
		} finally {
			// Runs on success and before every error return, so the connection is always released.
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return connectionResponse;

	}

}
