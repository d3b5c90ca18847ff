/*
 * Implements member account operations: registering login accounts, logging in by email, mobile or
 * login name per channel, changing and resetting password hashes, managing addresses and storing
 * invoice titles. Login rows (PamMembersPo) tie a login string to a member id and an MD5 hex
 * password hash, and several rows can share one member. Account views and address lists are read
 * from Redis first and fall back to MySQL, then are cached for 30 days under prefixed keys. The
 * password, profile and address writes delete the matching key so the next read rebuilds it.
 * getAccountOutVo is the shared builder that most account methods end with, and it also pulls the
 * CRM member profile through MemberApiService.
 */
package cn.com.torvevio.cp.ucenter.service.api;

import cn.com.torvevio.cp.crm.service.MemberApiService;
import cn.com.torvevio.cp.crm.vo.out.MemberVo;
import cn.com.torvevio.cp.ucenter.commons.po.ChannelPo;
import cn.com.torvevio.cp.ucenter.commons.po.InvoicePo;
import cn.com.torvevio.cp.ucenter.commons.po.MemberAddrsPo;
import cn.com.torvevio.cp.ucenter.commons.po.MembersPo;
import cn.com.torvevio.cp.ucenter.commons.po.PamMembersPo;
import cn.com.torvevio.cp.ucenter.dao.mysql.ChannelDao;
import cn.com.torvevio.cp.ucenter.dao.mysql.InvoiceDao;
import cn.com.torvevio.cp.ucenter.dao.mysql.MemberAddrsDao;
import cn.com.torvevio.cp.ucenter.dao.mysql.MemberDao;
import cn.com.torvevio.cp.ucenter.dao.mysql.PamMembersDao;
import cn.com.torvevio.cp.ucenter.dao.redis.AccountRedisDao;
import cn.com.torvevio.cp.ucenter.dao.redis.MemberAddressRedisDao;
import cn.com.torvevio.cp.ucenter.dao.redis.MemberRedisDao;
import cn.com.torvevio.cp.ucenter.service.AccountApiService;
import cn.com.torvevio.cp.ucenter.service.log.UcenterLoggerHandler;
import cn.com.torvevio.cp.ucenter.vo.in.AccountInVo;
import cn.com.torvevio.cp.ucenter.vo.in.InvoiceVo;
import cn.com.torvevio.cp.ucenter.vo.in.MemberAddressVo;
import cn.com.torvevio.cp.ucenter.vo.out.AccountOutVo;
import cn.com.torvevio.cp.ucenter.vo.out.AccountSubOutVo;
import cn.com.torvevio.cp.ucenter.vo.out.ChannelVo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.google.common.collect.Lists;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.util.CollectionUtils;

/**
 * With the transaction declared on the class, each public method runs in one transaction, so in
 * the create methods the member row and its login rows commit or roll back together.
 */
@Transactional
public class AccountApiServiceImpl implements AccountApiService {

	private static final Logger logger = LoggerFactory.getLogger(AccountApiServiceImpl.class);

	// 日志中不输出密码
	private static final SimplePropertyPreFilter PASSWORD_EXCLUDE_FILTER = new SimplePropertyPreFilter();

	static {
		PASSWORD_EXCLUDE_FILTER.getExcludes().add("password");
	}

	@Autowired
	private UcenterLoggerHandler loggerHandler;

	/**
	 * These are Redis key prefixes, and the member id is appended to each: account 42 is cached
	 * under account_42 and its CRM profile under member_42.
	 */
	private static final String MEMBER_REDIS = "member_";

	private static final String ACCOUNT_REDIS = "account_";
	
	/**
	 * Address keys also append the channel code, so member 7 on channel web uses address_7_web,
	 * because addresses are listed per member and per channel.
	 */
	private static String ADDRESS_REDIS = "address_";
	
	@Autowired
	 RabbitTemplate template;

	@Autowired
	private ChannelDao channelDao;

	@Autowired
	private MemberDao memberDao;

	@Autowired
	private PamMembersDao pamMembersDao;

	@Autowired
	private MemberRedisDao memberRedisDao;

	@Autowired
	private AccountRedisDao accountRedisDao;

	@Autowired
	private MemberAddrsDao memberAddrsDao;

	@Autowired
	private MemberAddressRedisDao memberAddressRedisDao;

