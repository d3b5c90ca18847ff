/*
 * Runs the CRM callers against a local CRM server stub, started fresh for each test on port 19081.
 * The tests cover member queries, the points-then-levels refresh, concurrent calls, a wrong sign
 * key and password salting.
 */
package cn.com.torvevio.cp.ucenter.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.torvevio.cp.stubs.StubHttp;
import cn.com.torvevio.cp.stubs.crm.CrmServerStub;
import cn.com.torvevio.cp.ucenter.util.PasswordGenerator;
import cn.com.torvevio.cp.ucenter.vo.user.MemberResponse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The three CRM callers against the CRM stand-in (test crm.properties points at port 19081).
 */
public class MemberCRMUtilsTest {

	private CrmServerStub crm;

	@Before
	public void start() throws Exception {
		// The stub takes its sign key from the same settings, so signatures match unless a test
		// swaps the key.
		crm = new CrmServerStub(StubHttp.settings().getProperty("crm.signKey"));
		crm.start(19081);
	}

	@After
	public void stop() {
		crm.stop();
	}

	private static JSONObject data(MemberResponse response) {
		// Fails unless the call succeeded, then turns the data into a JSONObject whatever type it
		// came back as.
		assertEquals("0", response.getCode());
		return (JSONObject) JSON.toJSON(response.getData());
	}

	@Test
	public void memberQueries() {
		assertEquals("普通会员", data(MemberCRMUtil.requestCRM(MemberCRMUtil.MEMBER_LEVEL, "测试用户1", "1")).getString("level"));
		assertEquals(120, data(MemberCRMUtil.requestCRM(MemberCRMUtil.MEMBER_POINTS, "测试用户1", "1")).getIntValue("points"));
		assertEquals(3800, data(MemberCRMUtil.requestCRM(MemberCRMUtil.MEMBER_CREDIT_LOOK, "测试用户1", "1")).getIntValue("credit_available"));
		assertEquals("356.8", data(MemberCRMUtil.requestCRM(MemberCRMUtil.MEMBER_MONEY, "测试用户1", "1")).getString("balance"));
		assertEquals("测试用户1", data(MemberCRMMultiPhoneUtil.requestCRM(MemberCRMMultiPhoneUtil.PHONE_LOOK, "13900000000")).getString("uname"));
		// Changing the last argument from "1" to "2" gives NO_MEMBER.
		assertEquals(CrmServerStub.NO_MEMBER, MemberCRMUtil.requestCRM(MemberCRMUtil.MEMBER_LEVEL, "测试用户1", "2").getCode());
		assertEquals(CrmServerStub.NO_MEMBER, MemberCRMMultiPhoneUtil.requestCRM(MemberCRMMultiPhoneUtil.PHONE_LOOK, "10000000000").getCode());
		// An unknown function name gives NO_FUN.
		assertEquals(CrmServerStub.NO_FUN, MemberCRMUtil.requestCRM("nofun", "测试用户1", "1").getCode());
		// Both main methods must run through without throwing.
		MemberCRMUtil.main(new String[0]);
		MemberCRMMultiPhoneUtil.main(new String[0]);
	}

	@Test
	public void refreshRecomputesPointsThenLevels() {
		// Points are refreshed first; the first entry goes from 120 to 1199 points, and only then
		// are levels refreshed and read.
		MemberResponse points = MemberCRMUpdateUtil.requestCRM(MemberCRMUpdateUtil.POINTS_ARRAY);
		assertEquals("0", points.getCode());
		JSONObject first = ((JSONArray) JSON.toJSON(points.getData())).getJSONObject(0);
		assertEquals(120, first.getIntValue("points_before"));
		assertEquals(1199, first.getIntValue("points"));

		JSONArray levels = (JSONArray) JSON.toJSON(MemberCRMUpdateUtil.requestCRM(MemberCRMUpdateUtil.LEVEL_ARRAY).getData());
		assertEquals("银卡会员", levels.getJSONObject(0).getString("level"));
		assertEquals("普通会员", levels.getJSONObject(1).getString("level"));
		MemberCRMUpdateUtil.main(new String[0]);
	}

	@Test
	public void concurrentCallsEachReadTheirOwnAnswer() throws Exception {
		final AtomicInteger failed = new AtomicInteger();
		// Four threads making 250 calls each gives 1000 calls. Every one must return code "0", so
		// responses must not get mixed across threads.
		Thread[] threads = new Thread[4];
		for (int t = 0; t < threads.length; t++) {
			threads[t] = new Thread() {
				@Override
				public void run() {
					for (int i = 0; i < 250; i++) {
						MemberResponse response = MemberCRMUtil.requestCRM(MemberCRMUtil.MEMBER_POINTS, "测试用户1", "1");
						if (response == null || !"0".equals(response.getCode())) {
							failed.incrementAndGet();
						}
					}
				}
			};
			threads[t].start();
		}
		for (Thread thread : threads) {
			thread.join();
		}
		assertEquals(0, failed.get());
	}

	@Test
	public void wrongSignIsRefused() throws Exception {
		// Restarts the stub with a different key, so the callers' signatures no longer match.
		crm.stop();
		crm = new CrmServerStub("another-key");
		crm.start(19081);
		assertEquals(CrmServerStub.SIGN_ERROR, MemberCRMUtil.requestCRM(MemberCRMUtil.MEMBER_LEVEL, "测试用户1", "1").getCode());
		// The update caller answers a refused sign with no data.
		assertTrue(MemberCRMUpdateUtil.requestCRM(MemberCRMUpdateUtil.LEVEL_ARRAY).getData() == null);
	}

	@Test
	public void passwordIsSaltedWithNameAndTime() {
		// Fixed expected value for this password, name and time; any change to the salting changes
		// it.
		assertEquals("sc2e1d4c8d584297d45e717b01f69889", PasswordGenerator.create("123456", "alice", "1472367600"));
	}
}
