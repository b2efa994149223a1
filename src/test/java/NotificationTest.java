/*
 * Drives the notification module through GCM's side of the exchange. Registration and
 * unregistration answers, pushed messages and errors are each delivered to the app's GCM service
 * as Android would deliver them. Before each test a window is started and a digit-only sender id
 * and an icon are set in the app properties. Three recording functions are also made that share
 * one list. Tests read results by position in that list, so the order in which answers are
 * delivered decides which entry each assertion looks at.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import com.dorterio.notification.DorterioNotificationModuleModule;
import com.dorterio.notification.ExampleProxy;
import com.dorterio.notification.GCMIntentService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiProperties;
import org.appcelerator.titanium.view.TiCompositeLayout;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest
{
	/**
	 * Every recording function appends here in call order, including listeners a test adds, so
	 * entry 0 is usually the first registration's report.
	 */
	List<HashMap> calls = new ArrayList<>();
	HashMap options = new HashMap();
	TiProperties properties;
	/**
	 * A fresh module for each test, made only after the properties above are set.
	 */
	DorterioNotificationModuleModule push;

	@Before
	public void start()
	{
		ExampleApp.startWindow();
		properties = TiApplication.getInstance().getAppProperties();
		properties.setString("com.dorterio.notification.sender_id", "123456789012");
		properties.setString("com.dorterio.notification.icon", "" + android.R.drawable.stat_notify_chat);
		push = new DorterioNotificationModuleModule();
		options.put("success", ExampleApp.function(calls, "success"));
		options.put("error", ExampleApp.function(calls, "error"));
		options.put("callback", ExampleApp.function(calls, "callback"));
	}

	/** Sets a static field back to null, as it is in a process where it was never set. */
	static void clear(Class<?> owner, String field) throws Exception
	{
		// getDeclaredField finds only fields declared on owner itself. setAccessible lets a
		// private field be written, and a null target is how a static field is set.
		Field f = owner.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}

	void register()
	{
		push.registerC2dm(options);
		ExampleApp.answerGcm();
	}

	@Test
	public void appStartExampleAndView() throws Exception
	{
		KrollRuntime.onAppCreate(TiApplication.getInstance(), DorterioNotificationModuleModule.class);
		assertEquals("inside onAppCreate", ExampleApp.lastLog("DorterioNotificationModuleModule"));
		assertEquals("hello world", push.example());
		ExampleProxy proxy = ExampleApp.create(new ExampleProxy(), "layout", "vertical");
		TiCompositeLayout layout = (TiCompositeLayout) proxy.createView(proxy.getActivity()).getNativeView();
		assertEquals(TiCompositeLayout.LayoutArrangement.VERTICAL, layout.getArrangement());
	}

	@Test
	public void registrationReportsTheNewIdThenTheStoredOne()
	{
		register();
		String regId = push.getRegistrationId();
		assertTrue(regId.length() > 0);
		assertEquals(regId, calls.get(0).get("registrationId"));
		assertEquals(Build.MODEL, calls.get(0).get("deviceName"));

		// With an id already stored, registering again starts no GCM service. Its report arrives
		// only once the main looper runs.
		push.registerC2dm(options);
		assertNull(shadowOf(TiApplication.getInstance()).getNextStartedService());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(regId, calls.get(1).get("registrationId"));
	}

	@Test
	public void unregisterFiresTheEvent()
	{
		register();
		push.addEventListener("unregister", ExampleApp.function(calls, "unregister"));
		push.unregister();
		ExampleApp.answerGcm();
		// Entry 0 is the registration report, so the unregister event is entry 1. After it the
		// stored id is empty.
		assertEquals("unregister", calls.get(1).get("type"));
		assertEquals("", push.getRegistrationId());
	}

	@Test
	public void messageWithBigPictureActionButtonAndVibrate() throws Exception
	{
		register();
		Notification n = ExampleApp.push("title", "Tonight", "message", "Two seats left", "vibrate", "true",
			"showActionButton", "true", "textActionButton", "Book now", "big_image", ExampleApp.servePng());
		assertEquals("Tonight", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(Notification.BigPictureStyle.class.getName(), n.extras.getString(Notification.EXTRA_TEMPLATE));
		assertEquals("Book now", n.actions[0].title.toString());
		// vibrate true adds DEFAULT_VIBRATE to the lights default; the next test, without vibrate,
		// has only DEFAULT_LIGHTS.
		assertEquals(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS, n.defaults);
		// The message's data also reaches the script, as entry 1 after the registration report.
		assertEquals("Two seats left", ((HashMap) calls.get(1).get("data")).get("message"));
		JSONObject lastData = new JSONObject(properties.getString("com.dorterio.notification.last_data", ""));
		assertEquals("Tonight", lastData.getString("title"));
	}

	@Test
	public void messageStylesAndSounds() throws Exception
	{
		// With appContext back to null, this test starts as a process where the service never kept
		// a context; no registration is made here.
		clear(GCMIntentService.class, "appContext");
		Notification n = ExampleApp.push("title", "Long", "message", "text", "bigDescription", "true", "soundFile", "silence");
		assertEquals(Notification.BigTextStyle.class.getName(), n.extras.getString(Notification.EXTRA_TEMPLATE));
		// The expected sound uri is built from the id of the raw resource named silence in the
		// app's package.
		int raw = TiApplication.getInstance().getResources().getIdentifier("silence", "raw", "com.example.app");
		assertEquals("android.resource://com.example.app/" + raw, n.sound.toString());
		assertEquals(Notification.DEFAULT_LIGHTS, n.defaults);

		n = ExampleApp.push("title", "Chime", "message", "text", "soundFile", "nothing");
		// No raw resource is named nothing, so the system default notification sound is used, and
		// no style is set.
		assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, n.sound);
		assertNull(n.extras.getString(Notification.EXTRA_TEMPLATE));
	}

	@Test
	public void messageWithoutTextIsSilentButDelivered() throws Exception
	{
		register();
		// Without message text nothing is posted, yet the data still reaches the callback as entry
		// 1 and is saved as last_data.
		assertNull(ExampleApp.push("title", "Silent", "score", "3"));
		assertEquals("3", ((HashMap) calls.get(1).get("data")).get("score"));
		assertEquals("3", new JSONObject(properties.getString("com.dorterio.notification.last_data", "")).getString("score"));
	}

	@Test
	public void gcmErrorsReachTheErrorCallback()
	{
		register();
		ExampleApp.deliver(new Intent(ExampleApp.REGISTRATION).putExtra("error", "AUTHENTICATION_FAILED"));
		ExampleApp.deliver(new Intent(ExampleApp.REGISTRATION).putExtra("error", "SERVICE_NOT_AVAILABLE"));
		push.unregister();
		ExampleApp.answerGcm();
		properties.setString("com.dorterio.notification.sender_id", "");
		push.registerC2dm(options);
		ExampleApp.answerGcm();
		// Entry 0 is the registration and the two errors follow. The unregister answer adds no
		// entry because no listener is added here. The blanked sender id is then answered with
		// INVALID_SENDER as entry 3.
		assertEquals("AUTHENTICATION_FAILED", calls.get(1).get("error"));
		assertEquals("SERVICE_NOT_AVAILABLE", calls.get(2).get("error"));
		assertEquals("INVALID_SENDER", calls.get(3).get("error"));
	}

	@Test
	public void answersWithNoModuleAreKeptOrLogged() throws Exception
	{
		// With the module's static instance cleared, the answers below arrive as if no module had
		// been created.
		clear(DorterioNotificationModuleModule.class, "_THIS");
		ExampleApp.deliver(new Intent(ExampleApp.REGISTRATION).putExtra("registration_id", "APA91-earlier"));
		// The id is still kept, in the app properties under PushNotificationRegID.
		assertEquals("APA91-earlier", properties.getString("PushNotificationRegID", ""));
		ExampleApp.deliver(new Intent(ExampleApp.REGISTRATION).putExtra("unregistered", "123456789012"));
		assertEquals("", push.getRegistrationId());
		ExampleApp.deliver(new Intent(ExampleApp.REGISTRATION).putExtra("error", "AUTHENTICATION_FAILED"));
		ExampleApp.deliver(new Intent(ExampleApp.REGISTRATION).putExtra("error", "SERVICE_NOT_AVAILABLE"));
		// SERVICE_NOT_AVAILABLE goes to the recoverable path and is the last line logged under
		// C2DMReceiver.
		assertEquals("RecoverableError: SERVICE_NOT_AVAILABLE", ExampleApp.lastLog("C2DMReceiver"));
	}
}
