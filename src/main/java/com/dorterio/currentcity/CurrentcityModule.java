/*
 * Exposes reverse geocoding to Titanium JavaScript: getLocationName asks Android's Geocoder for
 * one address at the given coordinates and returns its city and country names joined by a space.
 * The other members only log and return fixed strings.
 */
package com.dorterio.currentcity;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.titanium.TiApplication;

@Kroll.module

public class CurrentcityModule extends KrollModule
{
	// Standard Debugging variables
	private static final String TAG = "CurrentcityModule";
	
	Activity activity = TiApplication.getAppCurrentActivity();
	/**
	 * Captured when the module instance is built; getLocationName passes it to the Geocoder as its
	 * context.
	 */
	TiApplication appContext = TiApplication.getInstance();


	@Kroll.onAppCreate
	public static void onAppCreate(TiApplication app)
	{
		Log.d(TAG, "inside onAppCreate");
	}


	@Kroll.method
	public String example()
	{
		Log.d(TAG, "example called");
		return "hello world";
	}

	// Properties
	@Kroll.getProperty
	public String getExampleProp()
	{
		Log.d(TAG, "get example property");
		return "hello world";
	}

	@Kroll.setProperty
	public void setExampleProp(String value)
	{
		Log.d(TAG, "set example property: " + value);
	}


	@Kroll.method
	public String getLocationName(double latitude, double longitude)
	{
		Log.d(TAG, "printing message: " + latitude+longitude);

		// These defaults are returned when the lookup finds no address or throws IOException,
		// giving "Not Found Not Found".
		String cityName = "Not Found";
		String countryName = "Not Found";
		// The geocoder uses the application context, and results are localized to the device's
		// default locale.
		Geocoder gcd = new Geocoder(appContext, Locale.getDefault());
		try {
			// Asks for at most one result; an empty list leaves both defaults in place.
			List<Address> addresses = gcd.getFromLocation(latitude, longitude, 1);
			if (addresses.size() > 0) 
			{
				// If the address has no locality or country, null is joined into the result as the
				// text "null".
				cityName=addresses.get(0).getLocality();
				countryName=addresses.get(0).getCountryName();
				System.out.println(cityName);
			}
		} 
		catch (IOException e) {e.printStackTrace();}
		
		 // For example, a locality "Pune" in country "India" yields "Pune India".
		 return 	cityName+" "+countryName;
	}
	
}
