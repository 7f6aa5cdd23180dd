/*
 * Routes each broadcast by its action string: billing purchase-state, notify and response-code
 * actions, an ACTION_ALARAM action that posts a notification built from string resources, and push
 * registration and receive actions. Purchase requests use static members of p. A Bundle from p.y
 * is filled and passed to p.a.j, but only while p.d() returns false. p.a is assigned by
 * BillingService when its binding connects. Every branch runs inside one try block in onReceive,
 * so an exception in any handler ends that broadcast's handling without being rethrown.
 */
package com.velbemex.ptap.billing;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import c.g.e.g_2;

import com.velbemex.ptap.R;
import com.velbemex.ptap.activity.IntroActivity;

import d.f.c.q.p;
import app.billing.PurchaseVerifier;
import app.media.ServerRequestTask;

public class BillingReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context iContext, Intent message) {
		try {
			String action = message.getAction();
			if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {
				confirmPurchase(
					message.getStringExtra("inapp_signed_data"),
					message.getStringExtra("inapp_signature")
				);
			} else if ("com.android.vending.billing.IN_APP_NOTIFY".equals(action)) {
				requestPurchaseInfo(message.getStringExtra("notification_id"));
			} else if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) {
				message.getLongExtra("request_id", -1);
				message.getIntExtra("response_code", 6);
				handleResponseCode();
			} else if ("ACTION_ALARAM".equals(action)) {
				NotificationManager notificationManager = (NotificationManager)iContext.getSystemService(Context.NOTIFICATION_SERVICE);

				String tmpTitle		= iContext.getResources().getString(R.string.noti_title);
				String tmpMessage	= iContext.getResources().getString(R.string.noti_text);

				// With request code 0 and FLAG_CANCEL_CURRENT, each post cancels the previous
				// PendingIntent for IntroActivity, so tapping an older notification built this way
				// no longer opens it.
				PendingIntent contentIntent = PendingIntent.getActivity(iContext, 0, new Intent(iContext, IntroActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);

				g_2 builder = new g_2(iContext, "ptap");
				builder.i(iContext.getResources().getString(R.string.ppang));
				builder.u.when = System.currentTimeMillis();
				builder.e(tmpTitle);
				builder.d(tmpMessage);
				builder.f = contentIntent;
				builder.u.icon = R.drawable.icon;
				builder.c(true);
				builder.f(Notification.DEFAULT_ALL);
				Notification notification = builder.a();
				if (notificationManager != null) {
					// The fixed id 0 makes each alarm notification replace the last one, and also
					// replace a push notification that arrived without an id.
					notificationManager.notify(0, notification);
				}
			} else if (message.getAction() != null && message.getAction().equals("com.google.android.c2dm.intent.REGISTRATION")) {
				sendRegistrationId(message);
			} else if (message.getAction() != null && message.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {
				showNotification(iContext, message);
			}
		} catch (Exception e) {
			Log.getStackTraceString(e);
		}
	}

	public final void showNotification(Context context, Intent message) {
		try {
			Bundle extras = message.getExtras();

			if (extras != null) {
				String id 		= extras.getString("id");
				String title 	= extras.getString("title");
				String text 	= extras.getString("message");

				NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

				PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, IntroActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);

				g_2 builder = new g_2(context, "ptap");
				builder.i(context.getResources().getString(R.string.ppang));
				builder.u.when = System.currentTimeMillis();
				builder.e(title);
				builder.d(text);
				builder.f = contentIntent;
				builder.u.icon = R.drawable.icon;
				builder.c(true);
				builder.f(Notification.DEFAULT_ALL);
				Notification notification = builder.a();
				if (notificationManager != null) {
					// The id extra picks the notification slot: "42" posts as 42 and replaces an
					// earlier 42, and a missing or empty id falls back to 0. A non-numeric value
					// such as "x" throws NumberFormatException, which the catch swallows, so
					// nothing is shown.
					notificationManager.notify(id != null && !id.isEmpty() ? Integer.parseInt(id) : 0, notification);
				}
			}
		} catch (Exception e) {
			Log.getStackTraceString(e);
		}
	}

    /**
     * Sends the registration id to the server with request code 327 and params "ri=" plus the id,
     * e.g. "ri=abc" for id abc. When an error extra is present, or the id is missing, no request
     * is made.
     */
    public final void sendRegistrationId(Intent message) {
    	
        String id = message.getStringExtra("registration_id");
        String error = message.getStringExtra("error");
        if (error != null) {
        } else if (id != null) {
        	
        	String params = "ri=" + id;
        	ServerRequestTask task = new ServerRequestTask();
        	task.requestCode = 327;
        	task.params = params;
        	task.token = id;
        	task.execute();
        }
    }

	public final void handleResponseCode() {
	}

	public final void requestPurchaseInfo(String iNotificationId) {
		String notifyIds[] = { iNotificationId };
		if (!p.d()) {
			Bundle linRequest = p.y("GET_PURCHASE_INFORMATION");

			// The nonce is added to PurchaseVerifier.nonces before the request is passed on, so
			// the shared set already holds it when the request goes out.
			long nonce = PurchaseVerifier.random.nextLong();
			PurchaseVerifier.nonces.add(nonce);
			linRequest.putLong("NONCE", nonce);
			linRequest.putStringArray("NOTIFY_IDS", notifyIds);
			try {
				p.a.j(linRequest);
			} catch (Exception e) {
				Log.getStackTraceString(e);
			}
		}
	}

	public final void confirmPurchase(String iSignedData, String iSignature) {
		String tmpNotifyIds[] = null;
		// Only the first parsed purchase is used. An empty list makes get(0) throw, which
		// onReceive catches, so no confirmation or message 317 follows.
		p.d_5 = (PurchaseVerifier.Purchase) PurchaseVerifier.parsePurchases(iSignedData, iSignature).get(0);
		tmpNotifyIds = new String[] { p.d_5.notificationId };

		if (!p.d()) {
			Bundle linRequest = p.y("CONFIRM_NOTIFICATIONS");
			linRequest.putStringArray("NOTIFY_IDS", tmpNotifyIds);
			try {
				p.a.j(linRequest);
			} catch (Exception e) {
				Log.getStackTraceString(e);
			}
		}

		// Message 317 goes to p.c when it is set; otherwise, or when sending throws, p.D() runs
		// instead.
		try {
			if(p.c != null) {
				p.c.sendEmptyMessage(317);
			} else {
				p.D();
			}
		} catch (Exception e) {
			Log.getStackTraceString(e);
			p.D();
		}
	}
}
