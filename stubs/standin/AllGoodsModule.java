// Stand-in for the app's server: the all-goods screen's "getgoodslist" call, a vendor's dishes a page at a time.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class AllGoodsModule implements AppServer.Module {
	/** Dishes in one page. */
	private static final int PAGE_SIZE = 4;

	@Override
	public JsonObject answer(String name, JsonObject request, AppServer server) throws AppServer.Refusal {
		if (!name.equals("getgoodslist")) {
			return null;
		}
		JsonArray dishes = vendor(server.merchant(request), request, server).getAsJsonArray("dishes");
		int page;
		try {
			page = Integer.parseInt(request.get("p").getAsString());
		} catch (RuntimeException e) {
			page = 0;
		}
		if (page < 1) {
			throw new AppServer.Refusal("unknown page");
		}
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, dishes.size()); i++) {
			list.add(server.withImage(dishes.get(i), "imgUrl"));
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("p", page * PAGE_SIZE < dishes.size() ? String.valueOf(page + 1) : "");
		answer.add("dishs", list);
		return answer;
	}

	private static JsonObject vendor(JsonObject merchant, JsonObject request, AppServer server) throws AppServer.Refusal {
		for (JsonElement element : server.data.getAsJsonArray("vendors")) {
			JsonObject vendor = element.getAsJsonObject();
			if (vendor.get("merchantid").equals(merchant.get("merchantid")) && vendor.get("vendorid").equals(request.get("vendorid"))) {
				return vendor;
			}
		}
		throw new AppServer.Refusal("unknown vendor");
	}
}
