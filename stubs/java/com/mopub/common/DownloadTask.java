// Stand-in for MoPub's download task: runs the request with httpclient and hands the result
// (null when the request fails) to its listener.
package com.mopub.common;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import org.apache.http.HttpHost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.protocol.HttpContext;

public class DownloadTask extends AsyncTask<HttpUriRequest, Void, DownloadResponse> {

    public interface DownloadTaskListener {
        void onComplete(String url, DownloadResponse response);
    }

    // httpclient's own TLS factory (used by HttpClients.createDefault()) fails to load under
    // Robolectric, whose android-all jar has older classes in org.apache.http.conn.ssl.
    private static final LayeredConnectionSocketFactory TLS = new LayeredConnectionSocketFactory() {
        @Override
        public Socket createSocket(HttpContext context) {
            return new Socket();
        }

        @Override
        public Socket connectSocket(int timeout, Socket socket, HttpHost host, InetSocketAddress remote,
                InetSocketAddress local, HttpContext context) throws IOException {
            socket = PlainConnectionSocketFactory.INSTANCE.connectSocket(timeout, socket, host, remote, local, context);
            return createLayeredSocket(socket, host.getHostName(), remote.getPort(), context);
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
            SSLSocket ssl = (SSLSocket) HttpsURLConnection.getDefaultSSLSocketFactory().createSocket(socket, target, port, true);
            SSLParameters parameters = ssl.getSSLParameters();
            parameters.setEndpointIdentificationAlgorithm("HTTPS");
            ssl.setSSLParameters(parameters);
            ssl.startHandshake();
            return ssl;
        }
    };

    private final DownloadTaskListener listener;
    private String url;

    public DownloadTask(DownloadTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected DownloadResponse doInBackground(HttpUriRequest... requests) {
        // With no request this throws before the try, whereas MoPub's task returns null for a null
        // or empty request.
        url = requests[0].getURI().toString();
        try (CloseableHttpClient client = HttpClients.custom().setSSLSocketFactory(TLS).build()) {
            DownloadResponse response = new DownloadResponse(client.execute(requests[0]));
            Log.d("DownloadTask", url + " -> " + response.getStatusCode());
            return response;
        } catch (Exception e) {
            Log.d("DownloadTask", url + " failed", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(DownloadResponse response) {
        listener.onComplete(url, response);
    }
}
