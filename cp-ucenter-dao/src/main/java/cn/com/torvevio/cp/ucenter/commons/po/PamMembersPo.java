/*
 * JPA entity for the pam_members table, where each row is one login account: the account string,
 * its login type, a password, a channel code and a creation time, tied to a member by id. Nothing
 * here marks memberId unique, so several rows may point at one member.
 */
package cn.com.torvevio.cp.ucenter.commons.po;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 会员登录账号
 */
@Entity
@Table(name = "pam_members")
public class PamMembersPo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The database's identity column fills this on insert; it is null before the row is saved.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	/**
	 * A plain Long column, not a mapped relation, so loading this entity never loads the member
	 * row.
	 */
	private Long memberId;

	private String loginAccount;

	private String loginType;

	private String password;

	private String channelCode;

	/**
	 * Kept as a Long rather than a date type, so this class does no time conversion.
	 */
	private Long createtime;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public String getLoginAccount() {
		return loginAccount;
	}

	public void setLoginAccount(String loginAccount) {
		this.loginAccount = loginAccount;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getChannelCode() {
		return channelCode;
	}

	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}

	public Long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Long createtime) {
		this.createtime = createtime;
	}
}
