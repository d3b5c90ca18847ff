/*
 * Carries an account result back to callers: its id, a list of AccountSubOutVo entries and a
 * MemberVo, each read and written through plain getters and setters.
 */
package cn.com.torvevio.cp.ucenter.vo.out;

import cn.com.torvevio.cp.crm.vo.out.MemberVo;

import java.io.Serializable;
import java.util.List;

public class AccountOutVo implements Serializable {
    private Long accountId;
    private List<AccountSubOutVo> accounts;
    private MemberVo member;

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public List<AccountSubOutVo> getAccounts() {
        return accounts;
    }

    /**
     * Stores the list reference exactly as passed, so later changes by the caller show through
     * here, and null is accepted.
     */
    public void setAccounts(List<AccountSubOutVo> accounts) {
        this.accounts = accounts;
    }

    public MemberVo getMember() {
        return member;
    }

    public void setMember(MemberVo member) {
        this.member = member;
    }

}
