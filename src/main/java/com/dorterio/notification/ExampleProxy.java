/*
 * Declares a view proxy, creatable from the notification module, that wraps a composite layout
 * filling its parent's width and height. The "layout" property picks the arrangement once, when
 * the view is constructed. The other methods only log or return a constant string.
 */
package com.dorterio.notification;

import android.app.Activity;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.util.Log;
import org.appcelerator.titanium.util.TiConfig;
import org.appcelerator.titanium.util.TiConvert;
import org.appcelerator.titanium.view.TiCompositeLayout;
import org.appcelerator.titanium.view.TiUIView;

@Kroll.proxy(creatableInModule=DorterioNotificationModuleModule.class)
public class ExampleProxy extends TiViewProxy
{
  // Standard debugging variables
  private static final String LCAT = "ExampleProxy";
  private static final boolean DBG = TiConfig.LOGD;
  
  /**
   * Created by createView; its arrangement is chosen only here, so later changes to "layout" do
   * not affect it.
   */
  private class ExampleView extends TiUIView
  {
    public ExampleView(TiViewProxy proxy)
    {
      super(proxy);
      TiCompositeLayout.LayoutArrangement arrangement = TiCompositeLayout.LayoutArrangement.DEFAULT;
      // Only the exact values "horizontal" and "vertical" switch the arrangement; anything else,
      // or an absent property, leaves DEFAULT.
      if (proxy.hasProperty("layout")) {
	  String layout = TiConvert.toString(proxy.getProperty("layout"));
	  if (layout.equals("horizontal")) {
	    arrangement = TiCompositeLayout.LayoutArrangement.HORIZONTAL;
	  } else if (layout.equals("vertical")) {
	    arrangement = TiCompositeLayout.LayoutArrangement.VERTICAL;
	  }
      }
      // The layout is created on the proxy's activity rather than the activity passed to
      // createView.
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
    // Both autofill flags are set before returning, so the view stretches to its parent in both
    // directions.
    view.getLayoutParams().autoFillsHeight = true;
    view.getLayoutParams().autoFillsWidth = true;
    return view;
  }
  
  @Override
  public void handleCreationDict(KrollDict options)
  {
    // The superclass processes the options first; "message" is logged but not kept.
    super.handleCreationDict(options);
    if (options.containsKey("message"))
      Log.d(LCAT, "example created with message: " + options.get("message"));
  }
  
  @Kroll.method
  public void printMessage(String message)
  {
    Log.d(LCAT, "printing message: " + message);
  }


  @Kroll.method
  public String getMessage() {
  	return "Hello World from my module";
  }

  @Kroll.setProperty
  public void setMessage(String message) {
  	// Only logs the value; getMessage still returns its fixed text.
  	Log.d(LCAT, "Tried setting module message to: " + message);
  }
}
