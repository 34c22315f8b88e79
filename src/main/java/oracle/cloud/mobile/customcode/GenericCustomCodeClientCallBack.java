package oracle.cloud.mobile.customcode;

/**
 * The callback a caller may hand a RestRequest for an asynchronous answer. The notifications
 * module sends its requests synchronously and passes none.
 */
public interface GenericCustomCodeClientCallBack
{
}
