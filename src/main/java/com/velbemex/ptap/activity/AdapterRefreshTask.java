/*
 * Refreshes one of the activity's list adapters, chosen by the kind code fixed at construction; as
 * a Runnable it is handed to whatever runs it later. Kind 0 re-sorts the friend items before
 * notifying.
 */
package com.velbemex.ptap.activity;

import android.widget.ArrayAdapter;

import com.velbemex.ptap.commonUtil.PtapApplication;

import java.util.Collections;

public class AdapterRefreshTask implements Runnable {

	public final MainActivity activity;
	public final int kind;

	public AdapterRefreshTask(MainActivity activity, int kind) {
		this.activity = activity;
		this.kind = kind;
	}

	@Override
	public void run() {

		// An adapter that is still null is skipped, so a refresh before its list exists does
		// nothing; kind 3 and any other value do nothing.
		switch (kind) {
		case 0:
			Collections.sort(activity.friendItems, activity.itemComparator);
			ArrayAdapter friendAdapter = activity.friendAdapter;
			if (friendAdapter != null) {
			    friendAdapter.notifyDataSetChanged();
			}
			break;
		case 1:
			ArrayAdapter purchaseAdapter = activity.purchaseAdapter;
			if (purchaseAdapter != null) {
			    purchaseAdapter.notifyDataSetChanged();
			}
			break;
		case 2:
			ArrayAdapter inviteAdapter = activity.inviteAdapter;
			if (inviteAdapter != null) {
			    inviteAdapter.notifyDataSetChanged();
			}
			break;
		case 4:
			// When listMode is zero, addFriendAdapter is refreshed; otherwise recentAdapter is.
			if (PtapApplication.listMode == 0) {
				ArrayAdapter addFriendAdapter = activity.addFriendAdapter;
				if (addFriendAdapter != null) {
				    addFriendAdapter.notifyDataSetChanged();
				}
			} else {
				ArrayAdapter recentAdapter = activity.recentAdapter;
				if (recentAdapter != null) {
				    recentAdapter.notifyDataSetChanged();
				}
			}
			break;
		}

	}

}
