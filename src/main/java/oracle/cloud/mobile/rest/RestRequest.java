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
    boolean async;
    GenericCustomCodeClientCallBack callBack;

    public RestRequest(String url, RestClient.HttpMethod method)
    {
        this.url = url;
        this.method = method;
    }

    public void addHeaders(Map<String, String> headers)
    {
        this.headers.putAll(headers);
    }

    /**
     * Sets the body; a content type, when given, replaces the Content-Type header.
     */
    public void setRequestBody(String contentType, String body)
    {
        if (contentType != null) {
            headers.put("Content-Type", contentType);
        }
        this.body = body;
    }

    /**
     * Records whether the caller wants the answer through a callback. RestClient itself always
     * answers synchronously.
     */
    public void setAsync(boolean async, GenericCustomCodeClientCallBack callBack)
    {
        this.async = async;
        this.callBack = callBack;
    }
}
