// Stand-in for the Titanium runtime's module loading: loads the stand-in binding library
// (stubs/tibinding.c, built into target/), bootstraps external modules through it, records
// the modules it binds, and calls the modules' @Kroll.onAppCreate methods at app start.
package org.appcelerator.kroll;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.titanium.TiApplication;

public final class KrollRuntime
{
	private static final Set<Class<?>> bound = new HashSet<>();

	public static synchronized void bootstrap(KrollExternalModule module)
	{
		// Loading the same library again from this class loader is a no-op.
		System.load(new File("target/libtibinding.so").getAbsolutePath());
		module.bootstrap();
	}

	/** Called by the binding library with the class name of the module it binds. */
	static void bind(String moduleClass) throws ClassNotFoundException
	{
		bound.add(Class.forName(moduleClass));
	}

	public static synchronized boolean isBound(Class<?> module)
	{
		return bound.contains(module);
	}

	public static void onAppCreate(TiApplication app, Class<?>... modules) throws Exception
	{
		for (Class<?> module : modules) {
			for (Method method : module.getMethods()) {
				if (method.isAnnotationPresent(Kroll.onAppCreate.class)) {
					method.invoke(null, app);
				}
			}
		}
	}
}
