/*
 * isInstalled asks the package manager for the package and treats NameNotFoundException as absent.
 * send builds an explicit broadcast with the two string extras.
 */
package de.norsalin.neoreader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Hands events to the EventGhost app on the device, which passes them on to an EventGhost
 * installation on a PC.
 */
public class EventGhost {

	/** The package of the EventGhost app. */
	static final String PACKAGE = "org.eventghost.android";
	/** The broadcast the EventGhost app receives events by. */
	static final String ACTION = PACKAGE + ".SEND_EVENT";
	/**
	 * These extra keys must match the names the receiving app reads.
	 */
	static final String EXTRA_EVENT = "event";
	static final String EXTRA_PAYLOAD = "payload";

	public static boolean isInstalled(Context ctx) {
		try {
			// Flags 0 ask only for basic package info; what counts is whether the call throws.
			ctx.getPackageManager().getPackageInfo(PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * @param event the event name, e.g. "NeoReader.WebCode"
	 * @param payload the event's data, e.g. the code's address
	 */
	public static void send(Context ctx, String event, String payload) {
		Intent i = new Intent(ACTION);
		// setPackage limits delivery to that one package.
		i.setPackage(PACKAGE);
		i.putExtra(EXTRA_EVENT, event);
		i.putExtra(EXTRA_PAYLOAD, payload);
		ctx.sendBroadcast(i);
	}
}
