/*
 * Serializable output record for one login sub-account of a member: id, channel code, login
 * account, login type and password, all plain values with no checks.
 */
package cn.com.torvevio.cp.ucenter.vo.out;

import java.io.Serializable;

/**
 * 会员登录子账号
 */
public class AccountSubOutVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;

	private String channelCode;

	private String loginAccount;

	/**
	 * A free-form String; this class enforces no set of allowed types.
	 */
	private String loginType;

	/**
	 * Returned exactly as set; this class does no masking.
	 */
	private String password;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getChannelCode() {
		return channelCode;
	}

	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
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
}
