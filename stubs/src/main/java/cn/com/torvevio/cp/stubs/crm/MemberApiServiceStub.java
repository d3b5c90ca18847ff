package cn.com.torvevio.cp.stubs.crm;

import cn.com.torvevio.cp.crm.service.MemberApiService;
import cn.com.torvevio.cp.crm.vo.out.MemberVo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the CRM's remote member service (bean memberApiService), which cannot be had here.
 * It listens on the user centre's member queue, keeps each MemberVo published there, and answers
 * lookups from what it kept.
 */
public class MemberApiServiceStub implements MemberApiService {

	private final List<MemberVo> members = new CopyOnWriteArrayList<MemberVo>();

	/**
	 * Called by the listener container for each MemberVo on the member queue.
	 */
	public void handleMessage(MemberVo memberVo) {
		members.add(memberVo);
	}

	/**
	 * The kept member whose accountId is tenantId and whose memberType is account; null when none.
	 */
	@Override
	public MemberVo findMemberByAccount(Long tenantId, String account) {
		for (MemberVo memberVo : members) {
			if (tenantId != null && tenantId.equals(memberVo.getAccountId()) && account != null
					&& account.equals(memberVo.getMemberType())) {
				return memberVo;
			}
		}
		return null;
	}
}
