/*
 * Runs as a started service that binds to the com.android.vending billing service when created and
 * unbinds when destroyed; onBind returns null, so clients cannot bind to it.
 */
package com.velbemex.ptap.billing;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import d.b.c.a.a;
import d.f.c.q.p;

public class BillingService extends Service implements ServiceConnection {
	@Override
	public void onCreate() {
		super.onCreate();
		try {
			Intent intent = new Intent("com.android.vending.billing.MarketBillingService.BIND");
			intent.setPackage("com.android.vending");
			bindService(intent, this, BIND_AUTO_CREATE);
		} catch(Exception e) {
			Log.getStackTraceString(e);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unbindService(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// In this code p.a and p.b are assigned only here, after the binding connects.
		p.a = a.a_2.I(service);
		p.b = getBaseContext();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {}
}
