/*
 * Holds the settings for one outgoing network call: the URL, the handler that gets the result, a
 * request id, and options for body, output form, protocol, method, port, certificate check,
 * headers, compression, credentials and priority. The constructor fills each of these options
 * except credentials and priority with a default, so a caller sets only what differs. The two body
 * setters also switch the input type, and the name-value one forces the method to POST, so the
 * order of setter calls decides the final method and input type.
 */
package com.allevio.android.bean;

import com.allevio.android.connection.ResponseHandler;
import com.allevio.android.util.Constants;
import com.allevio.android.util.Constants.ConnectionCertificate;
import com.allevio.android.util.Constants.ConnectionPriority;
import com.allevio.android.util.Constants.HttpMethod;
import com.allevio.android.util.Constants.InputType;
import com.allevio.android.util.Constants.OutPutType;
import com.allevio.android.util.Constants.ProtocolType;

import java.util.HashMap;

import org.apache.http.auth.UsernamePasswordCredentials;

public class ConnectionRequest {
	private String url;
	private String inputAsString;
	private OutPutType outputType;
	private ProtocolType protocolTtype;
	private HttpMethod httpMethod;
	/**
	 * Holds -1 from the constructor until setPort gives another value.
	 */
	private int port;
	private ConnectionCertificate isSSLCertificateNeeded;
	private HashMap<String, String> headers;
	private InputType inputType;
	private boolean isZipEnable;
	private UsernamePasswordCredentials usernamePasswordCredentials;
	private HashMap<String, String> postMapValue;
	private ConnectionPriority connectionPriority;
	private ResponseHandler responseHandler;
	private int requestId;

	/**
	 * Defaults set here are STRING output and input, HTTP, GET, port -1, SSL_VALIDATE and zip off,
	 * plus empty header and post maps; connectionPriority and usernamePasswordCredentials stay
	 * null until their setters run.
	 */
	public ConnectionRequest(final String requestURL,
	    final ResponseHandler handler, final int requestId) {
		outputType = Constants.OutPutType.STRING;
		protocolTtype = Constants.ProtocolType.HTTP;
		httpMethod = Constants.HttpMethod.GET;
		port = -1;
		isSSLCertificateNeeded = Constants.ConnectionCertificate.SSL_VALIDATE;
		headers = new HashMap<String, String>();
		inputType = Constants.InputType.STRING;
		isZipEnable = false;
		postMapValue = new HashMap<String, String>();
		url = requestURL;
		responseHandler = handler;
		this.requestId = requestId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(final String urlToAdd) {
		url = urlToAdd;
	}

	public String getPostString() {
		return inputAsString;
	}

	/**
	 * Marks the body as STRING input but leaves the method as it is, so sending this string as a
	 * POST also needs setHttpMethod; any map stored earlier by setPostMapvalue is kept.
	 */
	public void setPostString(final String postStringToSet) {
		setInputType(InputType.STRING);
		inputAsString = postStringToSet;
	}

	public OutPutType getOutputType() {
		return outputType;
	}

	public void setOutputType(final OutPutType outputTypeAsGiven) {
		outputType = outputTypeAsGiven;
	}

	public ProtocolType getProtocolTtype() {
		return protocolTtype;
	}

	public void setProtocolTtype(final ProtocolType protocolTypeToSet) {
		protocolTtype = protocolTypeToSet;
	}

	public HttpMethod getHttpMethod() {
		return httpMethod;
	}

	public void setHttpMethod(final HttpMethod httpMethodToSet) {
		httpMethod = httpMethodToSet;
	}

	public int getPort() {
		return port;
	}

	public void setPort(final int portToSet) {
		port = portToSet;
	}

	public ConnectionCertificate getIsSSLCertificateNeeded() {
		return isSSLCertificateNeeded;
	}

	public void setIsSSLCertificateNeeded(
	    final ConnectionCertificate isSSLCertificateNeededToSet) {
		isSSLCertificateNeeded = isSSLCertificateNeededToSet;
	}

	/**
	 * Returns the map itself, not a copy, so entries put into it change this request's headers.
	 */
	public HashMap<String, String> getHeaders() {
		return headers;
	}

	/**
	 * Stores the given map by reference, so a later change to that map is seen by this request.
	 */
	public void setHeaders(final HashMap<String, String> headersToSet) {
		headers = headersToSet;
	}

	public InputType getInputType() {
		return inputType;
	}

	/**
	 * Private, so the input type changes only through setPostString and setPostMapvalue, and
	 * whichever of the two ran last decides it.
	 */
	private void setInputType(final InputType inputTypeToSet) {
		inputType = inputTypeToSet;
	}

	public HashMap<String, String> getNameValuePairs() {
		return postMapValue;
	}

	public void setPostMapvalue(
	    final HashMap<String, String> nameValuePostDataToSet) {
		// Setting the map forces POST, but a later setHttpMethod call still replaces it:
		// setPostMapvalue followed by setHttpMethod(GET) leaves GET with NAME_PAIR input.
		setInputType(InputType.NAME_PAIR);
		postMapValue = nameValuePostDataToSet;
		httpMethod = HttpMethod.POST;
	}

	public ResponseHandler getResponseHandler() {
		return responseHandler;
	}

	public void setResponseHandler(final ResponseHandler responseHandlerToSet) {
		responseHandler = responseHandlerToSet;
	}

	/**
	 * @return the connectionPriority
	 */
	public ConnectionPriority getConnectionPriority() {
		return connectionPriority;
	}

	/**
	 * @param priority
	 *          the connectionPriority to set
	 */
	public void setConnectionPriority(final ConnectionPriority priority) {
		connectionPriority = priority;
	}

	/**
	 * @return the usernamePasswordCredentials
	 */
	public UsernamePasswordCredentials getUsernamePasswordCredentials() {
		return usernamePasswordCredentials;
	}

	/**
	 * @param usernamePasswordCredentialsToset
	 *          the usernamePasswordCredentials to set
	 */
	public void setUsernamePasswordCredentials(
	    final UsernamePasswordCredentials usernamePasswordCredentialsToset) {
		this.usernamePasswordCredentials = usernamePasswordCredentialsToset;
	}

	/**
	 * @return the requestId
	 */
	public int getRequestId() {
		return requestId;
	}

	/**
	 * @param requestId
	 *          the requestId to set
	 */
	public void setRequestId(final int requestId) {
		this.requestId = requestId;
	}

	/**
	 * @return the isZipEnable
	 */
	public boolean isZipEnable() {
		return isZipEnable;
	}

	/**
	 * @param isZipEnable
	 *          the isZipEnable to set
	 */
	public void setZipEnable(final boolean isZipEnable) {
		this.isZipEnable = isZipEnable;
	}

}
