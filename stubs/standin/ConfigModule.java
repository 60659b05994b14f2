// Stand-in for the app's server: the data service's "Configs" call, answered with the merchant's config.
package standin;

import com.google.gson.JsonObject;

class ConfigModule implements AppServer.Module {

	@Override
	public JsonObject answer(String name, JsonObject request, AppServer server) throws AppServer.Refusal {
		return name.equals("Configs") ? server.merchant(request).getAsJsonObject("config").deepCopy() : null;
	}
}
