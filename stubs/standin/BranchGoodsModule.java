// Stand-in for the app's server: a branch's details by id from the "branch" data, and the merchant's goods
// list from the "goodslist" data, a page at a time, with the next page worked out from the list's length.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class BranchGoodsModule implements AppServer.Module {

	@Override
	public JsonObject answer(String name, JsonObject request, AppServer server) throws AppServer.Refusal {
		if (name.equals("getSubBranchDetails")) {
			server.merchant(request);
			JsonElement id = request.get("branchid");
			for (JsonElement branch : server.data.getAsJsonArray("branch")) {
				if (branch.getAsJsonObject().get("id").equals(id)) {
					JsonObject copy = branch.getAsJsonObject().deepCopy();
					copy.add("imgs", server.withImages(branch.getAsJsonObject().getAsJsonArray("imgs"), "img"));
					copy.add("gbs", server.withImages(branch.getAsJsonObject().getAsJsonArray("gbs"), "img"));
					return copy;
				}
			}
			throw new AppServer.Refusal("no such branch: " + (id == null ? "" : id.getAsString()));
		} else if (name.equals("getGoodsList")) {
			server.merchant(request);
			JsonObject list = server.data.getAsJsonObject("goodslist");
			String tag = request.has("tag") ? request.get("tag").getAsString() : "0";
			JsonArray goods = new JsonArray();
			for (JsonElement item : list.getAsJsonArray("goods")) {
				if (tag.equals("0") || item.getAsJsonObject().get("tag").getAsString().equals(tag)) {
					goods.add(item);
				}
			}
			int size = list.get("pagesize").getAsInt();
			int page = Integer.parseInt(request.get("p").getAsString());
			JsonArray gbs = new JsonArray();
			for (int i = (page - 1) * size; i < Math.min(page * size, goods.size()); i++) {
				gbs.add(goods.get(i));
			}
			JsonObject answer = new JsonObject();
			answer.add("gbs", server.withImages(gbs, "img"));
			answer.addProperty("p", page * size < goods.size() ? String.valueOf(page + 1) : "0");
			if (request.get("isSend").getAsInt() == 1) {
				answer.add("tags", list.get("tags").deepCopy());
			}
			return answer;
		}
		return null;
	}
}
