/*
 * Integration tests that drive AccountApiService through a real Spring context built from
 * ucenter-context.xml, using that context's Redis template and data source to reset and inspect
 * state. Class setup empties five tables and three Redis key patterns, then inserts two channels,
 * one united (mall) and one not (supply), which the tests rely on. Each test creates its own
 * accounts with unique names so duplicate checks do not trip across tests or runs. Member records
 * are checked by polling the memberApiService bean, because they may not exist as soon as
 * createMember returns.
 */
package cn.com.torvevio.cp.ucenter.service.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.torvevio.cp.crm.service.MemberApiService;
import cn.com.torvevio.cp.crm.vo.out.MemberVo;
import cn.com.torvevio.cp.ucenter.service.AccountApiService;
import cn.com.torvevio.cp.ucenter.vo.in.AccountInVo;
import cn.com.torvevio.cp.ucenter.vo.in.InvoiceVo;
import cn.com.torvevio.cp.ucenter.vo.in.MemberAddressVo;
import cn.com.torvevio.cp.ucenter.vo.out.AccountOutVo;
import cn.com.torvevio.cp.ucenter.vo.out.ChannelVo;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The user centre as its start wires it (ucenter-context.xml), against this machine's MariaDB,
 * Redis and RabbitMQ, with the memberApiService stand-in from stubs/.
 */
public class AccountApiServiceImplTest {

	/**
	 * Channel codes matching the two rows inserted in start: MALL is the united channel and SUPPLY
	 * the non-united one.
	 */
	private static final String MALL = "mall";
	private static final String SUPPLY = "supply";

	private static ClassPathXmlApplicationContext context;
	private static AccountApiService service;
	private static StringRedisTemplate redis;
	/**
	 * Appended by unique so that two names built within the same nanoTime tick still differ.
	 */
	private static int seq;

	@BeforeClass
	public static void start() {
		// Same context file as UcenterMain, so the beans under test are wired as in the running
		// service.
		context = new ClassPathXmlApplicationContext("ucenter-context.xml");
		service = context.getBean(AccountApiService.class);
		redis = context.getBean(StringRedisTemplate.class);
		JdbcTemplate jdbc = new JdbcTemplate(context.getBean(javax.sql.DataSource.class));
		// Tests assume these tables start empty; leftover rows would break counts such as exactly
		// one channel per group or one account per member.
		for (String table : new String[] { "pam_members", "members", "member_addrs", "invoice", "channel" }) {
			jdbc.update("delete from " + table);
		}
		for (String pattern : new String[] { "account_*", "member_*", "address_*" }) {
			// keys collects every key matching the pattern and delete removes them, so cache
			// assertions do not see views cached by earlier runs.
			redis.delete(redis.keys(pattern));
		}
		// isUnited decides the split checked in channelsSplitByUnited: mall (true) should come
		// back from getAllChannelC and supply (false) from getAllChannelB.
		String insert = "insert into channel (id, code, name, isUnited, memberLvId) values (?, ?, ?, ?, ?)";
		jdbc.update(insert, 1L, MALL, "主站", true, 1L);
		jdbc.update(insert, 2L, SUPPLY, "供应链", false, 2L);
	}

	@AfterClass
	public static void stop() {
		context.close();
	}

	/**
	 * Sets only the given fields; passing null leaves one out, which lets each test choose whether
	 * an account is identified by email, mobile or login name.
	 */
	private static AccountInVo account(String email, String mobile, String loginName, String password, String channel) {
		AccountInVo vo = new AccountInVo();
		vo.setEmail(email);
		vo.setMobile(mobile);
		vo.setLoginName(loginName);
		vo.setPassword(password);
		vo.setChannelCode(channel);
		return vo;
	}

	private static String unique(String prefix) {
		// Prefix, then nanoTime, then the counter, e.g. "e" + 123456789 + "_" + 0 gives
		// "e123456789_0".
		return prefix + System.nanoTime() + "_" + (seq++);
	}

