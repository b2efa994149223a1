// Stand-in for Google's GCM client library and the GCM service behind it. The service answers
// a registration with a REGISTRATION intent (a new id for sender ids of digits, else the error
// INVALID_SENDER) and an unregistration with "unregistered", started as a service at the app's
// service for that action. The registration id is stored in the app's SharedPreferences.
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import java.util.List;
import java.util.UUID;

public final class GCMRegistrar
{
	static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	private static final String REGISTRATION_ID = "regId";

	public static void register(Context context, String... senderIds)
	{
		Intent answer = new Intent(REGISTRATION);
		boolean valid = senderIds.length > 0;
		for (String senderId : senderIds) {
			valid &= senderId.matches("[0-9]+");
		}
		if (valid) {
			answer.putExtra("registration_id", "APA91" + UUID.randomUUID().toString().replace("-", ""));
		} else {
			answer.putExtra("error", "INVALID_SENDER");
		}
		answer(context, answer);
	}

	public static void unregister(Context context)
	{
		answer(context, new Intent(REGISTRATION).putExtra("unregistered", context.getPackageName()));
	}

	public static String getRegistrationId(Context context)
	{
		return preferences(context).getString(REGISTRATION_ID, "");
	}

	static void setRegistrationId(Context context, String regId)
	{
		preferences(context).edit().putString(REGISTRATION_ID, regId).commit();
	}

	private static SharedPreferences preferences(Context context)
	{
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}

	private static void answer(Context context, Intent answer)
	{
		answer.setPackage(context.getPackageName());
		List<ResolveInfo> services = context.getPackageManager().queryIntentServices(answer, 0);
		if (services.isEmpty()) {
			throw new IllegalStateException("the app declares no service for " + answer.getAction());
		}
		answer.setComponent(new ComponentName(context.getPackageName(), services.get(0).serviceInfo.name));
		context.startService(answer);
	}
}
