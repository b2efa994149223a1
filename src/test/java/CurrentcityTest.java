/*
 * Checks the current city module the way the app uses it. Its app-start hook logs a line and
 * example() answers. getLocationName joins locality and country from the geocoder shadow. The view
 * proxy's layout option picks the layout's arrangement. Before each test a host window is started,
 * as the app does first.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorterio.currentcity.CurrentcityModule;
import com.dorterio.currentcity.ExampleProxy;

import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.view.TiCompositeLayout;
import org.appcelerator.titanium.view.TiCompositeLayout.LayoutArrangement;
import org.appcelerator.titanium.view.TiUIView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CurrentcityTest
{
	@Before
	public void startWindow()
	{
		// setup() takes the activity through create, start and resume before any proxy is made, so
		// each test runs with a resumed activity.
		ExampleApp.startWindow();
	}

	@Test
	public void appStartCallsOnAppCreateAndExampleAnswers() throws Exception
	{
		KrollRuntime.onAppCreate(TiApplication.getInstance(), CurrentcityModule.class);
		assertEquals("inside onAppCreate", ExampleApp.lastLog("CurrentcityModule"));
		assertEquals("hello world", new CurrentcityModule().example());
	}

	@Test
	public void locationNameIsLocalityAndCountryOrNotFound()
	{
		CurrentcityModule city = new CurrentcityModule();
		assertEquals("Mumbai India", city.getLocationName(19.12, 72.82));
		// 0, -30 lies far from every known place, so no address comes back and both parts read Not
		// Found.
		assertEquals("Not Found Not Found", city.getLocationName(0, -30));
	}

	@Test
	public void layoutPropertyPicksTheArrangement()
	{
		String[] layouts = {"vertical", "horizontal", "grid"};
		// Any value other than vertical or horizontal, here grid, gives DEFAULT.
		LayoutArrangement[] expected = {LayoutArrangement.VERTICAL, LayoutArrangement.HORIZONTAL, LayoutArrangement.DEFAULT};
		for (int i = 0; i < layouts.length; i++) {
			ExampleProxy proxy = ExampleApp.create(new ExampleProxy(), "layout", layouts[i]);
			TiUIView view = proxy.createView(proxy.getActivity());
			assertEquals(expected[i], ((TiCompositeLayout) view.getNativeView()).getArrangement());
			assertTrue(view.getLayoutParams().autoFillsWidth && view.getLayoutParams().autoFillsHeight);
		}
	}
}
