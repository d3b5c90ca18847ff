/*
 * Serializable carrier for one CRM member's names, account id, channel code, contact details and
 * member type. Getters and setters copy values in and out with no checks, so any field stays null
 * until it is set.
 */
package cn.com.torvevio.cp.crm.vo.out;

import java.io.Serializable;

/**
 * CRM会员信息
 */
public class MemberVo implements Serializable {

	/**
	 * Fixed version id; objects serialized before a change to it fail to read back.
	 */
	private static final long serialVersionUID = 1L;

	private String name;

	private String uname;

	/**
	 * Boxed Long, so an unset account id reads as null, not 0.
	 */
	private Long accountId;

	private String channelCode;

	private String email;

	private String mobile;

	private String memberType;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public String getChannelCode() {
		return channelCode;
	}

	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}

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

	public String getMemberType() {
		return memberType;
	}

	public void setMemberType(String memberType) {
		this.memberType = memberType;
	}
}
