/*
 * Reads a UUID string from a private preferences file. On first use it generates a random one and
 * stores it, so later instances on the same install return the same value.
 */
package com.torvotia.stroe.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** A per-device id: a random UUID made once and kept in the preferences. */
public class DeviceUuidFactory {
	private static final String PREFS = "device_id.xml";
	private static final String KEY = "device_id";
	private final UUID uuid;

	public DeviceUuidFactory(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString(KEY, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			// commit writes synchronously, so the id is saved before the constructor returns.
			prefs.edit().putString(KEY, id).commit();
		}
		uuid = UUID.fromString(id);
	}

	public UUID getDeviceUuid() {
		return uuid;
	}
}
