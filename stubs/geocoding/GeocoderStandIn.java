// Stand-in for the geocoding service behind android.location.Geocoder: a Robolectric shadow
// (named in robolectric.properties) that gives the locality and country of the nearest place
// within 50 km in a small table of real places, else no address.
package geocoding;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class GeocoderStandIn
{
	private static final Object[][] PLACES = {
		{"Mumbai", "India", 19.0760, 72.8777},
		{"Delhi", "India", 28.6139, 77.2090},
		{"London", "United Kingdom", 51.5074, -0.1278},
		{"Paris", "France", 48.8566, 2.3522},
		{"New York", "United States", 40.7128, -74.0060},
		{"Tokyo", "Japan", 35.6762, 139.6503},
		{"Sydney", "Australia", -33.8688, 151.2093},
	};

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults)
	{
		List<Address> addresses = new ArrayList<>();
		Object[] nearest = null;
		float nearestMetres = 50000;
		float[] metres = new float[1];
		for (Object[] place : PLACES) {
			Location.distanceBetween(latitude, longitude, (Double) place[2], (Double) place[3], metres);
			if (metres[0] <= nearestMetres) {
				nearest = place;
				nearestMetres = metres[0];
			}
		}
		if (nearest != null && maxResults > 0) {
			Address address = new Address(Locale.getDefault());
			address.setLocality((String) nearest[0]);
			address.setCountryName((String) nearest[1]);
			address.setLatitude((Double) nearest[2]);
			address.setLongitude((Double) nearest[3]);
			addresses.add(address);
		}
		return addresses;
	}
}
