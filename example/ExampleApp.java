// The example app, run by the README's start command. It does the host's part (the app's
// window, app start, bootstrapping the external modules, acting as GCM and the media player)
// and uses every job of the three modules as an app's script would, printing each result.

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import com.dorterio.currentcity.CurrentcityBootstrap;
import com.dorterio.currentcity.CurrentcityModule;
import com.dorterio.notification.DorterioNotificationModuleModule;
import com.dorterio.notification.GCMIntentService;
import com.example.immersive.VideoPlayerProxy;
import com.sun.net.httpserver.HttpServer;
import com.zenlavex.immersive.ImmersivefullscreenBootstrap;
import com.zenlavex.immersive.ImmersivefullscreenModule;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.FutureTask;

import javax.imageio.ImageIO;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollFunction;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiProperties;
import org.appcelerator.titanium.view.TiCompositeLayout;
import org.appcelerator.titanium.view.TiUIView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExampleApp
{
	/**
	 * The GCM intent actions. The base service dispatches a RECEIVE intent to onMessage. A
	 * REGISTRATION intent goes to the registration, unregistration or error handler, chosen by its
	 * extras.
	 */
	static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

	/**
	 * Each line gets the [example] prefix so the app's results can be picked out of the run's
	 * output.
	 */
	static void print(String what, Object value)
	{
		System.out.println("[example] " + what + ": " + value);
	}

	/**
	 * Builds the creation options from alternating keys and values and hands them to the proxy as
	 * creation from a script would. For example, create(p, "layout", "vertical") gives
	 * {layout=vertical}. An odd count throws ArrayIndexOutOfBoundsException on the missing value,
	 * and a non-String key throws ClassCastException.
	 */
	static <T extends KrollProxy> T create(T proxy, Object... keysAndValues)
	{
		KrollDict options = new KrollDict();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			options.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		proxy.handleCreationDict(options);
		return proxy;
	}

	/** A script function that keeps what it is called with. */
	static KrollFunction function(List<HashMap> calls, String name)
	{
		// Each call appends its argument map to the shared list. Callers read results by position:
		// the first call made by any function sharing the list is entry 0, the next entry 1.
		return new KrollFunction(args -> {
			calls.add(args);
			print(name + " called with", args);
		});
	}

	/** The host's window: an activity with its layout as content, as a script's window has. */
	static ActivityController<Activity> startWindow()
	{
		// setup() takes the activity through create, start and resume before the composite layout
		// is set as its content.
		ActivityController<Activity> window = Robolectric.buildActivity(Activity.class).setup();
		window.get().setContentView(new TiCompositeLayout(window.get(), TiCompositeLayout.LayoutArrangement.DEFAULT));
		return window;
	}

	static String lastLog(String tag)
	{
		// The list's last item is the most recent message under the tag; with nothing logged under
		// it, the result is null.
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
		return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
	}

	/** Acting as Android: runs the GCM answer that was started as a service. */
	static void answerGcm()
	{
		// GCMRegistrar answers by starting the app's service. This takes the oldest such start not
		// yet taken and runs it through the service.
		Intent answer = shadowOf(TiApplication.getInstance()).getNextStartedService();
		deliver(answer);
	}

	static void deliver(Intent intent)
	{
		// Builds the service with the intent and calls onStartCommand with flags 0 and start id 1.
		// Idling the main looper then runs whatever the service posted to the main thread before
		// the caller checks results.
		Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Acting as GCM: pushes a message, waits for its notification and returns it, or null. */
	static Notification push(String... keysAndValues) throws Exception
	{
		NotificationManager manager = (NotificationManager) TiApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancelling first means any notification found afterwards belongs to this message, so
		// posted.get(0) is it.
		manager.cancelAll();
		Intent message = new Intent(RECEIVE);
		for (int i = 0; i < keysAndValues.length; i += 2) {
			// Each key goes in as a data. extra, so ("title", "Tonight") becomes
			// data.title=Tonight. An odd count throws on the missing value.
			message.putExtra("data." + keysAndValues[i], keysAndValues[i + 1]);
		}
		deliver(message);
		// The serial executor runs tasks one at a time in queue order. Waiting on this empty task
		// therefore returns only after every task queued ahead of it has finished. The idle that
		// follows runs what those tasks posted back to the main thread.
		FutureTask<Void> after = new FutureTask<>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(after);
		after.get();
		shadowOf(Looper.getMainLooper()).idle();
		List<Notification> posted = shadowOf(manager).getAllNotifications();
		// Null when the message posted nothing, as for a message with no text.
		return posted.isEmpty() ? null : posted.get(0);
	}

	/** Serves a small PNG on 127.0.0.1 and returns its url. */
	static String servePng() throws Exception
	{
		// A 64 by 32 RGB image, black as created, encoded as PNG once so every request gets the
		// same bytes.
		BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/big.png", exchange -> {
			// The announced length equals the body written, so the client reads exactly the PNG's
			// bytes.
			exchange.sendResponseHeaders(200, png.size());
			exchange.getResponseBody().write(png.toByteArray());
			exchange.close();
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/big.png";
	}

	static String describe(Notification n)
	{
		// Null stands for no notification posted and prints as none.
		if (n == null) {
			return "none";
		}
		// Only the first action's title is shown; a notification without actions prints [].
		String actions = n.actions == null ? "[]" : "[" + n.actions[0].title + "]";
		return "title=" + n.extras.getCharSequence(Notification.EXTRA_TITLE)
			+ " text=" + n.extras.getCharSequence(Notification.EXTRA_TEXT)
			+ " ticker=" + n.tickerText + " style=" + n.extras.getString(Notification.EXTRA_TEMPLATE)
			+ " actions=" + actions + " defaults=" + n.defaults + " sound=" + n.sound;
	}

	@Test
	public void run() throws Exception
	{
		// Two activities are started. The second is the window the modules draw in. The first is
		// kept to be brought back once that window finishes at the end of the video part.
		ActivityController<Activity> behind = startWindow();
		Activity window = startWindow().get();
		TiApplication app = TiApplication.getInstance();
		// Runs each module's app-start hook; their log lines are then read back under each
		// module's tag.
		KrollRuntime.onAppCreate(app, CurrentcityModule.class, DorterioNotificationModuleModule.class);
		print("currentcity onAppCreate", lastLog("CurrentcityModule"));
		print("notification onAppCreate", lastLog("DorterioNotificationModuleModule"));
		// Each bootstrap binds its module, so isBound reports true for both, as BootstrapTest
		// asserts.
		KrollRuntime.bootstrap(new CurrentcityBootstrap());
		KrollRuntime.bootstrap(new ImmersivefullscreenBootstrap());
		print("com.dorterio.currentcity bound", KrollRuntime.isBound(CurrentcityModule.class));
		print("com.zenlavex.immersive bound", KrollRuntime.isBound(ImmersivefullscreenModule.class));

		currentCity(window);
		notifications(app, window);
		video(window, behind);
	}

	void currentCity(Activity window)
	{
		CurrentcityModule city = new CurrentcityModule();
		// Through the geocoder shadow these points fall within 50 km of Mumbai and Paris. The 0,
		// -30 point matches no place, which CurrentcityTest shows comes back as Not Found Not
		// Found.
		print("getLocationName(19.12, 72.82)", city.getLocationName(19.12, 72.82));
		print("getLocationName(48.86, 2.35)", city.getLocationName(48.86, 2.35));
		print("getLocationName(0, -30), open sea", city.getLocationName(0, -30));
		print("example()", city.example());
		city.setExampleProp("set by the app");
		print("exampleProp", city.getExampleProp());
		com.dorterio.currentcity.ExampleProxy proxy = null;
		// diagonal names no arrangement; CurrentcityTest shows such a value (grid there) giving
		// DEFAULT, with the view filling its parent both ways.
		for (String layout : new String[] {"vertical", "horizontal", "diagonal"}) {
			proxy = create(new com.dorterio.currentcity.ExampleProxy(), "layout", layout, "message", "a " + layout + " view");
			TiUIView view = proxy.createView(window);
			print("currentcity ExampleProxy layout " + layout, ((TiCompositeLayout) view.getNativeView()).getArrangement()
				+ ", fills parent " + (view.getLayoutParams().autoFillsWidth && view.getLayoutParams().autoFillsHeight));
		}
		// proxy is the diagonal one from the loop's last pass, never null here since the loop
		// always runs three times.
		proxy.printMessage("printed by the app");
		print("printMessage", lastLog("ExampleProxy"));
		proxy.setMessage("set by the app");
		print("message", proxy.getMessage());
	}

	void notifications(TiApplication app, Activity window) throws Exception
	{
		// Module settings go into the app properties before any GCM answer. The sender id is all
		// digits, so GCMRegistrar here grants an id. It is blanked near the end to draw
		// INVALID_SENDER.
		TiProperties properties = app.getAppProperties();
		properties.setString("com.dorterio.notification.sender_id", "123456789012");
		properties.setString("com.dorterio.notification.icon", "" + android.R.drawable.stat_notify_chat);
		properties.setString("com.dorterio.notification.icon_trans", "" + android.R.drawable.stat_notify_more);
		properties.setString("app_theme_color", "#3F51B5");
		properties.setString("com.dorterio.notification.component", "com.example.app/com.example.app.MainActivity");

		// No module instance exists yet, so these answers reach no script. The id is kept under
		// PushNotificationRegID and the recoverable error is only logged under C2DMReceiver, as
		// NotificationTest checks.
		deliver(new Intent(REGISTRATION).putExtra("registration_id", "id-from-an-earlier-start"));
		print("with no module, PushNotificationRegID", properties.getString("PushNotificationRegID", ""));
		deliver(new Intent(REGISTRATION).putExtra("error", "SERVICE_NOT_AVAILABLE"));
		print("with no module, error", lastLog("C2DMReceiver"));

		DorterioNotificationModuleModule push = new DorterioNotificationModuleModule();
		print("example()", push.example());
		push.setExampleProp("set by the app");
		print("exampleProp", push.getExampleProp());
		TiUIView view = create(new com.dorterio.notification.ExampleProxy(), "layout", "horizontal").createView(window);
		print("notification ExampleProxy layout horizontal", ((TiCompositeLayout) view.getNativeView()).getArrangement());

		List<HashMap> calls = new ArrayList<>();
		HashMap options = new HashMap();
		options.put("success", function(calls, "success"));
		options.put("error", function(calls, "error"));
		options.put("callback", function(calls, "callback"));
		push.addEventListener("unregister", function(calls, "unregister listener"));

		// The id stored by the earlier answer makes this first call report it without starting
		// GCM, which is why the main looper is idled. unregister then clears it, the next call
		// asks GCM for a new id, and the last call reports that stored id again.
		push.registerC2dm(options);
		shadowOf(Looper.getMainLooper()).idle();
		push.unregister();
		answerGcm();
		push.registerC2dm(options);
		answerGcm();
		push.registerC2dm(options);
		shadowOf(Looper.getMainLooper()).idle();
		print("registrationId", push.getRegistrationId());

		// A big picture from the local server, an action button and vibrate. NotificationTest
		// shows this gives BigPictureStyle, a Book now action and vibrate plus lights defaults.
		print("notification", describe(push("title", "Tonight", "message", "Two seats left", "ticker", "New offer",
			"vibrate", "true", "showActionButton", "true", "textActionButton", "Book now", "big_image", servePng())));
		print("last_data", properties.getString("com.dorterio.notification.last_data", ""));
		print("notification", describe(push("title", "Long read", "message", "A longer text to expand",
			"bigDescription", "true", "soundFile", "silence")));
		// No raw resource is named nothing, so NotificationTest shows the default notification
		// sound used instead, with no style.
		print("notification", describe(push("title", "Chime", "message", "No such sound", "soundFile", "nothing")));
		// A message without text posts no notification, yet its data still reaches the callback
		// and last_data.
		print("notification", describe(push("title", "Silent", "score", "3")));
		print("last_data", properties.getString("com.dorterio.notification.last_data", ""));

		// AUTHENTICATION_FAILED goes to onError and SERVICE_NOT_AVAILABLE to onRecoverableError;
		// NotificationTest shows both reaching the error callback.
		deliver(new Intent(REGISTRATION).putExtra("error", "AUTHENTICATION_FAILED"));
		deliver(new Intent(REGISTRATION).putExtra("error", "SERVICE_NOT_AVAILABLE"));

		push.unregister();
		answerGcm();
		// An empty sender id fails GCMRegistrar's digits check here, so this registration is
		// answered with INVALID_SENDER.
		properties.setString("com.dorterio.notification.sender_id", "");
		push.registerC2dm(options);
		answerGcm();
	}

	void video(Activity window, ActivityController<Activity> behind)
	{
		VideoPlayerProxy player = create(new VideoPlayerProxy(), "message", "made by the app");
		// The url is given before the view is made, and the view then becomes the window's whole
		// content.
		player.VideoCreate("http://127.0.0.1/clips/intro.mp4");
		VideoView video = (VideoView) player.createView(window).getNativeView();
		window.setContentView(video);
		View decor = window.getWindow().getDecorView();
		print("VideoView uri", shadowOf(video).getVideoURIString());
		// VideoPlayerTest shows these are exactly the sticky immersive fullscreen flags. The
		// buffering dialog shows until the video is prepared.
		print("decor view flags", Integer.toHexString(decor.getSystemUiVisibility()));
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		print("dialog", shadowOf(dialog).getMessage() + ", showing " + dialog.isShowing());
		// Clearing the flags and dispatching the change acts as the system bars reappearing;
		// VideoPlayerTest shows the player sets the immersive flags again.
		decor.setSystemUiVisibility(0);
		decor.dispatchSystemUiVisibilityChanged(0);
		print("decor view flags after the bars showed", Integer.toHexString(decor.getSystemUiVisibility()));
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		print("dialog showing once prepared", dialog.isShowing());

		// From 5000 ms the first call pauses and the second resumes 100 ms back, at 4900, as
		// VideoPlayerTest checks.
		video.seekTo(5000);
		player.playNpause();
		print("after playNpause, playing", video.isPlaying() + " at " + video.getCurrentPosition());
		player.playNpause();
		print("after playNpause, playing", video.isPlaying() + " at " + video.getCurrentPosition());

		print("completed() while playing", player.completed());
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		// Completion turns the answer to done and finishes the window's activity.
		print("completed() after completion", player.completed() + ", activity finishing " + window.isFinishing());

		// Pausing and resuming the first activity makes it the latest resumed one while the window
		// finishes. The second player is then shown there.
		behind.pause().resume();
		Activity second = behind.get();
		VideoPlayerProxy broken = create(new VideoPlayerProxy());
		broken.VideoCreate("http://127.0.0.1/clips/broken.mp4");
		VideoView brokenVideo = (VideoView) broken.createView(second).getNativeView();
		second.setContentView(brokenVideo);
		// An error with what 1 and extra 0 shows a toast and leaves completed() at not done, as
		// VideoPlayerTest checks.
		shadowOf(brokenVideo).getOnErrorListener().onError(null, 1, 0);
		print("after an error", ShadowToast.getTextOfLatestToast() + ", completed() " + broken.completed()
			+ ", activity finishing " + second.isFinishing());

		broken.printMessage("Hello from the app");
		print("printMessage toast", ShadowToast.getTextOfLatestToast());
		print("message", broken.getMessage());
		broken.setDuration(90);
		// setDuration's effect is read back as the last line logged under the ExampleProxy tag.
		print("setDuration", lastLog("ExampleProxy"));
	}
}
