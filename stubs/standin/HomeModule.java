// Stand-in for the app's server: the home screen's calls, the merchant's ads and one category of its goods.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class HomeModule implements AppServer.Module {

	@Override
	public JsonObject answer(String name, JsonObject request, AppServer server) throws AppServer.Refusal {
		JsonArray list = new JsonArray();
		if (name.equals("GetAdList")) {
			JsonObject merchant = server.merchant(request);
			if (!request.has("sessionid") || request.get("sessionid").getAsString().isEmpty()) {
				throw new AppServer.Refusal("no session");
			}
			if (!merchant.has("ads")) {
				// a merchant without ads: the answer has no list
				return new JsonObject();
			}
			for (JsonElement ad : merchant.getAsJsonArray("ads")) {
				list.add(server.withImage(ad, "pic"));
			}
		} else if (name.equals("GetMainContentList")) {
			JsonObject merchant = server.merchant(request);
			JsonElement type = server.data.getAsJsonObject("categories").get(request.get("cmd").getAsString());
			if (type == null) {
				throw new AppServer.Refusal("unknown category " + request.get("cmd").getAsString());
			}
			for (JsonElement goods : merchant.getAsJsonArray("goods")) {
				if (goods.getAsJsonObject().get("type").equals(type)) {
					list.add(server.withImage(goods, "img"));
				}
			}
		} else {
			return null;
		}
		JsonObject answer = new JsonObject();
		answer.add("list", list);
		return answer;
	}
}
