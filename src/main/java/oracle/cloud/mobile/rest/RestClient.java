/*
 * Sends one request on the calling thread: it opens a connection to the request URL, sets the
 * method and headers, writes the optional body as UTF-8, then reads the whole answer as one
 * string. Error statuses don't throw; their body comes back like any other, so callers must
 * inspect the content. Network failures surface as IOException.
 */
package oracle.cloud.mobile.rest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;

/**
 * Sends a RestRequest over HttpURLConnection and waits for the answer.
 */
public class RestClient
{
    public enum HttpMethod
    {
        POST
    }

    /**
     * Returns the response body, or the error body for an error status.
     */
    public RestResponse executeRequest(RestRequest request) throws IOException
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            connection.setRequestMethod(request.method.name());
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (request.body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.body.getBytes("UTF-8"));
                }
            }
            // Statuses of 400 and up are read from the error stream, which is null when the server
            // sent no body; that case, like an empty body, gives "".
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                return new RestResponse("");
            }
            try (Scanner body = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                return new RestResponse(body.hasNext() ? body.next() : "");
            }
        } finally {
            connection.disconnect();
        }
    }
}
