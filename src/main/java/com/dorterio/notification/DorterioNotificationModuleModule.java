/*
 * Bridges GCM push registration to Titanium JavaScript. registerC2dm stores the success, error and
 * message callbacks from its options, then either reports an already stored registration ID at
 * once or starts GCM registration with the sender ID from app properties. The most recently
 * constructed instance is kept in a static so the GCM service can reach it later and forward
 * registration results, errors and incoming messages through sendSuccess, sendError and
 * sendMessage.
 */
package com.dorterio.notification;

import android.os.Build;

import com.google.android.gcm.GCMRegistrar;

import java.util.HashMap;

import org.appcelerator.kroll.KrollFunction;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.common.TiConfig;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiProperties;

@Kroll.module

public class DorterioNotificationModuleModule extends KrollModule
{
  // Standard Debugging variables
  private static final String LCAT = "DorterioNotificationModuleModule";
  private static final boolean DBG = TiConfig.LOGD;
  
  /**
   * Set by the constructor; null until a module instance exists, and replaced by each later
   * construction.
   */
  private static DorterioNotificationModuleModule _THIS;
  private KrollFunction messageCallback;
  private KrollFunction errorCallback;
  private KrollFunction successCallback;
	

  public DorterioNotificationModuleModule()
  {
    super();
    _THIS = this;
  }
  
  @Kroll.onAppCreate
  public static void onAppCreate(TiApplication app)
  {
    Log.i(LCAT, "inside onAppCreate");
    
  }

  @Kroll.method
  public String example()
  {
    Log.i(LCAT, "example called");
    return "hello world";
  }

  @Kroll.getProperty
  public String getExampleProp()
  {
    Log.i(LCAT, "get example property");
    return "hello world";
  }

  @Kroll.setProperty
  public void setExampleProp(String value)
  {
    Log.i(LCAT, "set example property: " + value);
  }
  @Kroll.method
  public void registerC2dm(HashMap options) {
  	
  	Log.i(LCAT, "registerC2dm called");
  	// A missing key leaves that callback null, and the matching send method then skips the call.
  	// Calling registerC2dm again replaces all three callbacks.
  	successCallback = (KrollFunction)options.get("success");
  	errorCallback = (KrollFunction)options.get("error");
  	messageCallback = (KrollFunction)options.get("callback");

  	String regId = getRegistrationId();
  	System.out.println("Retrieved regId:" + regId);
  	// A stored non-empty ID is reported straight away; otherwise the GCM service's onRegistered
  	// delivers the new ID through sendSuccess once registration completes.
  	if (regId != null && regId.length() > 0) {
  			System.out.println("Got registration ID");
  		sendSuccess(regId);
  	} else {
  		System.out.println("Registering with GCM");
  		GCMRegistrar.register(TiApplication.getInstance(), getSenderId());
  	}
  }
  
  @Kroll.method
  public void unregister() {
  	Log.i(LCAT, "unregister called");
  	
  	// On completion the GCM service's onUnregistered fires the unregister event on this module
  	// rather than a stored callback.
  	GCMRegistrar.unregister(TiApplication.getInstance());
  }

  @Kroll.getProperty
  public String getRegistrationId()
  {
    Log.i(LCAT, "get registrationId property");
    
    return GCMRegistrar.getRegistrationId(TiApplication.getInstance());
  }
  
  public String getSenderId() {
  	TiProperties systProp = TiApplication.getInstance().getAppProperties();
  	// Returns an empty string when the property is not set.
  	return systProp.getString("com.dorterio.notification.sender_id", "");
  }
  
	public void sendSuccess(String regId) {
		if (successCallback != null) {
			Log.i(LCAT, "Success");
				String myModel = android.os.Build.MODEL;
				
			HashMap data = new HashMap();
			data.put("registrationId", regId);
			data.put("deviceName", myModel);
			// The payload carries the registration ID and the device model; this uses callAsync,
			// while sendMessage uses call.
			successCallback.callAsync(getKrollObject(), data);
		} else {
			Log.i(LCAT, "Failure:" + successCallback);
		}
	}

	public void sendError(String error) {
		if (errorCallback != null) {
			HashMap data = new HashMap();
			data.put("error", error);
			errorCallback.callAsync(getKrollObject(), data);
			Log.i(LCAT, "Error");
		}
	}
	
	public void sendMessage(HashMap data) {
		if (messageCallback != null) {
			HashMap event = new HashMap();
			// The message fields are nested under "data" in the event handed to the callback.
			event.put("data", data);
			messageCallback.call(getKrollObject(), event);
			Log.i(LCAT, "Sending message");
		}
	}
	
	/**
	 * Returns null before any instance has been constructed.
	 */
	public static DorterioNotificationModuleModule getInstance() {
		return _THIS;
	}

}