	/**
	 * Polls the memberApiService bean every 100 ms, at most 100 times, so it gives up with null
	 * after about ten seconds; type is passed straight through as the lookup's second argument.
	 */
	private static MemberVo awaitMember(Long id, String type) throws InterruptedException {
		MemberApiService crm = context.getBean("memberApiService", MemberApiService.class);
		for (int i = 0; i < 100; i++) {
			MemberVo member = crm.findMemberByAccount(id, type);
			if (member != null) {
				return member;
			}
			Thread.sleep(100);
		}
		return null;
	}

	@Test
	public void createMemberPublishesMemberVoAndRefusesBadInput() throws Exception {
		String email = unique("e") + "@example.com";
		Long byEmail = service.createMember(account(email, null, null, "pw", MALL));
		assertNotNull(byEmail);
		// The MALL account is looked up with type "c", and the SUPPLY account below with "b".
		MemberVo published = awaitMember(byEmail, "c");
		assertNotNull(published);
		assertEquals(email, published.getEmail());
		assertEquals(MALL, published.getChannelCode());

		Long byLoginName = service.createMember(account(null, null, unique("n"), "pw", SUPPLY));
		assertNotNull(awaitMember(byLoginName, "b"));
		assertNotNull(service.createMember(account(null, unique("139"), null, "pw", MALL)));

		// Each null here is a refused create: a repeated email, an unknown channel code, an empty
		// password, and no email, mobile or login name at all.
		assertNull(service.createMember(account(email, null, null, "pw", MALL)));
		assertNull(service.createMember(account(unique("x"), null, null, "pw", "nochannel")));
		assertNull(service.createMember(account(unique("y"), null, null, "", MALL)));
		assertNull(service.createMember(account(null, null, null, "pw", MALL)));
	}

	@Test
	public void loginFindAndPasswords() {
		String name = unique("login");
		// The id returned here is what login and find later report as the account id.
		Long crmId = service.createCrmMember(account(null, null, name, "old", MALL));
		assertNotNull(crmId);

		AccountOutVo logged = service.login(account(null, null, name, "old", MALL));
		assertEquals(crmId, logged.getAccountId());
		assertEquals(name, logged.getAccounts().get(0).getLoginAccount());
		// The returned account list must not carry the password back to the caller.
		assertNull(logged.getAccounts().get(0).getPassword());
		assertNull(service.login(account(null, null, name, "wrong", MALL)));
		assertEquals(crmId, service.find(name).getAccountId());
		assertNull(service.find(unique("nobody")));

		// A wrong old password returns null and leaves the old password working, as the next line
		// checks.
		assertNull(service.changePassword(crmId, "wrong", "new"));
		assertNotNull(service.login(account(null, null, name, "old", MALL)));
		service.changePassword(crmId, "old", "new");
		assertNull(service.login(account(null, null, name, "old", MALL)));
		assertNotNull(service.login(account(null, null, name, "new", MALL)));

		// resetPassword needs no old password and returns the same id on success.
		assertEquals(crmId, service.resetPassword(crmId, "reset"));
		assertNotNull(service.login(account(null, null, name, "reset", MALL)));
	}

	@Test
	public void accountViewIsCachedAndModifyMemberDropsTheMember() throws Exception {
		String name = unique("view");
		Long id = service.createMember(account(null, null, name, "pw", MALL));
		assertNotNull(awaitMember(id, "c"));

		AccountOutVo view = service.getAccountOutVo(id);
		assertEquals(name, view.getMember().getUname());
		assertEquals(1, view.getAccounts().size());
		// Reading the view should leave a cached copy under "account_" plus the id.
		assertNotNull(redis.opsForValue().get("account_" + id));

		MemberVo stale = new MemberVo();
		stale.setName("stale");
		// Overwriting the cached member with another name shows that getAccountOutVo reads the
		// cache. modifyMember then replaces it with the real member and stores that back under
		// "member_" plus the id.
		redis.opsForValue().set("member_" + id, JSON.toJSONString(stale));
		assertEquals("stale", service.getAccountOutVo(id).getMember().getName());
		assertEquals(name, service.modifyMember(id).getMember().getName());
		assertEquals(name, JSON.parseObject(redis.opsForValue().get("member_" + id), MemberVo.class).getName());
	}

