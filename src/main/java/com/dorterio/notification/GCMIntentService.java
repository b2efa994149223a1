/*
 * Receives GCM callbacks and turns them into module callbacks and system notifications.
 * Registration, unregistration and errors are forwarded to the module instance when one exists; a
 * registration ID that arrives with no module instance is saved in app properties instead. Each
 * message's extras are flattened into a map, then an AsyncTask downloads the optional big image
 * off the main thread and, on completion, posts the notification, stores the payload as JSON and
 * passes it to the module's message callback. Messages without a "message" field post nothing but
 * are still stored and forwarded.
 */
package com.dorterio.notification;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import com.google.android.gcm.GCMBaseIntentService;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.appcelerator.kroll.common.Log;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiProperties;
import org.appcelerator.titanium.util.TiRHelper;
import org.json.JSONObject;

/**
 * Lint's API-level check is suppressed here. setColor is guarded at runtime by
 * isLollipopOrLater.
 */
@SuppressLint("NewApi")
public class GCMIntentService  extends GCMBaseIntentService {
	
	private static final String LCAT = "C2DMReceiver";
	
	/**
	 * These statics are shared by all messages. onMessage records the latest message's
	 * action-button fields here; each task reads its own message's from its payload.
	 */
	static String showActionButton = "false";
	/**
	 * Captured when the class loads, so it is null if no activity existed then. The sound URI
	 * takes its package name from the task's context instead.
	 */
	static Activity appContext = TiApplication.getAppCurrentActivity();
	static String textActionButton = "";
	static Intent intentForAction = null;
	static PendingIntent pIntentForAction = null;
	
	private static final String REGISTER_EVENT = "registerC2dm";
	private static final String UNREGISTER_EVENT = "unregister";
	private static final String MESSAGE_EVENT = "message";
	private static final String ERROR_EVENT = "error";

	/**
	 * The main constructor
	 */
	public GCMIntentService() {
		// Reads the same sender ID property the module registers with; empty when unset.
		super(TiApplication.getInstance().getAppProperties().getString("com.dorterio.notification.sender_id", ""));
	}


	  @Override
	  public void onRegistered(Context context, String regId) {
	  	Log.i(LCAT, "Registered: " + regId + " " + DorterioNotificationModuleModule.getInstance());
	  	if (DorterioNotificationModuleModule.getInstance() != null) {
	  		DorterioNotificationModuleModule.getInstance().sendSuccess(regId);
	  	} else {
	  		Log.i(LCAT, "Setting regId directly in properties");
	  		// Saved under PushNotificationRegID so the ID is kept when no module instance exists
	  		// to receive it.
	  		TiApplication.getInstance().getAppProperties().setString("PushNotificationRegID", regId);
	  	}
	  }

	  @Override
	  public void onUnregistered(Context context, String regId) {
	  	Log.i(LCAT, "Unregistered");
		
	  	if (DorterioNotificationModuleModule.getInstance() != null) {
	  		// Fires an event with an empty payload instead of calling a stored callback.
	  		DorterioNotificationModuleModule.getInstance().fireEvent(UNREGISTER_EVENT, new HashMap());
	  	}
	  }

	  @Override
		protected void onMessage(Context context, Intent intent) {
			Log.i(LCAT, "Message received");
			System.out.println("Message received:");
			HashMap data = new HashMap();
			for (String key : intent.getExtras().keySet()) {
				Log.i(LCAT, "Message key: " + key + " value: " + intent.getExtras().getString(key));
				System.out.println("Message key: " + key + " value: " + intent.getExtras().getString(key));
				// Keys with the "data." prefix lose those five characters, so "data.title" becomes
				// "title"; other keys are kept as they are. Values are read with getString, so
				// non-string extras map to null.
				if (key.startsWith("data.")) {
					data.put(key.substring(5), intent.getExtras().getString(key));
				} else {
					data.put(key, intent.getExtras().getString(key));
				}
				
			}
			
			
			String imageURL = (String)data.get("big_image");
			// Each message gets its own task holding its own map; the notification itself is built
			// in onPostExecute.
			SendNotification send_notification = new SendNotification(context, data);
			 showActionButton = (String)data.get("showActionButton");
			 textActionButton = (String)data.get("textActionButton");
			System.out.println("Value of showActionButton:" + showActionButton);
			   System.out.println("Image string:"+imageURL);
				
			// An empty string makes doInBackground skip the download, leaving the bitmap null.
			if (imageURL !=null) {
				send_notification.execute(imageURL);
			} else {
				send_notification.execute("");
			}
			   System.out.println("Code ended:");
		}

