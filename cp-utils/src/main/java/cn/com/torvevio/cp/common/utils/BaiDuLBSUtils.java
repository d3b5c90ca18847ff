/*
 * Turns a postal address, or a latitude and longitude pair, into province, city and district
 * through a remote geocoding web service. An address is first reduced to allowed characters,
 * capped at 100 bytes, URL-encoded and sent for forward geocoding. The location returned (lat and
 * lng) is then sent for reverse geocoding, and the reply's addressComponent fields fill the result
 * map. Both requests add the LBS_AK entry of the LBS resource bundle, which is loaded when the
 * class initializes. Failures are printed and end in an empty map or null, not an exception.
 */
package cn.com.torvevio.cp.common.utils;

import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

public class BaiDuLBSUtils {

	private static ResourceBundle resourceBundle = ResourceBundle.getBundle("LBS");

	private static final String LBS_SERVER_URL = "http://api.map.baidu.com/geocoder/v2/?address=";

	private static final String LBS_REVERSE_URL = "http://api.map.baidu.com/geocoder/v2/?location=";

	private static final String LBS_SHOW_METHOD = "json";

	/**
	 * Removes every character except CJK ideographs from U+4E00 to U+9FA5, ASCII digits and
	 * letters, and parentheses.
	 */
	private static final String PLACE_PATTERN = "[^(\\u4E00-\\u9FA50-9a-zA-Z)]";

	/**
	 * Runs the address path once on a sample address, then prints the result and the elapsed
	 * milliseconds.
	 */
	public static void main(String args[]) {
		try {
			long starttime = System.currentTimeMillis();
			String str = "示例省示例市示例区示例路1号";
			System.out.println(getProvinceSiteParse(str));
			System.out.println(System.currentTimeMillis() - starttime);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Map<String, String> getProvinceSiteParse(String lat, String lng) {
		return commonLatLngFindProvince(lat, lng);
	}

	public static Map<String, String> getProvinceSiteParse(BigDecimal lat, BigDecimal lng) {
		return commonLatLngFindProvince(ObjectUtils.toString(lat), ObjectUtils.toString(lng));
	}

	/**
	 * A null or empty location from the forward lookup gives an empty map; MapUtils.isNotEmpty
	 * accepts null.
	 */
	public static Map<String, String> getProvinceSiteParse(String address) {
		Map<String, String> provinceSite = new HashMap<String, String>();
		Map<String, BigDecimal> parseLatLng = getLngAndLatByAddress(address);
		if (MapUtils.isNotEmpty(parseLatLng)) {
			return commonLatLngFindProvince(parseLatLng.get("lat").toString(), parseLatLng.get("lng").toString());
		}
		return provinceSite;
	}

	/**
	 * Blank coordinates skip the request. Missing JSON nodes read as empty strings through path()
	 * and asText(), so a reply without a result still yields lat and lng plus empty province, city
	 * and district. Text that cannot be parsed leaves the map empty.
	 */
	private static Map<String, String> commonLatLngFindProvince(String lat, String lng) {
		Map<String, String> provinceSite = new HashMap<String, String>();
		if (StringUtils.isBlank(lat) || StringUtils.isBlank(lng)) {
			return provinceSite;
		}
		String str = parseProvinceSite(lat, lng);
		if (StringUtils.isNotBlank(str)) {
			ObjectMapper objectMapper = new ObjectMapper();
			try {
				JsonNode jsonNode = objectMapper.readTree(str);
				JsonNode addressComponentNode = jsonNode.path("result").path("addressComponent");
				provinceSite.put("lat", lat);
				provinceSite.put("lng", lng);
				provinceSite.put("province", addressComponentNode.path("province").asText());
				provinceSite.put("city", addressComponentNode.path("city").asText());
				provinceSite.put("district", addressComponentNode.path("district").asText());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return provinceSite;
	}

	/**
	 * Returns an empty map when the reply has no result, and null when the result lacks a location
	 * or parsing fails. The casts are unchecked, so the location values keep whatever types the
	 * JSON parser produced.
	 */
	public static Map<String, BigDecimal> parse(String jsonStr) {
		Map<String, BigDecimal> location = null;
		try {
			Map<String, Object> object = JSONObject.parseObject(jsonStr, Map.class);
			Map<String, Object> result = (Map<String, Object>) object.get("result");
			if (result == null) {
				return new HashMap<String, BigDecimal>();
			}
			location = (Map<String, BigDecimal>) result.get("location");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return location;
	}

	/**
	 * Whitespace is removed before filtering; a blank reply gives null.
	 */
	public static Map<String, BigDecimal> getLngAndLatByAddress(String address) {
		try {
			address = StringUtils.deleteWhitespace(address);
			String json = parseSite(address);
			if (!StringUtils.isNotBlank(json)) {
				return null;
			}
			return parse(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static String parseProvinceSite(String lat, String lng) {
		try {
			// Coordinates go in lat,lng order, for example 39.9,116.4.
			String latLng = String.format("%s,%s", lat, lng);
			URL url = new URL(LBS_REVERSE_URL + latLng + "&output=" + LBS_SHOW_METHOD + "&ak=" + resourceBundle.getString("LBS_AK"));
			return returnRespVal(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static String parseSite(String key) {
		String tempAddress = key.replaceAll(PLACE_PATTERN, "");
		int len = 0;
		// Bytes of the filtered address are counted in the platform default charset. The loop
		// stops before the character that would pass 100 bytes: with 3-byte characters, 33 fit
		// (99 bytes) and the 34th is cut.
		for (int i = 0; i < tempAddress.length(); i++) {
			int currentLent = String.valueOf(tempAddress.charAt(i)).getBytes().length;
			if (len + currentLent > 100) {
				tempAddress = tempAddress.substring(0, i);
				break;
			}
			len += currentLent;
		}
		try {
			// Encoding happens after the byte cap, so the cap applies to the raw characters and
			// not to the encoded query text.
			tempAddress = URLEncoder.encode(tempAddress, "utf-8");
			URL url = new URL(LBS_SERVER_URL + tempAddress + "&output=" + LBS_SHOW_METHOD + "&ak=" + resourceBundle.getString("LBS_AK"));
			return returnRespVal(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads the body as UTF-8 and joins the lines with no separators. On any error, the text read
	 * so far is returned, which may be empty. The readers, the stream and the connection are
	 * released in finally.
	 */
	private static String returnRespVal(URL url) throws Exception {
		HttpURLConnection connection = null;
		InputStream is = null;
		InputStreamReader streamReader = null;
		BufferedReader reader = null;
		StringBuilder sb = new StringBuilder();
		try {
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setRequestProperty("Content-Type", "text/html;charset=utf-8");
			connection.connect();
			is = connection.getInputStream();
			streamReader = new InputStreamReader(is, "UTF-8");
			reader = new BufferedReader(streamReader);
			String str = null;
			while ((str = reader.readLine()) != null) {
				sb.append(str);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(reader);
			IOUtils.closeQuietly(streamReader);
			IOUtils.closeQuietly(is);
			if (connection != null) {
				connection.disconnect();
			}
		}
		return sb.toString();
	}

}
