/*
 * An empty Kroll module; BootstrapTest checks it gets bound.
 */
package com.zenlavex.immersive;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.annotations.Kroll;

@Kroll.module
public class ImmersivefullscreenModule extends KrollModule
{
}
