// Stand-in for the app's server: the account calls. It sends no SMS (that needs a phone network):
// it makes a code for the phone and flag and keeps it, and a test reads it with sentCode. The
// merchant's accounts are under "accounts" in data.json.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AccountModule implements AppServer.Module {
	private static final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	private static final SecureRandom random = new SecureRandom();

	/** The code last made for the phone and flag, or null. */
	public static String sentCode(String phone, String flag) {
		return codes.get(phone + "/" + flag);
	}

	@Override
	public JsonObject answer(String name, JsonObject request, AppServer server) throws AppServer.Refusal {
		if (name.equals("GetSmsCode")) {
			server.merchant(request);
			codes.put(AppServer.text(request, "phone") + "/" + AppServer.text(request, "flag"), String.format("%06d", random.nextInt(1000000)));
		} else if (name.equals("CheckSmsCode")) {
			server.merchant(request);
			check(request, AppServer.text(request, "phone"), AppServer.text(request, "flag"));
		} else if (name.equals("ChangeMobile")) {
			JsonObject account = account(server, request);
			check(request, AppServer.text(request, "newphone"), "4");
			account.addProperty("phone", AppServer.text(request, "newphone"));
		} else {
			return null;
		}
		return new JsonObject();
	}

	private static void check(JsonObject request, String phone, String flag) throws AppServer.Refusal {
		if (!AppServer.text(request, "smscode").equals(sentCode(phone, flag))) {
			throw new AppServer.Refusal("验证码错误");
		}
	}

	/** The merchant's account bound to the request's phone. */
	private static JsonObject account(AppServer server, JsonObject request) throws AppServer.Refusal {
		server.merchant(request);
		for (JsonElement element : server.data.getAsJsonArray("accounts")) {
			JsonObject account = element.getAsJsonObject();
			if (account.get("merchantid").equals(request.get("merchantid")) && account.get("pid").equals(request.get("pid"))
					&& AppServer.text(account, "phone").equals(AppServer.text(request, "phone"))) {
				return account;
			}
		}
		throw new AppServer.Refusal("该手机号未注册");
	}
}
