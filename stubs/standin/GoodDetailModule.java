// Stand-in for the app's server: the goods and activity detail calls, answered from the "gooddetail"
// data by id, and the order info of a goods item with an order number of its own.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.concurrent.atomic.AtomicInteger;

class GoodDetailModule implements AppServer.Module {
	private final AtomicInteger orders = new AtomicInteger();

	@Override
	public JsonObject answer(String name, JsonObject request, AppServer server) throws AppServer.Refusal {
		if (name.equals("getPtDetail")) {
			server.merchant(request);
			return withImages(find(server, "activities", request, "id"), server);
		} else if (name.equals("getPtGoodsDetail")) {
			server.merchant(request);
			return withImages(find(server, "goods", request, "goodsid"), server);
		} else if (name.equals("GetGoodOrderInfo")) {
			server.merchant(request);
			if (!request.has("sessionid") || request.get("sessionid").getAsString().isEmpty()) {
				throw new AppServer.Refusal("no session");
			}
			JsonObject goods = find(server, "goods", request, "goodsid");
			JsonObject info = new JsonObject();
			info.addProperty("ordernum", String.format("%s-%06d", goods.get("id").getAsString(), orders.incrementAndGet()));
			info.addProperty("goodsname", goods.get("goodsname").getAsString());
			info.addProperty("price", goods.get("showprice").getAsString().replace("￥", "").trim());
			info.add("quantity", goods.get("quantity"));
			return info;
		}
		return null;
	}

	/** The item of the kind whose id the request gives under the key. */
	private static JsonObject find(AppServer server, String kind, JsonObject request, String key) throws AppServer.Refusal {
		JsonElement id = request.get(key);
		for (JsonElement item : server.data.getAsJsonObject("gooddetail").getAsJsonArray(kind)) {
			if (item.getAsJsonObject().get("id").equals(id)) {
				return item.getAsJsonObject();
			}
		}
		throw new AppServer.Refusal("no such " + kind + ": " + (id == null ? "" : id.getAsString()));
	}

	private static JsonObject withImages(JsonObject item, AppServer server) {
		JsonObject copy = item.deepCopy();
		copy.add("imgs", server.withImages(item.getAsJsonArray("imgs"), "img"));
		return copy;
	}
}
