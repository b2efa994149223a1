/*
 * Defines a view proxy, creatable from the Currentcity module, whose native view is a composite
 * layout that fills its parent in both directions. The layout arrangement is read from the proxy's
 * "layout" property when the view is built. The remaining methods only log or return a fixed
 * string.
 */
package com.dorterio.currentcity;

import android.app.Activity;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.util.Log;
import org.appcelerator.titanium.util.TiConvert;
import org.appcelerator.titanium.view.TiCompositeLayout;
import org.appcelerator.titanium.view.TiUIView;

@Kroll.proxy(creatableInModule=CurrentcityModule.class)
public class ExampleProxy extends TiViewProxy
{
	// Standard debugging variables
	private static final String TAG = "ExampleProxy";
	
	Double latitude = 19.12;
	Double longitude = 72.82;
	Activity activity = TiApplication.getAppCurrentActivity();
	TiApplication appContext = TiApplication.getInstance();
	
	/**
	 * Built by createView; the layout arrangement is fixed at construction, so changing "layout"
	 * afterwards does not rearrange an existing view.
	 */
	private class ExampleView extends TiUIView
	{
		public ExampleView(TiViewProxy proxy)
		{
			super(proxy);
			TiCompositeLayout.LayoutArrangement arrangement = TiCompositeLayout.LayoutArrangement.DEFAULT;
			// Only "horizontal" and "vertical" change the arrangement; any other value, or no
			// property at all, keeps DEFAULT.
			if (proxy.hasProperty("layout")) {
				String layout = TiConvert.toString(proxy.getProperty("layout"));
				if (layout.equals("horizontal")) {
					arrangement = TiCompositeLayout.LayoutArrangement.HORIZONTAL;
				} else if (layout.equals("vertical")) {
					arrangement = TiCompositeLayout.LayoutArrangement.VERTICAL;
				}
			}
			// Uses the proxy's activity, not the activity argument passed to createView.
			setNativeView(new TiCompositeLayout(proxy.getActivity(), arrangement));
		}
		
		public void processProperties(KrollDict d)
		{
			super.processProperties(d);
		}
		
	}
	
	@Override
	public TiUIView createView(Activity activity)
	{
		TiUIView view = new ExampleView(this);
		// Both autofill flags are set before the view is returned, so it stretches to its parent's
		// height and width.
		view.getLayoutParams().autoFillsHeight = true;
		view.getLayoutParams().autoFillsWidth = true;
		return view;
	}
	
	@Override
	public void handleCreationDict(KrollDict options)
	{
		// Superclass handling runs first; the "message" option is only logged and never stored.
		super.handleCreationDict(options);
		if (options.containsKey("message"))
			Log.d(TAG, "example created with message: " + options.get("message"));
	}
	
	@Kroll.method
	public void printMessage(String message)
	{
		Log.d(TAG, "printing message: " + message);
	}


	@Kroll.method
	public String getMessage()
	{
		return "Hello World from my module";
	}

	@Kroll.setProperty
	public void setMessage(String message)
	{
		// The value is only logged; getMessage keeps returning its fixed text.
		Log.d(TAG, "Tried setting module message to: " + message);
	}
}
