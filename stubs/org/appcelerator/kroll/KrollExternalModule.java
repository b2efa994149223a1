// Stand-in for Titanium's KrollExternalModule: an external module that the runtime bootstraps.
package org.appcelerator.kroll;

public interface KrollExternalModule
{
	void bootstrap();
}
