/*
 * Issues HTTP requests in two styles. The loopj AsyncHttpClient handles GET, JSON POST and file
 * download, and its callbacks report through MainActivity.mView tagged with the caller's cbid. The
 * blocking Apache DefaultHttpClient handles binary and file POSTs with 10 s connect and read
 * timeouts. mContext is static, so each new Http replaces it; OpenUrl and HttpPost use it.
 */
package com.torbenix.coco;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;
import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class Http {
    private static Context mContext;

    protected static int connection_timeout = 10000; // 10s
    private static int socket_timeout = 10000; // 10s

    protected static String MIME_BINARY = "binary/octet-stream";

    public Http(Context pContext) {
        mContext = pContext;
    }

    public void OpenUrl(String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        mContext.startActivity(browserIntent);
    }

    /**
     * Creates a new client per request. Success passes the body text to the callback, and failure
     * passes only the status code as a string.
     */
    public void HttpGet(final int cbid, String url) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                MainActivity.mView.onCallbackSuccess(cbid, response);
            }

            @Override
            public void onFailure(int statusCode, Throwable error,
                    String content) {
                MainActivity.mView.onCallbackFail(cbid, String.valueOf(statusCode));
            }
        });
    }

    /**
     * Sends data as a UTF-8 JSON body. The outcome is only logged and never reaches a callback.
     * Any exception the StringEntity constructor throws is caught below.
     */
    public void HttpPost(String url, String data) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Content-Type", "application/json; charset=utf-8");
        client.addHeader("Accept", "application/json");
        try {
            client.post(mContext, url, new StringEntity(data, "utf-8"),
                    "application/json", new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(String data) {
                            Log.w("===ejoy===", "post log success!!!!");
                        }

                        @Override
                        public void onFailure(int statusCode, Throwable error,
                                String content) {
                            Log.w("===ejoy===", "post log fail!!!!");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks the calling thread until the server answers. The response is neither read nor
     * returned, and shutting down the connection manager after execute releases its connections.
     */
    public static void HttpPostBinary(String url, byte[] data)
            throws ClientProtocolException, IOException {
        DefaultHttpClient dhc = new DefaultHttpClient();

        HttpPost hp = new HttpPost(url);

        HttpConnectionParams.setConnectionTimeout(hp.getParams(),
                connection_timeout);
        HttpConnectionParams.setSoTimeout(hp.getParams(), socket_timeout);

        hp.setEntity(new ByteArrayEntity(data));

        dhc.execute(hp);
        dhc.getConnectionManager().shutdown();
    }

    public static void HttpPostFile(String url, File file)
            throws ClientProtocolException, IOException {
        DefaultHttpClient dhc = new DefaultHttpClient();

        HttpPost hp = new HttpPost(url);

        HttpConnectionParams.setConnectionTimeout(hp.getParams(),
                connection_timeout);
        HttpConnectionParams.setSoTimeout(hp.getParams(), socket_timeout);

        // Sends the file raw as the request body with type binary/octet-stream, not as a multipart
        // form.
        FileEntity fileEntity = new FileEntity(file, MIME_BINARY);
        hp.setEntity(fileEntity);

        dhc.execute(hp);
        dhc.getConnectionManager().shutdown();
    }

    /**
     * Writes the response body to the file at path. Success reports the status code rather than
     * any content, and failure reports the Throwable's message.
     */
    public void HttpDownload(final int cbid, String url, String path) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, new FileAsyncHttpResponseHandler(new File(path)) {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    byte[] responseBody) {
                MainActivity.mView.onCallbackSuccess(cbid, String.valueOf(statusCode));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                    byte[] responseBody, Throwable error) {
                MainActivity.mView.onCallbackFail(cbid, error.getMessage());
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                // Reports progress as a 0..1 fraction, for example 512 of 2048 bytes gives 0.25.
                // The check skips the update when the server gives no total, which avoids dividing
                // by zero.
                if (totalSize > 0) {
                    MainActivity.mView.onHttpProgress(cbid, bytesWritten / (float)totalSize);
                }
            }
        });
    }
}
