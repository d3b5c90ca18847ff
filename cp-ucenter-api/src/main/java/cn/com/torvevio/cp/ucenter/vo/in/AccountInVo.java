/*
 * Input holder for a member account: email, mobile, login name, password and channel code, each
 * set and read as given with no checks.
 */
package cn.com.torvevio.cp.ucenter.vo.in;

import java.io.Serializable;

/**
 * 会员账号入参
 */
public class AccountInVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String email;

	private String mobile;

	private String loginName;

	/**
	 * Stored as the caller passes it; nothing in this class hashes or hides it.
	 */
	private String password;

	private String channelCode;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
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
}
