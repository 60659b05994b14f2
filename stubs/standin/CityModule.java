// Stand-in for the app's server: the city calls. GetCityList answers the merchant's cities, GetCityLocation
// names the known place nearest to a "lon,lat" (none farther than REACH_KM), both from "cities" in
// data.json; "push" and "SetPushTag" keep the push registrations they receive, which a test reads with
// registered.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CityModule implements AppServer.Module {
	/** How far from a place's centre a position still lies in that place. */
	private static final double REACH_KM = 50;
	private static final Map<String, String> registrations = new ConcurrentHashMap<String, String>();

	/** What the last call ("push": a token's city id; "SetPushTag": a user's position) registered for id, or null. */
	public static String registered(String call, String id) {
		return registrations.get(call + "/" + id);
	}

	@Override
	public JsonObject answer(String name, JsonObject request, AppServer server) throws AppServer.Refusal {
		JsonObject answer = new JsonObject();
		if (name.equals("GetCityList")) {
			JsonElement list = server.data.getAsJsonObject("cities").getAsJsonObject("lists")
					.get(server.merchant(request).get("merchantid").getAsString());
			if (list == null) {
				throw new AppServer.Refusal("no cities");
			}
			answer = server.withImage(list, "appurl");
		} else if (name.equals("GetCityLocation")) {
			answer.addProperty("cityname", place(AppServer.text(request, "location"), server));
		} else if (name.equals("push")) {
			server.merchant(request);
			registrations.put(name + "/" + AppServer.text(request, "token"), AppServer.text(request, "cityid"));
		} else if (name.equals("SetPushTag")) {
			registrations.put(name + "/" + AppServer.text(request, "userid"), AppServer.text(request, "location"));
		} else {
			return null;
		}
		return answer;
	}

	/** The name of the place nearest to "lon,lat". */
	private static String place(String location, AppServer server) throws AppServer.Refusal {
		double lon, lat;
		try {
			String[] parts = location.split(",");
			lon = Double.parseDouble(parts[0]);
			lat = Double.parseDouble(parts[1]);
		} catch (RuntimeException e) {
			throw new AppServer.Refusal("no position");
		}
		String nearest = null;
		double nearestKm = REACH_KM;
		for (JsonElement element : server.data.getAsJsonObject("cities").getAsJsonArray("places")) {
			JsonObject place = element.getAsJsonObject();
			double dx = (lon - place.get("lon").getAsDouble()) * 111.3 * Math.cos(Math.toRadians(lat));
			double dy = (lat - place.get("lat").getAsDouble()) * 111.3;
			double km = Math.sqrt(dx * dx + dy * dy);
			if (km <= nearestKm) {
				nearest = place.get("name").getAsString();
				nearestKm = km;
			}
		}
		if (nearest == null) {
			throw new AppServer.Refusal("no city at " + location);
		}
		return nearest;
	}
}
