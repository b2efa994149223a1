// Stand-in for Titanium's older debug configuration, the same as the kroll.common one.
package org.appcelerator.titanium.util;

public class TiConfig extends org.appcelerator.kroll.common.TiConfig
{
}
