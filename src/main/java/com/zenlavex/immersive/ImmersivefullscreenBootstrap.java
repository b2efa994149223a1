/*
 * A Kroll external-module entry point whose bootstrap passes module setup to a native JNI method.
 */
package com.zenlavex.immersive;

import org.appcelerator.kroll.KrollExternalModule;

public class ImmersivefullscreenBootstrap implements KrollExternalModule
{
	public void bootstrap()
	{
		nativeBootstrap();
	}
	
	private native void nativeBootstrap();
}
