/*
 * Checks that bootstrapping both external modules through their bootstrap classes leaves each
 * module class bound in the Kroll runtime. Both bootstraps run before either binding is asserted,
 * so each module must stay bound after the other module's bootstrap.
 */
import static org.junit.Assert.assertTrue;

import com.dorterio.currentcity.CurrentcityBootstrap;
import com.dorterio.currentcity.CurrentcityModule;
import com.zenlavex.immersive.ImmersivefullscreenBootstrap;
import com.zenlavex.immersive.ImmersivefullscreenModule;

import org.appcelerator.kroll.KrollRuntime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BootstrapTest
{
	@Test
	public void bothExternalModulesBindThroughTheirNativeBootstrap()
	{
		KrollRuntime.bootstrap(new CurrentcityBootstrap());
		KrollRuntime.bootstrap(new ImmersivefullscreenBootstrap());
		assertTrue(KrollRuntime.isBound(CurrentcityModule.class));
		assertTrue(KrollRuntime.isBound(ImmersivefullscreenModule.class));
	}
}
