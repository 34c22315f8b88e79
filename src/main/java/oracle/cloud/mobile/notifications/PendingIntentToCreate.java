package oracle.cloud.mobile.notifications;

import android.content.Context;
import android.content.Intent;

 /**
 * Helper class that allows pre-creating a PendingIntent for use in another
 * framework, e.g. actions in Android notifications.
 */
public class PendingIntentToCreate
{
	private Context context;
	private String method;
	private int requestCode;
	private Intent intent;
	private int flags;
	
	/**
	 * Instances come only from the static factories, so method always names the PendingIntent
	 * factory whose arguments are stored.
	 */
	private PendingIntentToCreate()
	{ }

	public String getMethod()
	{
		return method;
	}

	public Context getContext()
	{
		return context;
	}

	public int getRequestCode()
	{
		return requestCode;
	}

	public Intent getIntent()
	{
		return intent;
	}

	public int getFlags()
	{
		return flags;
	}

	/**
	 * Describes a PendingIntent that launches an activity.
	 * @param context  The Context in which this PendingIntent should start the activity.
	 * @param requestCode Private request code for the sender.
	 * @param intent Intent of the activity to be launched.
	 * @param flags Private flags for the PendingIntent.
	 *
	 * @return A PendingIntentToCreate holding the arguments for PendingIntent.getActivity.
	 */
	public static PendingIntentToCreate getActivity(Context context, int requestCode, Intent intent, int flags) 
	{
		// Only records the arguments. The caller later passes them to PendingIntent.getActivity,
		// with method set to "getActivity" to say so.
		PendingIntentToCreate answer = new PendingIntentToCreate();
		
		answer.method = "getActivity";
		answer.context = context;
		answer.requestCode = requestCode;
		answer.intent = intent;
		answer.flags = flags;
		
		return answer;
	}
}
