// Stand-in for Titanium's KrollDict: the options a script hands in.
package org.appcelerator.kroll;

import java.util.HashMap;

public class KrollDict extends HashMap<String, Object>
{
}
