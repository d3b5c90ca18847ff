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
	 * The kept member with this accountId and memberType; null when none.
	 */
	@Override
	public MemberVo findMemberByAccount(Long accountId, String memberType) {
		for (MemberVo memberVo : members) {
			if (accountId != null && accountId.equals(memberVo.getAccountId()) && memberType != null
					&& memberType.equals(memberVo.getMemberType())) {
				return memberVo;
			}
		}
		return null;
	}
}
