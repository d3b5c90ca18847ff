/*
 * Spring Data repository for login-account records keyed by Long, where every finder is an
 * explicit JPQL query returning a list. Lookups go by login account, by member id, or by either
 * combined with channel code. Values are bound by position, so ?1 and ?2 follow parameter order. A
 * lookup with no match gives an empty list rather than null.
 */
package cn.com.torvevio.cp.ucenter.dao.mysql;

import cn.com.torvevio.cp.ucenter.commons.mysql.CommonRepository;
import cn.com.torvevio.cp.ucenter.commons.po.PamMembersPo;

import java.util.List;

import org.springframework.data.jpa.repository.Query;

/**
 * The lookup by login account alone ignores channel, so one account may return several rows; test
 * compares createtime against a fixed literal.
 */
public interface PamMembersDao extends
		CommonRepository<PamMembersPo, Long> {
	/**
	 * 通过登录账号获取登录账号信息
	 * @param loginAccount
	 * @return
	 */
	@Query(value = "from PamMembersPo  u where u.loginAccount = ?1  ")
	List<PamMembersPo> queryPamMembersByloginAccount(String loginAccount);
	
	/**
	 * 通过会员id获取登录账号
	 * @param memberId
	 * @return
	 */
	@Query(value = "from PamMembersPo  u where u.memberId = ?1 ")
	List<PamMembersPo> queryPamMembersForMemberId(Long memberId);
	
	/**
	 * 通过会员id获取账号信息和账号类型
	 * @param memberId
	 * @param channelCode
	 * @return
	 */
	@Query(value = "from PamMembersPo  u where u.memberId = ?1 and u.channelCode=?2")
	List<PamMembersPo> queryPamMembersFor(Long memberId,String channelCode);
	

	/**
	 * 通过第三方账号获取账号
	 * @param loginAccount
	 * @param channelCode
	 * @return
	 */
	@Query(value = "from PamMembersPo  u where u.loginAccount = ?1 and u.channelCode=?2 ")
	List<PamMembersPo> queryPamMembersByloginAccountAndchannelCode(String loginAccount,String channelCode);
	
	/**
	 * 测试大于
	 * @return
	 */
	@Query(value = "from PamMembersPo  u where u.createtime>1472367600")
	List<PamMembersPo> test();
}
