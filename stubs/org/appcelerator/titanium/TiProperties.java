// Stand-in for Titanium's TiProperties: the app properties, kept in SharedPreferences as strings.
package org.appcelerator.titanium;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * getInt parses the stored string, trimmed; non-numeric text throws NumberFormatException.
 */
public class TiProperties
{
	private final SharedPreferences preferences;

	public TiProperties(Context context)
	{
		preferences = context.getSharedPreferences("app_properties", Context.MODE_PRIVATE);
	}

	public String getString(String key, String def)
	{
		return preferences.getString(key, def);
	}

	public void setString(String key, String value)
	{
		preferences.edit().putString(key, value).commit();
	}

	public int getInt(String key, int def)
	{
		String value = preferences.getString(key, null);
		return value == null ? def : Integer.parseInt(value.trim());
	}
}
