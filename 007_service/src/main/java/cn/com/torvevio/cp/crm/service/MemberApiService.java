package cn.com.torvevio.cp.crm.service;

import cn.com.torvevio.cp.crm.vo.out.MemberVo;

/**
 * Lookup of member data by tenant and account.
 */
public interface MemberApiService {

	/**
	 * Account lookup is scoped to the given tenant.
	 */
	public MemberVo findMemberByAccount(Long tenantId,String account);
	
	
}
