/*
 * Member repository whose finders are derived from method names, each matching one column exactly.
 */
package cn.com.torvevio.cp.ucenter.dao.mysql;

import cn.com.torvevio.cp.ucenter.commons.mysql.CommonRepository;
import cn.com.torvevio.cp.ucenter.commons.po.MembersPo;

import java.util.List;

public interface MemberDao extends
		CommonRepository<MembersPo, Long> {
	
	List<MembersPo> queryMembersByName(String name);
	
	List<MembersPo> queryMembersByEmail(String email);
	
	List<MembersPo> queryMembersByMobile(String mobile);
	
	/**
	 * Single result: null when none, an exception when several match.
	 */
	MembersPo queryMembersByMemberId(Long memberId);

}