	  @Override
	  public void onError(Context context, String errorId) {
	  	Log.e(LCAT, "Error: " + errorId);
	  	if (DorterioNotificationModuleModule.getInstance() != null) {
	  		DorterioNotificationModuleModule.getInstance().sendError(errorId);
	  	}
	  }

	  @Override
	  public boolean onRecoverableError(Context context, String errorId) {
	  	Log.e(LCAT, "RecoverableError: " + errorId);
	  	if (DorterioNotificationModuleModule.getInstance() != null) {
	  		DorterioNotificationModuleModule.getInstance().sendError(errorId);
	  	}
	  	
			// Returning true lets the GCM library retry after a recoverable error.
			return true;
	  }
	  
	  /**
	   * Runs with a single image URL: doInBackground fetches and decodes it on a worker thread,
	   * and onPostExecute builds the notification on the main thread from the message map.
	   */
	  public static class SendNotification extends AsyncTask<String, Void, Bitmap>
	 	{

			Context ctx;
			String message;
			HashMap mHashmap;
			public SendNotification(Context context, HashMap hm) {
				super();
				this.ctx = context;
				this.mHashmap=hm;
				
			}

			@Override
			protected Bitmap doInBackground(String... params) {
				Bitmap bitImg = null;
				System.out.println(" do in Background sample:::");
				String imageURL=params[0];
				
				// A null or empty URL skips the network; a failed download or an undecodable
				// stream also leaves null, so the notification falls back to plain or big-text
				// style.
				if(imageURL !=null && !imageURL.equals("")){
				
					try
				{
					URL imgurl = new URL(imageURL);
					HttpURLConnection connection;
						connection = (HttpURLConnection)imgurl.openConnection();
					
						connection.setDoInput(true);
						connection.connect();
						InputStream input = connection.getInputStream();
						
						bitImg = BitmapFactory.decodeStream(input);
						input.close();
						connection.disconnect();
				
					
				}
				catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				}
				return bitImg;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				
				super.onPostExecute(result);
				
				Log.i(LCAT, " on Post Execute :::"+isLollipopOrLater());

				try {
					
				TiProperties systProp = TiApplication.getInstance().getAppProperties();
				
				// Icon resource IDs come from app properties and are 0 when unset.
				int icon = systProp.getInt("com.dorterio.notification.icon", 0);
				int icon_trans = systProp.getInt("com.dorterio.notification.icon_trans", 0);
				Log.i(LCAT, "Icons received :"+ icon_trans + " " + icon);
				
				String appColor=systProp.getString("app_theme_color", "");
				Log.i(LCAT, "App color received:"+appColor);
				int accent_color = 0;
				// Color.parseColor accepts forms like "#FF5722"; an empty property keeps the
				// accent at 0, while an unparsable value throws into the outer catch and this
				// message is then neither posted, stored nor forwarded.
				if(!appColor.equals("")){
				accent_color = Color.parseColor(appColor);
				}
				
				// Each field is null when the payload lacks it.
				CharSequence ticker = (String)mHashmap.get("ticker");
				long when = System.currentTimeMillis();
				CharSequence from = (String)mHashmap.get("title");
				CharSequence message = (String)mHashmap.get("message");
				CharSequence vibrate =  (String)mHashmap.get("vibrate");
				CharSequence soundFileName = (String)mHashmap.get("soundFile");
				CharSequence bigDescription = (String)mHashmap.get("bigDescription");

				Intent launchintent = new 	Intent(Intent.ACTION_MAIN);
					launchintent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					// Tapping the notification launches the component named by the
					// com.dorterio.notification.component property.
					launchintent.setComponent(ComponentName.unflattenFromString(systProp.getString("com.dorterio.notification.component", "")));
					launchintent.addCategory(Intent.CATEGORY_LAUNCHER);

					PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, launchintent, 0);

					Boolean isApplicationInForeground =  TiApplication.isCurrentActivityInForeground();
					Log.i(LCAT,"Currently app status:"+isApplicationInForeground);
				
					// A missing message skips only the notification; the payload is still stored
					// and forwarded below.
					if (message == null) {
						Log.i(LCAT, "Message received , no contentText so will make this silent");
				
					} else {
					
						Notification.Builder nc = new Notification.Builder(ctx);
						Notification.BigPictureStyle bigPictureNotification = new Notification.BigPictureStyle();
						
						NotificationManager nm =(NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
				
						// Before API 21 the regular icon is used as the small icon
						if (!isLollipopOrLater()) {
							icon_trans = icon;
						}
						nc.setSmallIcon(icon_trans);
						
						// The large icon is decoded from the regular icon resource, while the
						// small icon above uses the transparent one on these versions.
						if (isLollipopOrLater()) {
							String packageName = TiApplication.getInstance().getPackageName();
							System.out.println("Retrieved Package Name:" + packageName);
							Resources res = TiApplication.getInstance().getResources();
						
							Bitmap bitmap = BitmapFactory.decodeResource(res, icon);
							nc.setLargeIcon(bitmap);
						}
						
				
				
						nc.setAutoCancel(true);

						
						nc.setContentTitle(from);
						nc.setTicker(ticker);
						nc.setContentText(message);
						
						Log.i(LCAT, "Values showActionButton:"+mHashmap.get("showActionButton"));
						// Only the exact string "true" adds the action button.
						if("true".equals(mHashmap.get("showActionButton"))){
							
							intentForAction = new 	Intent(Intent.ACTION_MAIN);
							intentForAction.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
							
							intentForAction.setComponent(new ComponentName("com.bt.inx", "com.bt.inx.InoxActivity"));
							intentForAction.addCategory(Intent.CATEGORY_LAUNCHER);
							intentForAction.putExtra("typeClick", "BookNowClick");
							intentForAction.setData(Uri.parse("showActionButton"));     //To differentiate between input clicked
							// FLAG_ONE_SHOT lets this action intent be sent only once.
							pIntentForAction = PendingIntent.getActivity(ctx, 0, intentForAction, PendingIntent.FLAG_ONE_SHOT);
							nc.addAction(0, (String)mHashmap.get("textActionButton"), pIntentForAction);
						}else{
							Log.i(LCAT, "Show normal notification");
						}
						if (isLollipopOrLater()) {
							nc.setColor(accent_color);
						}
						// The default notification sound is set first and stays unless a named raw
						// resource is found below.
						Uri alertSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
						
							nc.setSound(alertSound);
						
						Log.i(LCAT, "Specified sound not set.\nDefault Uri:"+alertSound);
				
						if(soundFileName != null && !soundFileName.equals("")){
							try {
							// soundFile names a raw resource: "chime" is looked up as "raw.chime",
							// and the URI points at that resource ID in the context's package.
							int soundResourceId = TiRHelper.getApplicationResource("raw."+soundFileName);
							String musicUri = "android.resource://" + ctx.getPackageName() + "/" + soundResourceId;
				
								nc.setSound(Uri.parse(musicUri));
							} catch (TiRHelper.ResourceNotFoundException e1) {
								Log.i(LCAT, "Requested file not found.Playing default notification sound.Stack Trace displayed below");
									nc.setSound(alertSound);
								e1.printStackTrace();
							}
							
						}
				
						// Any vibrate value, even "false", turns on default vibration; without the
						// key only default lights are used.
						if (vibrate != null) {
					
							nc.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
						} else
						nc.setDefaults(Notification.DEFAULT_LIGHTS);
						nc.setPriority(Notification.PRIORITY_MAX);
				
				
				
				
				
						Log.i(LCAT, "Results:"+result+" "+ from + " "+message);
						// A downloaded image selects the big-picture style; without one,
						// bigDescription equal to "true" expands the message text instead.
						if(result !=null){
							bigPictureNotification.bigPicture(result);
							bigPictureNotification.setBigContentTitle(from);
							bigPictureNotification.setSummaryText(message);
							nc.setStyle(bigPictureNotification); 
						}else{
							if("true".equals(bigDescription)){
								nc.setStyle(new Notification.BigTextStyle()
					    	    .bigText(message));
							}
						}
						nc.setContentIntent(contentIntent);
						
						// The post time in milliseconds, cast to int, is the notification ID, so
						// messages posted in different milliseconds do not replace each other.
						nm.notify((int)when, nc.build());
					}
					// Stored under last_data for later reading; this runs whether or not a
					// notification was posted.
					systProp.setString("com.dorterio.notification.last_data", (new JSONObject(mHashmap)).toString());
					// If no module instance exists this call throws and the catch below handles
					// it; the payload has already been saved by then.
					DorterioNotificationModuleModule.getInstance().sendMessage(mHashmap);
			
				} catch (Exception e) {
					
					Log.i(LCAT, "Inside catch block:"+e.getMessage());
					e.printStackTrace();
				};
			}
			
			 /**
			  * True on API 21 and later; it decides the small-icon choice, the large icon and the
			  * accent color.
			  */
			 private boolean isLollipopOrLater() {
			     
			     Log.i(LCAT, "Different versions:"+android.os.Build.VERSION.SDK_INT+" 21");
			    
			     if( android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			         return true;
			     }
			        return false;    
			}
			 
			 
	}

}