	@Test
	public void channelsSplitByUnited() {
		List<ChannelVo> b = service.getAllChannelB();
		List<ChannelVo> c = service.getAllChannelC();
		assertEquals(1, b.size());
		assertEquals(SUPPLY, b.get(0).getCode());
		assertEquals(1, c.size());
		assertEquals(MALL, c.get(0).getCode());
		// The C list's subname comes from the channel name inserted in start.
		assertEquals("主站", c.get(0).getSubname());
	}

	private static MemberAddressVo address(Long memberId, String text, Boolean defAddr) {
		MemberAddressVo vo = new MemberAddressVo();
		vo.setMemberId(memberId);
		vo.setChannelCode(MALL);
		vo.setAddress(text);
		vo.setDefAddr(defAddr);
		return vo;
	}

	@Test
	public void memberAddresses() throws Exception {
		Long memberId = service.createMember(account(null, null, unique("addr"), "pw", MALL));
		// Both addresses are created as default, but only the later one should stay default, as
		// the loop below checks. An unknown channel makes createMemberAddress return null.
		Long first = service.createMemberAddress(address(memberId, "一号路", true));
		Long second = service.createMemberAddress(address(memberId, "二号路", true));
		MemberAddressVo unknownChannel = address(memberId, "x", true);
		unknownChannel.setChannelCode("nochannel");
		assertNull(service.createMemberAddress(unknownChannel));

		List<MemberAddressVo> list = service.selectMemberAddress(MALL, memberId);
		assertEquals(2, list.size());
		for (MemberAddressVo vo : list) {
			assertEquals(memberId, vo.getMemberId());
			// defAddr must be true exactly for the second address created and false for the first.
			assertEquals(vo.getAddrId().equals(second), vo.getDefAddr());
		}
		// The list cache key is "address_" + member id + "_" + channel code, e.g.
		// "address_42_mall". Listing fills it, and modify or delete must remove it.
		String key = "address_" + memberId + "_" + MALL;
		assertNotNull(redis.opsForValue().get(key));

		// A null defAddr in the change still leaves the first address non-default, as checked
		// below.
		MemberAddressVo change = address(memberId, "三号路", null);
		change.setAddrId(first);
		assertTrue(service.modifyMemberAddress(change));
		assertNull(redis.opsForValue().get(key));
		for (MemberAddressVo vo : service.selectMemberAddress(MALL, memberId)) {
			if (vo.getAddrId().equals(first)) {
				assertEquals("三号路", vo.getAddress());
				assertFalse(vo.getDefAddr());
			}
		}

		// Using another member's id (id + 1000) makes both modify and delete fail, so an address
		// can only be changed through its own member id.
		MemberAddressVo foreign = address(memberId + 1000, "四号路", null);
		foreign.setAddrId(second);
		assertFalse(service.modifyMemberAddress(foreign));
		assertFalse(service.deleteMemberAddress(memberId + 1000, first));
		assertTrue(service.deleteMemberAddress(memberId, first));
		assertNull(redis.opsForValue().get(key));
		assertEquals("二号路", service.selectMemberAddress(MALL, memberId).get(0).getAddress());
	}

	@Test
	public void invoices() {
		// nanoTime serves as an account id no other test uses, so the list below holds only this
		// test's invoice.
		Long accountId = System.nanoTime();
		InvoiceVo vo = new InvoiceVo();
		// An empty invoice is refused. Account id, title and type are then enough to create one.
		assertFalse(service.createInvoice(vo));
		vo.setAccountId(accountId);
		vo.setTitle("公司抬头");
		vo.setType("normal");
		assertTrue(service.createInvoice(vo));

		List<InvoiceVo> list = service.selectInvoiceByAccountId(accountId);
		assertEquals(1, list.size());
		// New invoices come back with status true.
		assertTrue(list.get(0).getStatus());

		InvoiceVo change = list.get(0);
		change.setTitle("新抬头");
		assertTrue(service.modifyInvoice(change));
		assertEquals("新抬头", service.selectInvoiceByAccountId(accountId).get(0).getTitle());

		assertTrue(service.delInvoice(change.getId()));
		assertTrue(service.selectInvoiceByAccountId(accountId).isEmpty());
	}
}
