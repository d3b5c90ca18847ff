/*
 * Member extension repository, queried by member and channel.
 */
package cn.com.torvevio.cp.ucenter.dao.mysql;

import cn.com.torvevio.cp.ucenter.commons.mysql.CommonRepository;
import cn.com.torvevio.cp.ucenter.commons.po.MemberExtPo;

import java.util.List;

public interface MemberExtDao extends
		CommonRepository<MemberExtPo, Long> {

	
	/**
	 * Returns one entity, so more than one matching row raises an exception.
	 */
	MemberExtPo queryMemberExtByMemberIdAndChannelCode(Long memberId,String channelCode);
	
	List<MemberExtPo> queryMemberExtByMemberId(Long memberId);
}
