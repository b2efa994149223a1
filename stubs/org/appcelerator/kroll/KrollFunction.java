// Stand-in for Titanium's KrollFunction: a script function that the app hands in. call runs it
// now; callAsync runs it later on the main looper.
package org.appcelerator.kroll;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.function.Consumer;

public class KrollFunction
{
	private final Consumer<HashMap> body;

	public KrollFunction(Consumer<HashMap> body)
	{
		this.body = body;
	}

	public void call(KrollObject thisObject, HashMap args)
	{
		body.accept(args);
	}

	public void callAsync(KrollObject thisObject, HashMap args)
	{
		new Handler(Looper.getMainLooper()).post(() -> call(thisObject, args));
	}
}
