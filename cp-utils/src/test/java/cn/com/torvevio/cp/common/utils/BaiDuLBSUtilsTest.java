/*
 * Tests BaiDuLBSUtils against a local geocoder server. The server is started on a free port and
 * set as the JVM's HTTP proxy, so the utility's plain HTTP requests reach it. Forward lookup
 * returns lat and lng as BigDecimal. Reverse lookups from address text or from coordinates return
 * province, city and district.
 */
package cn.com.torvevio.cp.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.torvevio.cp.stubs.lbs.GeocoderServerStub;

import java.math.BigDecimal;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * BaiDuLBSUtils against the geocoder stand-in, reached through the JVM's HTTP proxy settings.
 */
public class BaiDuLBSUtilsTest {

	private static GeocoderServerStub geocoder;

	@BeforeClass
	public static void start() throws Exception {
		geocoder = new GeocoderServerStub();
		// Port 0 lets the server take any free port, which start returns.
		int port = geocoder.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		// These properties are process-wide and apply to plain HTTP connections, so stop clears
		// them again for later tests.
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	@AfterClass
	public static void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		geocoder.stop();
	}

	@Test
	public void geocodesAndReverseGeocodes() {
		Map<String, BigDecimal> location = BaiDuLBSUtils.getLngAndLatByAddress("示例省 示例市 东区 东风路 8 号");
		// BigDecimal equals compares scale too, so the six decimal places returned must match
		// exactly.
		assertEquals(new BigDecimal("30.291100"), location.get("lat"));
		assertEquals(new BigDecimal("120.212300"), location.get("lng"));

		Map<String, String> site = BaiDuLBSUtils.getProvinceSiteParse("示例省示例市示例区示例路1号");
		assertEquals("示例省", site.get("province"));
		assertEquals("示例市", site.get("city"));
		assertEquals("示例区", site.get("district"));

		assertEquals("北城市", BaiDuLBSUtils.getProvinceSiteParse("39.9", "116.4").get("city"));
		assertEquals("海滨区", BaiDuLBSUtils.getProvinceSiteParse(new BigDecimal("22.5"), new BigDecimal("114.1")).get("district"));
		// An address the server cannot resolve gives an empty map rather than null.
		assertTrue(BaiDuLBSUtils.getProvinceSiteParse("无名之地").isEmpty());
		// Runs the utility's main method too; the test only checks that it finishes without
		// throwing.
		BaiDuLBSUtils.main(new String[0]);
	}
}
