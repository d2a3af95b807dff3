/*
 * Handles a notification action. It cancels the notification whose id the intent carries, then
 * starts the activity Intent carried as a parcelable extra.
 */
package mobile.expert.app.services;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationCloseStartActivityReceiver extends BroadcastReceiver {


	@Override
	public void onReceive(Context context, Intent intent) {
		// Both extras are optional and handled independently, so the cancel is skipped when no id
		// is present.
		if (intent.hasExtra("EXTRA_NOTIFICATION_ID")) {
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(intent.getIntExtra("EXTRA_NOTIFICATION_ID", -1 ));
		}
		if (intent.hasExtra("EXTRA_START_ACTIVITY")) {
			// The activity is started from a receiver context, so the nested Intent must already
			// carry any launch flags that context requires.
			context.startActivity(intent.getParcelableExtra("EXTRA_START_ACTIVITY"));
		}
	}

}
