/*
 * The constructor is package-private, and RestClient, which creates these, never passes null.
 */
package oracle.cloud.mobile.rest;

/**
 * The body of an answer to a RestRequest.
 */
public class RestResponse
{
    private final String responseString;

    RestResponse(String responseString)
    {
        this.responseString = responseString;
    }

    public String getResponseString()
    {
        return responseString;
    }
}
