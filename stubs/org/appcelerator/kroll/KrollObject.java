// Stand-in for Titanium's KrollObject: the script-side object of a proxy, on which its
// callbacks are called.
package org.appcelerator.kroll;

public class KrollObject
{
}
