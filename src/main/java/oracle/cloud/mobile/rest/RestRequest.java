/*
 * Gathers what RestClient sends for one call; its fields are package-private, so RestClient reads
 * them directly.
 */
package oracle.cloud.mobile.rest;

import java.util.HashMap;
import java.util.Map;

import oracle.cloud.mobile.customcode.GenericCustomCodeClientCallBack;

/**
 * One request for RestClient: URL, method, headers and body.
 */
public class RestRequest
{
    final String url;
    final RestClient.HttpMethod method;
    final Map<String, String> headers = new HashMap<>();
    String body;

    public RestRequest(String url, RestClient.HttpMethod method)
    {
        this.url = url;
        this.method = method;
    }

    public void addHeaders(Map<String, String> headers)
    {
        // A later put replaces an earlier value for the same name, so the order of addHeaders and
        // setRequestBody decides which Content-Type is sent.
        this.headers.putAll(headers);
    }

    /**
     * Sets the body; a content type, when given, replaces the Content-Type header.
     */
    public void setRequestBody(String contentType, String body)
    {
        // A null content type leaves any Content-Type already added in place.
        if (contentType != null) {
            headers.put("Content-Type", contentType);
        }
        this.body = body;
    }

    /**
     * Keeps nothing: RestClient always answers synchronously, as the module's only caller asks.
     */
    public void setAsync(boolean async, GenericCustomCodeClientCallBack callBack)
    {
    }
}
