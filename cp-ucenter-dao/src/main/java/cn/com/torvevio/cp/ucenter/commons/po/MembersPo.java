/*
 * JPA entity mapped to the members table that holds a member's name, email and mobile behind plain
 * getters and setters. It is serializable so instances can be passed or stored as bytes.
 */
package cn.com.torvevio.cp.ucenter.commons.po;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 会员
 */
@Entity
@Table(name = "members")
public class MembersPo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The database's identity column fills this key on insert, so it stays null on a new instance
	 * until the row is saved.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long memberId;

	private String name;

	private String email;

	private String mobile;

	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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
}
