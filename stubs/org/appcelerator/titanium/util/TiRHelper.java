// Stand-in for Titanium's TiRHelper: finds the app's resource ids by "type.name".
package org.appcelerator.titanium.util;

import org.appcelerator.titanium.TiApplication;

/**
 * Splits "type.name" at its first dot; a missing dot or unknown resource throws.
 */
public class TiRHelper
{
	public static class ResourceNotFoundException extends Exception
	{
		public ResourceNotFoundException(String path)
		{
			super("resource not found: " + path);
		}
	}

	public static int getApplicationResource(String path) throws ResourceNotFoundException
	{
		TiApplication app = TiApplication.getInstance();
		int dot = path.indexOf('.');
		int id = dot < 0 ? 0
			: app.getResources().getIdentifier(path.substring(dot + 1), path.substring(0, dot), app.getPackageName());
		if (id == 0) {
			throw new ResourceNotFoundException(path);
		}
		return id;
	}
}