	/**
	 * getAccountOutVo uses this CRM lookup when the member profile is not cached.
	 */
	@Resource(name = "memberApiService")
	private MemberApiService memberApiService;

	@Autowired
	private InvoiceDao invoiceDao;
	
	/**
	 * Registers a member with up to three login rows (email, mobile, login name) that share one
	 * password hash, then sends the member over RabbitMQ. It returns the new member id, or null
	 * when input is missing, the channel code is unknown, any login string is taken, or a write
	 * fails.
	 */
	@Override
	public Long createMember(AccountInVo vo) {

		loggerHandler.executeInfo(JSON.toJSONString(vo, PASSWORD_EXCLUDE_FILTER, SerializerFeature.WriteMapNullValue));

		String aaa = accountRedisDao.get("aaa");
		System.out.println(aaa);

		// At least one login string is required, and any non-blank subset of email, mobile and
		// login name is accepted.
		if (StringUtils.isBlank(vo.getEmail()) && StringUtils.isBlank(vo.getMobile())
				&& StringUtils.isBlank(vo.getLoginName())) {
			return null;
		}

		if (StringUtils.isBlank(vo.getPassword())) {
			return null;
		}

		if (StringUtils.isBlank(vo.getChannelCode())) {
			return null;
		}

		// 判断渠道
		List<ChannelPo> listChannel = channelDao.queryChannelByCode(vo.getChannelCode());
		if (CollectionUtils.isEmpty(listChannel)) {
			return null;
		}
		
		// Only the first channel row for the code is used, and its united flag picks the member
		// type sent at the end.
		ChannelPo po=listChannel.get(0);

		MembersPo membersPo = new MembersPo();
		try {

			// Duplicate checks match the login string alone, not the channel. They all finish
			// before anything is saved, so a taken email, mobile or name returns null with nothing
			// written.
			if (StringUtils.isNotBlank(vo.getEmail())) {
				List<PamMembersPo> list = pamMembersDao.queryPamMembersByloginAccount(vo.getEmail());
				if (!CollectionUtils.isEmpty(list)) {
					return null;
				}
				membersPo.setEmail(vo.getEmail());
			}

			if (StringUtils.isNotBlank(vo.getMobile())) {
				List<PamMembersPo> list = pamMembersDao.queryPamMembersByloginAccount(vo.getMobile());
				if (!CollectionUtils.isEmpty(list)) {
					return null;
				}
				membersPo.setMobile(vo.getMobile());
			}

			if (StringUtils.isNotBlank(vo.getLoginName())) {
				List<PamMembersPo> list = pamMembersDao.queryPamMembersByloginAccount(vo.getLoginName());
				if (!CollectionUtils.isEmpty(list)) {
					return null;
				}
				membersPo.setName(vo.getLoginName());
			}

			// The member row is saved first because each login row below copies membersPo's member
			// id, so save must have set it.
			memberDao.save(membersPo);

			// 保存mysql数据
			if (StringUtils.isNotBlank(vo.getEmail())) {
				PamMembersPo pamMembersPo = new PamMembersPo();
				pamMembersPo.setChannelCode(vo.getChannelCode());
				pamMembersPo.setLoginAccount(vo.getEmail());
				pamMembersPo.setLoginType("email");
				pamMembersPo.setMemberId(membersPo.getMemberId());
				// Each row stores the MD5 hex digest of the raw password, which login and
				// changePassword compare against.
				pamMembersPo.setPassword(DigestUtils.md5Hex(vo.getPassword()));
				pamMembersDao.save(pamMembersPo);
			}
			if (StringUtils.isNotBlank(vo.getMobile())) {
				PamMembersPo pamMembersPo = new PamMembersPo();
				pamMembersPo.setChannelCode(vo.getChannelCode());
				pamMembersPo.setLoginAccount(vo.getMobile());
				pamMembersPo.setLoginType("mobile");
				pamMembersPo.setMemberId(membersPo.getMemberId());
				pamMembersPo.setPassword(DigestUtils.md5Hex(vo.getPassword()));
				pamMembersDao.save(pamMembersPo);
			}
			if (StringUtils.isNotBlank(vo.getLoginName())) {
				PamMembersPo pamMembersPo = new PamMembersPo();
				pamMembersPo.setChannelCode(vo.getChannelCode());
				pamMembersPo.setLoginAccount(vo.getLoginName());
				pamMembersPo.setLoginType("loginname");
				pamMembersPo.setMemberId(membersPo.getMemberId());
				pamMembersPo.setPassword(DigestUtils.md5Hex(vo.getPassword()));
				pamMembersDao.save(pamMembersPo);
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
			// Marks the surrounding transaction for rollback and swallows the exception, so the
			// caller gets null instead of an error and any member or login rows already saved are
			// discarded.
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			return null;
		}

		// This is reached only after every insert succeeded. Name and uname both take the login
		// name, which is null when registration used only email or mobile.
		MemberVo membervo = new MemberVo();
		membervo.setName(vo.getLoginName());
		membervo.setUname(vo.getLoginName());
		membervo.setAccountId(membersPo.getMemberId());
		membervo.setChannelCode(vo.getChannelCode());
		membervo.setEmail(vo.getEmail());
		membervo.setMobile(vo.getMobile());
		// United channels map to member type c and others to b, the same rule getAccountOutVo uses
		// when it looks up the CRM profile.
		if(po.getIsUnited()) {
			membervo.setMemberType("c");
		}else {
			membervo.setMemberType("b");
		}
		
		// convertAndSend with only a payload uses the template's default exchange and routing key.
		template.convertAndSend(membervo);

		return membersPo.getMemberId();
	}

	/**
	 * Authenticates against the login rows of the given channel and returns the full account view.
	 * It returns null for missing input, an unknown channel, an unknown login or a wrong password.
	 */
	@Override
	public AccountOutVo login(AccountInVo vo) {

		loggerHandler.executeInfo(JSON.toJSONString(vo, PASSWORD_EXCLUDE_FILTER, SerializerFeature.WriteMapNullValue));

		if (StringUtils.isBlank(vo.getEmail()) && StringUtils.isBlank(vo.getMobile())
				&& StringUtils.isBlank(vo.getLoginName())) {
			return null;
		}

		if (StringUtils.isBlank(vo.getPassword())) {
			return null;
		}

		if (StringUtils.isBlank(vo.getChannelCode())) {
			return null;
		}

		// 判断渠道
		List<ChannelPo> listChannel = channelDao.queryChannelByCode(vo.getChannelCode());
		if (CollectionUtils.isEmpty(listChannel)) {
			return null;
		}
		ChannelPo po=listChannel.get(0);

		// 根据登录名查找
		String loginName = "";
		if (StringUtils.isNotBlank(vo.getLoginName())) {
			loginName = vo.getLoginName();
		}
		if (StringUtils.isNotBlank(vo.getMobile())) {
			loginName = vo.getMobile();
		}
		if (StringUtils.isNotBlank(vo.getEmail())) {
			loginName = vo.getEmail();
		}

		// Unlike registration, this lookup is scoped to the channel, so an account registered on
		// another channel is not found here.
		List<PamMembersPo> list = pamMembersDao.queryPamMembersByloginAccountAndchannelCode(loginName, po.getCode());
		if (CollectionUtils.isEmpty(list)) {
			return null;
		}

		// 判断密码是否正确
		List<PamMembersPo> listPos = pamMembersDao.queryPamMembersForMemberId(list.get(0).getMemberId());
		// Every login row of the matched member is checked and the comparison ignores case, so any
		// of the member's rows with a matching hash lets the login succeed.
		for (PamMembersPo pamMembersPo : listPos) {
			if (pamMembersPo.getPassword().equalsIgnoreCase(DigestUtils.md5Hex(vo.getPassword()))) {

				// 通过member_id查询信息
				return getAccountOutVo(list.get(0).getMemberId());
			}
		}

		return null;
	}

	/**
	 * Looks up a member by login string regardless of channel. When several rows match, the first
	 * row's member id decides the account view.
	 */
	@Override
	public AccountOutVo find(String loginName) {
		
		loggerHandler.executeInfo(loginName);
		
		if(StringUtils.isBlank(loginName)) {
			return null;
		}

		List<PamMembersPo> listPos = pamMembersDao.queryPamMembersByloginAccount(loginName);
		if(CollectionUtils.isEmpty(listPos)) {
			return null;
		}

		return getAccountOutVo(listPos.get(0).getMemberId());
	}

	/**
	 * Only the accountId is logged, which keeps both passwords out of the log.
	 */
	@Override
	public AccountOutVo changePassword(Long accountId, String oldPassword, String newPassword) {
		
		JSONObject jSONObject = new JSONObject();
		jSONObject.put("accountId", accountId);
		
		loggerHandler.executeInfo(JSON.toJSONString(jSONObject, SerializerFeature.WriteMapNullValue));
		
		if(null==accountId) {
			return null;
		}
		
		if(StringUtils.isBlank(oldPassword)) {
			return null;
		}
		
		if(StringUtils.isBlank(newPassword)) {
			return null;
		}
		
		List<PamMembersPo> listPos =pamMembersDao.queryPamMembersForMemberId(accountId);
		if(CollectionUtils.isEmpty(listPos)) {
			return null;
		}
		
		boolean changed = false;
		// Only rows whose stored hash equals the MD5 of the old password, compared
		// case-sensitively, get the new hash; other rows keep theirs. If none match, null is
		// returned and nothing changes.
		for(PamMembersPo pamMembersPo:listPos) {
			if(pamMembersPo.getPassword().equals(DigestUtils.md5Hex(oldPassword))) {
				pamMembersPo.setPassword(DigestUtils.md5Hex(newPassword));
				pamMembersDao.save(pamMembersPo);
				changed = true;
			}
		}
		if(!changed) {
			return null;
		}
		// Evicts the cached account view so getAccountOutVo below rebuilds it from the updated
		// rows.
		accountRedisDao.delete(ACCOUNT_REDIS + accountId.toString());
		
		return getAccountOutVo(accountId);
	}

	/**
	 * Refreshes the CRM profile cache: deleting member_<id> makes getAccountOutVo fetch the
	 * profile again from MemberApiService and re-cache it. accountId must be non-null, since
	 * toString is called on it.
	 */
	@Override
	public AccountOutVo modifyMember(Long accountId) {
		JSONObject jSONObject = new JSONObject();
		jSONObject.put("accountId", accountId);
		
		loggerHandler.executeInfo(JSON.toJSONString(jSONObject, SerializerFeature.WriteMapNullValue));
		
		memberRedisDao.delete(MEMBER_REDIS + accountId.toString());
		
		return getAccountOutVo(accountId);
	}

	/**
	 * Maps every channel returned by queryChannelPoB to a ChannelVo and gives an empty list when
	 * there are none. Subname is filled with the channel name as well.
	 */
	@Override
	public List<ChannelVo> getAllChannelB() {
		
		loggerHandler.executeInfo("getAllChannelB");
		
		List<ChannelVo> listVo=Lists.newArrayList();
		List<ChannelPo> list=channelDao.queryChannelPoB();
		
		for(ChannelPo po:list) {
			ChannelVo vo=new ChannelVo();
			vo.setCode(po.getCode());
			vo.setId(po.getId());
			vo.setIsUnited(po.getIsUnited());
			vo.setMemberLvId(po.getMemberLvId());
			vo.setName(po.getName());
			vo.setSubname(po.getName());
			listVo.add(vo);
		}
		
		return listVo;
	}

	/**
	 * Applies the same mapping as getAllChannelB to the channels from queryChannelPoC.
	 */
	@Override
	public List<ChannelVo> getAllChannelC() {
		loggerHandler.executeInfo("getAllChannelC");
		
		List<ChannelVo> listVo=Lists.newArrayList();
		List<ChannelPo> list=channelDao.queryChannelPoC();
		
		for(ChannelPo po:list) {
			ChannelVo vo=new ChannelVo();
			vo.setCode(po.getCode());
			vo.setId(po.getId());
			vo.setIsUnited(po.getIsUnited());
			vo.setMemberLvId(po.getMemberLvId());
			vo.setName(po.getName());
			vo.setSubname(po.getName());
			listVo.add(vo);
		}
		
		return listVo;
	}

	/**
	 * Sets the new password on every login row of the member without checking the old one, evicts
	 * the cached account view, and returns the member id from the first row. It returns null for a
	 * null id, a blank password, or a member with no login rows.
	 */
	@Override
	public Long resetPassword(Long accountId, String newPassword) {
		JSONObject jSONObject = new JSONObject();
		jSONObject.put("accountId", accountId);
		loggerHandler.executeInfo(JSON.toJSONString(jSONObject, SerializerFeature.WriteMapNullValue));

		if (null == accountId) {
			return null;
		}

		if (StringUtils.isBlank(newPassword)) {
			return null;
		}

		List<PamMembersPo> listPos = pamMembersDao.queryPamMembersForMemberId(accountId);
		if (CollectionUtils.isEmpty(listPos)) {
			return null;
		}

		for (PamMembersPo pamMembersPo : listPos) {

			pamMembersPo.setPassword(DigestUtils.md5Hex(newPassword));
			pamMembersDao.save(pamMembersPo);

		}
		accountRedisDao.delete(ACCOUNT_REDIS + accountId.toString());
		return listPos.get(0).getMemberId();
	}

	/**
	 * Builds the account view in three steps: login rows from MySQL, then the account part from
	 * Redis or rebuilt from those rows, then the CRM profile from Redis or MemberApiService. It
	 * returns null when the member has no login rows, even if a cached view exists.
	 */
	public AccountOutVo getAccountOutVo(Long accountId) {

		JSONObject jSONObject = new JSONObject();
		jSONObject.put("accountId", accountId);
		loggerHandler.executeInfo(JSON.toJSONString(jSONObject, SerializerFeature.WriteMapNullValue));

		List<AccountSubOutVo> accounts = Lists.newArrayList();
		List<PamMembersPo> list = pamMembersDao.queryPamMembersForMemberId(accountId);
		if (CollectionUtils.isEmpty(list)) {
			return null;
		}

		// 获取redis数据
		AccountOutVo accountOutVo = null;

		// A cache hit is used as is, so accounts added after caching stay hidden until
		// account_<id> is deleted, as the password methods do.
		String accountStr = accountRedisDao.get(ACCOUNT_REDIS + accountId.toString());
		if (null != accountStr) {
			accountOutVo = JSON.parseObject(accountStr, AccountOutVo.class);
		} else {
			accountOutVo = new AccountOutVo();
			accountOutVo.setAccountId(list.get(0).getMemberId());
			for (PamMembersPo pamMembersPo : list) {

				AccountSubOutVo accountSubOutVo = new AccountSubOutVo();
				accountSubOutVo.setChannelCode(pamMembersPo.getChannelCode());
				accountSubOutVo.setId(pamMembersPo.getId());
				accountSubOutVo.setLoginAccount(pamMembersPo.getLoginAccount());
				accountSubOutVo.setLoginType(pamMembersPo.getLoginType());
				accounts.add(accountSubOutVo);
			}

			accountOutVo.setAccounts(accounts);

			String accountOutVoStr = JSON.toJSONString(accountOutVo, SerializerFeature.WriteMapNullValue);

			// The view is cached for 30 days, and WriteMapNullValue keeps null fields in the
			// stored JSON.
			accountRedisDao.put(ACCOUNT_REDIS + accountId.toString(), accountOutVoStr, 30, TimeUnit.DAYS);
		}

		MemberVo member = null;
		String str = memberRedisDao.get(MEMBER_REDIS + accountId.toString());
		if (str != null) {
			member = JSON.parseObject(str, MemberVo.class);
		}

		if (member == null) {
			
			// The profile type comes from the channel of the first login row: a united channel
			// gives c, otherwise b. That channel code must still exist, since listChannel.get(0)
			// needs a row.
			String channelCode=list.get(0).getChannelCode();
			List<ChannelPo> listChannel = channelDao.queryChannelByCode(channelCode);

			String type = "b";
			if(listChannel.get(0).getIsUnited()) {
				type = "c";
			}
			member = memberApiService.findMemberByAccount(accountId, type);

			// A null profile is not cached, so the next call asks MemberApiService again.
			if (member != null) {
				String  memberStr = JSON.toJSONString(member, SerializerFeature.WriteMapNullValue);
				memberRedisDao.put(MEMBER_REDIS + accountId.toString(), memberStr, 30, TimeUnit.DAYS);
			}
		}
		accountOutVo.setMember(member);

		return accountOutVo;
	}

	/**
	 * Saves a new address for a member and channel and returns its generated id, or null when the
	 * channel code is unknown. A new default address first clears the flag on the member's other
	 * addresses in that channel, so at most one stays default.
	 */
	@Override
	public Long createMemberAddress(MemberAddressVo memberAddress) throws IllegalAccessException, InvocationTargetException {

		loggerHandler.executeInfo(JSON.toJSONString(memberAddress, SerializerFeature.WriteMapNullValue));

		List<ChannelPo> listChannel = channelDao.queryChannelByCode(memberAddress.getChannelCode());
		if (CollectionUtils.isEmpty(listChannel)) {
			return null;
		}

		String key = ADDRESS_REDIS + memberAddress.getMemberId().toString() + "_" + memberAddress.getChannelCode();
		MemberAddrsPo po = new MemberAddrsPo();
		// Spring's copyProperties copies every matching property from the VO, including nulls, and
		// a null default flag is then treated as false.
		BeanUtils.copyProperties(memberAddress, po);
		if(po.getDefAddr()==null) {
			po.setDefAddr(false);
		}
		
		if(po.getDefAddr()) {
			List<MemberAddrsPo> list=memberAddrsDao.queryMemberAddrsByMemberIdAndChannelCode(memberAddress.getMemberId(), memberAddress.getChannelCode());
			for(MemberAddrsPo memberAddrsPo:list) {
				memberAddrsPo.setDefAddr(false);
				memberAddrsDao.saveAndFlush(memberAddrsPo);
			}
		}

		memberAddrsDao.save(po);

		// Drops the cached list for this member and channel so selectMemberAddress reloads it with
		// the new row.
		memberAddressRedisDao.delete(key);

		return po.getAddrId();
	}

	/**
	 * Updates an existing address. It returns false when the channel is unknown, the address id is
	 * not found, or the address belongs to another member.
	 */
	@Override
	public Boolean modifyMemberAddress(MemberAddressVo memberAddress) throws IllegalAccessException, InvocationTargetException {
		loggerHandler.executeInfo(JSON.toJSONString(memberAddress, SerializerFeature.WriteMapNullValue));

		List<ChannelPo> listChannel = channelDao.queryChannelByCode(memberAddress.getChannelCode());
		if (CollectionUtils.isEmpty(listChannel)) {
			return Boolean.FALSE;
		}

		String key = ADDRESS_REDIS + memberAddress.getMemberId().toString() + "_" + memberAddress.getChannelCode();
		MemberAddrsPo po = memberAddrsDao.findOne(memberAddress.getAddrId());
		if (null == po || !memberAddress.getMemberId().equals(po.getMemberId())) {
			return Boolean.FALSE;
		}

		// A null default flag in the request keeps the stored flag while copying the other fields.
		// True clears the default on the member's other addresses in this channel. False is copied
		// as given, leaving the channel without a default if this address was it.
		if(memberAddress.getDefAddr()==null) {
			Boolean defAddr=po.getDefAddr();
			BeanUtils.copyProperties(memberAddress, po);
			po.setDefAddr(defAddr);
		}else {
			if(memberAddress.getDefAddr()) {
				// 找出所有的地址，先置为fasle，避免创建多个默认地址
				List<MemberAddrsPo> list=memberAddrsDao.queryMemberAddrsByMemberIdAndChannelCode(memberAddress.getMemberId(), memberAddress.getChannelCode());
				for(MemberAddrsPo memberAddrsPo:list) {
					memberAddrsPo.setDefAddr(false);
					memberAddrsDao.saveAndFlush(memberAddrsPo);
				}
				BeanUtils.copyProperties(memberAddress, po);
			}else {
				BeanUtils.copyProperties(memberAddress, po);
			}
		}
		
		memberAddrsDao.saveAndFlush(po);

		memberAddressRedisDao.delete(key);
		return Boolean.TRUE;
	}

	/**
	 * Deletes an address only when it belongs to the given member. The cache key is completed with
	 * the channel code stored on the deleted row, since the caller passes none.
	 */
	@Override
	public Boolean deleteMemberAddress(Long memberId, Long addrId) {
		
		JSONObject jSONObject = new JSONObject();
		jSONObject.put("addrId", addrId);
		jSONObject.put("memberId", memberId);
		loggerHandler.executeInfo(JSON.toJSONString(jSONObject, SerializerFeature.WriteMapNullValue));

		String key = ADDRESS_REDIS + memberId.toString() + "_";
		MemberAddrsPo memberAddrs = memberAddrsDao.findOne(addrId);
		if (memberAddrs == null) {
			return Boolean.FALSE;
		}
		if (memberAddrs.getMemberId().equals(memberId)) {
			memberAddrsDao.delete(memberAddrs);
			key = key + memberAddrs.getChannelCode();
			memberAddressRedisDao.delete(key);
			return Boolean.TRUE;
		}
		return Boolean.FALSE;
	}

	/**
	 * Returns the member's addresses for a channel, from Redis when cached or else from MySQL,
	 * which are then cached for 30 days. It returns null when the channel code is unknown.
	 */
	@Override
	public List<MemberAddressVo> selectMemberAddress(String channelCode, Long memberId)
			throws IllegalAccessException, InvocationTargetException {
		
		JSONObject jSONObject = new JSONObject();
		jSONObject.put("channelCode", channelCode);
		jSONObject.put("memberId", memberId);
		loggerHandler.executeInfo(JSON.toJSONString(jSONObject, SerializerFeature.WriteMapNullValue));

		List<ChannelPo> listChannel = channelDao.queryChannelByCode(channelCode);
		if (CollectionUtils.isEmpty(listChannel)) {
			return null;
		}
		
		String key = ADDRESS_REDIS + memberId.toString() + "_" + channelCode;
		String str = memberAddressRedisDao.get(key);
		// Only a blank cache value falls through to MySQL. A member with no addresses is cached as
		// [] and is then served from the cache as an empty list.
		if (StringUtils.isNotBlank(str)) {
			return new ArrayList<>(JSONArray.parseArray(str, MemberAddressVo.class));
		}
		
		List<MemberAddrsPo> list = memberAddrsDao.queryMemberAddrsByMemberIdAndChannelCode(memberId, channelCode);

		List<MemberAddressVo> listVO = new ArrayList<>();
		for (MemberAddrsPo po : list) {

			MemberAddressVo vo = new MemberAddressVo();
			BeanUtils.copyProperties(po, vo);
			listVO.add(vo);
		}

		String memberAddrStr = JSON.toJSONString(listVO, SerializerFeature.WriteMapNullValue);
		memberAddressRedisDao.put(key, memberAddrStr, 30, TimeUnit.DAYS);

		return listVO;
	}

	/**
	 * Registers a member and its login rows with the same checks and rollback as createMember. It
	 * sends no message and checks only that the channel code exists, ignoring its united flag.
	 */
	@Override
	public Long createCrmMember(AccountInVo vo) {
		loggerHandler.executeInfo(JSON.toJSONString(vo, PASSWORD_EXCLUDE_FILTER, SerializerFeature.WriteMapNullValue));

		String aaa = accountRedisDao.get("aaa");
		System.out.println(aaa);

		if (StringUtils.isBlank(vo.getEmail()) && StringUtils.isBlank(vo.getMobile())
				&& StringUtils.isBlank(vo.getLoginName())) {
			return null;
		}

		if (StringUtils.isBlank(vo.getPassword())) {
			return null;
		}

		if (StringUtils.isBlank(vo.getChannelCode())) {
			return null;
		}

		// 判断渠道
		List<ChannelPo> listChannel = channelDao.queryChannelByCode(vo.getChannelCode());
		if (CollectionUtils.isEmpty(listChannel)) {
			return null;
		}

		MembersPo membersPo = new MembersPo();
		try {

			if (StringUtils.isNotBlank(vo.getEmail())) {
				List<PamMembersPo> list = pamMembersDao.queryPamMembersByloginAccount(vo.getEmail());
				if (!CollectionUtils.isEmpty(list)) {
					return null;
				}
				membersPo.setEmail(vo.getEmail());
			}

			if (StringUtils.isNotBlank(vo.getMobile())) {
				List<PamMembersPo> list = pamMembersDao.queryPamMembersByloginAccount(vo.getMobile());
				if (!CollectionUtils.isEmpty(list)) {
					return null;
				}
				membersPo.setMobile(vo.getMobile());
			}

			if (StringUtils.isNotBlank(vo.getLoginName())) {
				List<PamMembersPo> list = pamMembersDao.queryPamMembersByloginAccount(vo.getLoginName());
				if (!CollectionUtils.isEmpty(list)) {
					return null;
				}
				membersPo.setName(vo.getLoginName());
			}

			memberDao.save(membersPo);

			// 保存mysql数据
			if (StringUtils.isNotBlank(vo.getEmail())) {
				PamMembersPo pamMembersPo = new PamMembersPo();
				pamMembersPo.setChannelCode(vo.getChannelCode());
				pamMembersPo.setLoginAccount(vo.getEmail());
				pamMembersPo.setLoginType("email");
				pamMembersPo.setMemberId(membersPo.getMemberId());
				pamMembersPo.setPassword(DigestUtils.md5Hex(vo.getPassword()));
				pamMembersDao.save(pamMembersPo);
			}
			if (StringUtils.isNotBlank(vo.getMobile())) {
				PamMembersPo pamMembersPo = new PamMembersPo();
				pamMembersPo.setChannelCode(vo.getChannelCode());
				pamMembersPo.setLoginAccount(vo.getMobile());
				pamMembersPo.setLoginType("mobile");
				pamMembersPo.setMemberId(membersPo.getMemberId());
				pamMembersPo.setPassword(DigestUtils.md5Hex(vo.getPassword()));
				pamMembersDao.save(pamMembersPo);
			}
			if (StringUtils.isNotBlank(vo.getLoginName())) {
				PamMembersPo pamMembersPo = new PamMembersPo();
				pamMembersPo.setChannelCode(vo.getChannelCode());
				pamMembersPo.setLoginAccount(vo.getLoginName());
				pamMembersPo.setLoginType("loginname");
				pamMembersPo.setMemberId(membersPo.getMemberId());
				pamMembersPo.setPassword(DigestUtils.md5Hex(vo.getPassword()));
				pamMembersDao.save(pamMembersPo);
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			return null;
		}

		return membersPo.getMemberId();
	}

	/**
	 * Maps every invoice row of the account to an InvoiceVo, without logging or caching.
	 */
	@Override
	public List<InvoiceVo> selectInvoiceByAccountId(Long accountId) {
		List<InvoicePo> list=invoiceDao.queryInvoicePo(accountId);
		
		List<InvoiceVo> listVo=new ArrayList<>();
		for(InvoicePo po:list) {
			InvoiceVo vo=new InvoiceVo();
			vo.setAccountId(po.getAccountId());
			vo.setId(po.getId());
			vo.setCreateTime(po.getCreateTime());
			vo.setStatus(po.getStatus());
			vo.setTitle(po.getTitle());
			vo.setType(po.getType());
			listVo.add(vo);
		}
		
		return listVo;
	}

	/**
	 * Stores a new invoice title stamped with the current time and status true. Any exception from
	 * the save gives false instead of propagating.
	 */
	@Override
	public Boolean createInvoice(InvoiceVo vo) {
		
		if(vo.getAccountId()==null) {
			return Boolean.FALSE;
		}
		
		try {
			InvoicePo po=new InvoicePo();
			po.setAccountId(vo.getAccountId());
			po.setCreateTime(new Date());
			po.setType(vo.getType());
			po.setTitle(vo.getTitle());
			po.setStatus(Boolean.TRUE);
			
			invoiceDao.save(po);
		} catch (Exception e) {
			return Boolean.FALSE;
		}
		return Boolean.TRUE;
	}

	/**
	 * Overwrites account, type and title on the invoice with vo.getId(), resets status to true and
	 * keeps the original creation time. An unknown id makes findOne return null, and the resulting
	 * exception is caught and reported as false.
	 */
	@Override
	public Boolean modifyInvoice(InvoiceVo vo) {
		if(vo.getAccountId()==null) {
			return Boolean.FALSE;
		}
		
		try {
			InvoicePo po=invoiceDao.findOne(vo.getId());
			po.setAccountId(vo.getAccountId());
			po.setType(vo.getType());
			po.setTitle(vo.getTitle());
			po.setStatus(Boolean.TRUE);
			
			invoiceDao.save(po);
		} catch (Exception e) {
			return Boolean.FALSE;
		}
		return Boolean.TRUE;
	}

	/**
	 * Deletes the invoice by id and turns any exception from the delete into false.
	 */
	@Override
	public Boolean delInvoice(Long id) {
		try {
			invoiceDao.delete(id);
		} catch (Exception e) {
			return Boolean.FALSE;
		}
		return Boolean.TRUE;
	}
}
