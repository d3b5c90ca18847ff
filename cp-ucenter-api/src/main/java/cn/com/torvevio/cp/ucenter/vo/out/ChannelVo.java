/*
 * Serializable view of a source channel, with the same properties as ChannelPo plus subname.
 */
package cn.com.torvevio.cp.ucenter.vo.out;

import java.io.Serializable;

/**
 * 来源渠道
 */
public class ChannelVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;

	private String code;

	private String name;

	/**
	 * Has no counterpart in ChannelPo.
	 */
	private String subname;

	/**
	 * The accessors are getIsUnited and setIsUnited, so bean tools see this property as
	 * "isUnited", not "united".
	 */
	private Boolean isUnited;

	private Long memberLvId;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSubname() {
		return subname;
	}

	public void setSubname(String subname) {
		this.subname = subname;
	}

	public Boolean getIsUnited() {
		return isUnited;
	}

	public void setIsUnited(Boolean isUnited) {
		this.isUnited = isUnited;
	}

	public Long getMemberLvId() {
		return memberLvId;
	}

	public void setMemberLvId(Long memberLvId) {
		this.memberLvId = memberLvId;
	}
}
