// Stand-in for android.net.http.AndroidHttpClient, which left the SDK at API 23 (now in the
// optional org.apache.http.legacy library) and so is not in android-all 15. A thin wrapper that
// hands on to Apache httpclient 4.5. Plain http only: httpclient's TLS socket factory needs
// org.apache.http.conn.ssl classes that android-all 15 also carries in an older, clashing form,
// and the one caller (LocationUtils) asks for an http URL.
package android.net.http;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

import java.io.IOException;

public final class AndroidHttpClient {

    private final CloseableHttpClient delegate;

    private AndroidHttpClient(CloseableHttpClient delegate) {
        this.delegate = delegate;
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(HttpClients.custom()
                .setUserAgent(userAgent)
                .setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
                        .register("http", PlainConnectionSocketFactory.getSocketFactory())
                        .build()))
                .build());
    }

    public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> responseHandler)
            throws IOException, ClientProtocolException {
        return delegate.execute(request, responseHandler);
    }

    public void close() {
        try {
            delegate.close();
        } catch (IOException e) {
            // Upstream close() declares nothing; a failure to release the connection is dropped.
        }
    }
}
