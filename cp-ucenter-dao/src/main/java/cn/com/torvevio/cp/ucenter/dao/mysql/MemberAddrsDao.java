/*
 * Member address repository with two name-derived finders.
 */
package cn.com.torvevio.cp.ucenter.dao.mysql;

import cn.com.torvevio.cp.ucenter.commons.mysql.CommonRepository;
import cn.com.torvevio.cp.ucenter.commons.po.MemberAddrsPo;

import java.util.List;

public interface MemberAddrsDao extends
		CommonRepository<MemberAddrsPo, Long> {

	/**
	 * Requires both memberId and channelCode to match, bound in parameter order.
	 */
	List<MemberAddrsPo> queryMemberAddrsByMemberIdAndChannelCode(Long memberId,String channelCode);
	
	List<MemberAddrsPo> queryMemberAddrsByMemberId(Long memberId);
}
