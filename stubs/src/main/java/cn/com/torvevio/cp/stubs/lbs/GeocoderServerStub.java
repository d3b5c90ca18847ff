package cn.com.torvevio.cp.stubs.lbs;

import cn.com.torvevio.cp.stubs.StubHttp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for Baidu's geocoder (/geocoder/v2/), which cannot be had here. BaiDuLBSUtils reaches it
 * through the JVM's proxy settings (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=its port). It answers
 * from a small gazetteer of its own (gazetteer.json): ?address=…&output=json&ak=… gives the location
 * of the best match (the place whose province, city, district and street cover most of the address),
 * ?location=lat,lng&output=json&ak=… gives the addressComponent of the nearest place; a request without
 * ak is refused.
 */
public class GeocoderServerStub implements HttpHandler {

	private final JSONArray places;
	private HttpServer server;

	public GeocoderServerStub() throws IOException {
		try (InputStream in = GeocoderServerStub.class.getResourceAsStream("/gazetteer.json")) {
			this.places = JSON.parseArray(StubHttp.read(in));
		}
	}

	public static void main(String[] args) throws IOException {
		Properties settings = StubHttp.settings();
		int port = Integer.parseInt(settings.getProperty("lbs.port"));
		new GeocoderServerStub().start(port);
		System.out.println("Geocoder stand-in on 127.0.0.1:" + port + " (use it as the HTTP proxy)");
	}

	public int start(int port) throws IOException {
		server = StubHttp.serve(port, "/geocoder/v2/", this);
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		StubHttp.answer(exchange, JSON.toJSONString(answer(StubHttp.form(exchange.getRequestURI().getRawQuery()))));
	}

	JSONObject answer(Map<String, String> query) {
		JSONObject answer = new JSONObject(true);
		// Any ak that is not blank is accepted here, while Baidu's geocoder also checks that the
		// key is a valid, registered one and refuses the request otherwise.
		if (query.get("ak") == null || query.get("ak").trim().isEmpty()) {
			answer.put("status", 101);
			answer.put("message", "AK参数不存在");
			return answer;
		}
		JSONObject place = null;
		if (query.get("address") != null) {
			place = bestMatch(query.get("address"));
		} else if (query.get("location") != null) {
			String[] latLng = query.get("location").split(",");
			place = nearest(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]));
		}
		if (place == null) {
			answer.put("status", 1);
			answer.put("message", "无相关结果");
			return answer;
		}
		JSONObject location = new JSONObject(true);
		location.put("lng", place.getBigDecimal("lng"));
		location.put("lat", place.getBigDecimal("lat"));
		JSONObject result = new JSONObject(true);
		result.put("location", location);
		if (query.get("address") != null) {
			// For an address lookup, precise is always 1 and level is always 道路 here, whereas
			// Baidu's geocoder sets both according to how well the address matched.
			result.put("precise", 1);
			result.put("level", "道路");
		} else {
			JSONObject component = new JSONObject(true);
			for (String field : new String[] { "province", "city", "district", "street" }) {
				component.put(field, place.getString(field));
			}
			result.put("formatted_address", place.getString("province") + place.getString("city")
					+ place.getString("district") + place.getString("street"));
			result.put("addressComponent", component);
		}
		answer.put("status", 0);
		answer.put("result", result);
		return answer;
	}

	private JSONObject bestMatch(String address) {
		JSONObject best = null;
		int bestScore = 0;
		for (int i = 0; i < places.size(); i++) {
			JSONObject place = places.getJSONObject(i);
			int score = 0;
			for (String field : new String[] { "province", "city", "district", "street" }) {
				if (address.contains(place.getString(field))) {
					score += place.getString(field).length();
				}
			}
			if (score > bestScore) {
				best = place;
				bestScore = score;
			}
		}
		return best;
	}

	private JSONObject nearest(double lat, double lng) {
		JSONObject nearest = null;
		double distance = Double.MAX_VALUE;
		for (int i = 0; i < places.size(); i++) {
			JSONObject place = places.getJSONObject(i);
			double d = Math.pow(place.getDoubleValue("lat") - lat, 2) + Math.pow(place.getDoubleValue("lng") - lng, 2);
			if (d < distance) {
				nearest = place;
				distance = d;
			}
		}
		return nearest;
	}
}
