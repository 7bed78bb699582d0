// Stand-in for MoPub's download result: the status code and body of an HTTP response.
package com.mopub.common;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class DownloadResponse {

    private final int statusCode;
    private final byte[] bytes;

    public DownloadResponse(HttpResponse response) throws Exception {
        statusCode = response.getStatusLine().getStatusCode();
        bytes = EntityUtils.toByteArray(response.getEntity());
    }

    public int getStatusCode() {
        return statusCode;
    }

    public byte[] getByteArray() {
        return bytes;
    }
}
