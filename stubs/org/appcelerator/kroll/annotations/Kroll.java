// Stand-in for Titanium's Kroll annotations, which mark what a module shows to scripts.
// The runtime stand-in reads onAppCreate.
package org.appcelerator.kroll.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public @interface Kroll
{
	@interface module {}

	@interface proxy
	{
		Class<?> creatableInModule();
	}

	@interface method {}

	@interface getProperty {}

	@interface setProperty {}

	@Retention(RetentionPolicy.RUNTIME)
	@interface onAppCreate {}
}
