/*
 * JPA entity for the channel table: id, code, name, a united flag and memberLvId.
 */
package cn.com.torvevio.cp.ucenter.commons.po;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 来源渠道
 */
@Entity
@Table(name = "channel")
public class ChannelPo implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private Long id;

	private String code;

	private String name;

	/**
	 * Boolean property named isUnited; its column name follows the persistence provider's naming
	 * rules.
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
