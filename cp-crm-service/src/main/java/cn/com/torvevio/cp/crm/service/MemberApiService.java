package cn.com.torvevio.cp.crm.service;

import cn.com.torvevio.cp.crm.vo.out.MemberVo;

/**
 * Lookup of member data by account id and member type.
 */
public interface MemberApiService {

	/**
	 * The member type is "b" or "c", as the user centre derives it from the account's channel.
	 */
	public MemberVo findMemberByAccount(Long accountId,String memberType);
	
	
}
