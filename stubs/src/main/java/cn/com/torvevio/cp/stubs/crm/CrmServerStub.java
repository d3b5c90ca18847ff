package cn.com.torvevio.cp.stubs.crm;

import cn.com.torvevio.cp.stubs.StubHttp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Stand-in for the CRM's openapi HTTP server, which cannot be had here. It takes the POST form that
 * the 011 CRM utils send (app, class, fun, sign, data), refuses a sign that is not
 * MD5(app + class + fun + key), and answers {code, msg, data} from its own members data file
 * (crm-members.json), kept in memory: member_level, get_points, credit_look and money by uname and
 * member_type, phone_look by phone, and points_array / level_array, which recompute points from the
 * members' orders and levels from the level table and answer what changed.
 */
public class CrmServerStub implements HttpHandler {

	public static final String OK = "0";
	public static final String SIGN_ERROR = "1001";
	public static final String NO_MEMBER = "1002";
	public static final String NO_FUN = "1003";

	private final String signKey;
	private final JSONArray members;
	private final JSONArray levels;
	private HttpServer server;

	public CrmServerStub(String signKey) throws IOException {
		this.signKey = signKey;
		try (InputStream in = CrmServerStub.class.getResourceAsStream("/crm-members.json")) {
			JSONObject data = JSON.parseObject(StubHttp.read(in));
			this.members = data.getJSONArray("members");
			this.levels = data.getJSONArray("levels");
		}
	}

	public static void main(String[] args) throws IOException {
		Properties settings = StubHttp.settings();
		int port = Integer.parseInt(settings.getProperty("crm.port"));
		new CrmServerStub(settings.getProperty("crm.signKey")).start(port);
		System.out.println("CRM stand-in on http://127.0.0.1:" + port + "/");
	}

	public int start(int port) throws IOException {
		server = StubHttp.serve(port, "/", this);
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = StubHttp.form(StubHttp.body(exchange));
		StubHttp.answer(exchange, JSON.toJSONString(answer(form)));
	}

	synchronized JSONObject answer(Map<String, String> form) {
		String fun = form.get("fun");
		String expected = DigestUtils.md5Hex(form.get("app") + form.get("class") + fun + signKey);
		if (!expected.equals(form.get("sign"))) {
			return result(SIGN_ERROR, "sign error", null);
		}
		JSONObject query = form.get("data") == null ? new JSONObject() : JSON.parseObject(form.get("data"));
		if ("points_array".equals(fun)) {
			return result(OK, "ok", refreshPoints());
		}
		if ("level_array".equals(fun)) {
			return result(OK, "ok", refreshLevels());
		}
		if ("phone_look".equals(fun)) {
			JSONObject member = find("phones", query.getString("phone"));
			return member == null ? result(NO_MEMBER, "member not found", null)
					: result(OK, "ok", pick(member, "uname", "phones", "login_phone"));
		}
		JSONObject member = findByName(query.getString("uname"), query.getString("member_type"));
		if ("member_level".equals(fun) || "get_points".equals(fun) || "credit_look".equals(fun) || "money".equals(fun)) {
			if (member == null) {
				return result(NO_MEMBER, "member not found", null);
			}
			if ("member_level".equals(fun)) {
				return result(OK, "ok", pick(member, "uname", "member_type", "level"));
			}
			if ("get_points".equals(fun)) {
				return result(OK, "ok", pick(member, "uname", "member_type", "points"));
			}
			if ("credit_look".equals(fun)) {
				JSONObject credit = pick(member, "uname", "member_type", "credit_limit", "credit_used");
				credit.put("credit_available", member.getBigDecimal("credit_limit").subtract(member.getBigDecimal("credit_used")));
				return result(OK, "ok", credit);
			}
			return result(OK, "ok", pick(member, "uname", "member_type", "balance", "card_points"));
		}
		return result(NO_FUN, "unknown fun: " + fun, null);
	}

	/** points = the sum of the member's orders, rounded down. */
	private JSONArray refreshPoints() {
		JSONArray changed = new JSONArray();
		for (int i = 0; i < members.size(); i++) {
			JSONObject member = members.getJSONObject(i);
			BigDecimal sum = BigDecimal.ZERO;
			JSONArray orders = member.getJSONArray("orders");
			for (int j = 0; j < orders.size(); j++) {
				sum = sum.add(orders.getBigDecimal(j));
			}
			int points = sum.setScale(0, RoundingMode.DOWN).intValue();
			JSONObject row = pick(member, "uname", "member_type");
			row.put("points_before", member.getIntValue("points"));
			row.put("points", points);
			member.put("points", points);
			changed.add(row);
		}
		return changed;
	}

	/** level = the highest level whose points the member reaches. */
	private JSONArray refreshLevels() {
		JSONArray changed = new JSONArray();
		for (int i = 0; i < members.size(); i++) {
			JSONObject member = members.getJSONObject(i);
			String level = null;
			for (int j = 0; j < levels.size(); j++) {
				if (member.getIntValue("points") >= levels.getJSONObject(j).getIntValue("points")) {
					level = levels.getJSONObject(j).getString("level");
				}
			}
			JSONObject row = pick(member, "uname", "member_type");
			row.put("level_before", member.getString("level"));
			row.put("level", level);
			member.put("level", level);
			changed.add(row);
		}
		return changed;
	}

	private JSONObject findByName(String uname, String memberType) {
		for (int i = 0; i < members.size(); i++) {
			JSONObject member = members.getJSONObject(i);
			if (member.getString("uname").equals(uname) && member.getString("member_type").equals(memberType)) {
				return member;
			}
		}
		return null;
	}

	private JSONObject find(String listField, String value) {
		for (int i = 0; i < members.size(); i++) {
			if (members.getJSONObject(i).getJSONArray(listField).contains(value)) {
				return members.getJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject pick(JSONObject member, String... fields) {
		JSONObject row = new JSONObject(true);
		for (String field : fields) {
			row.put(field, member.get(field));
		}
		return row;
	}

	private static JSONObject result(String code, String msg, Object data) {
		JSONObject result = new JSONObject(true);
		result.put("code", code);
		result.put("msg", msg);
		result.put("data", data);
		return result;
	}

}
