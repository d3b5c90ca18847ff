/*
 * JPA entity for the member_addrs table, one address per row. Each row holds a database-generated
 * addrId, the owning member id, channel code, a default flag, contact name and phone, and
 * province, city, district and address text. MemberAddressVo has the same properties by name and
 * type.
 */
package cn.com.torvevio.cp.ucenter.commons.po;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 会员地址
 */
@Entity
@Table(name = "member_addrs")
public class MemberAddrsPo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * With IDENTITY the database assigns addrId on insert, so it stays null on a new entity until
	 * then.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long addrId;

	/**
	 * A plain Long column; no JPA relation links it to another entity here.
	 */
	private Long memberId;

	private String channelCode;

	/**
	 * Boxed Boolean, so the flag may be true, false or null.
	 */
	private Boolean defAddr;

	private String name;

	private String mobile;

	private String province;

	private String city;

	private String district;

	private String address;

	public Long getAddrId() {
		return addrId;
	}

	public void setAddrId(Long addrId) {
		this.addrId = addrId;
	}

	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public String getChannelCode() {
		return channelCode;
	}

	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}

	public Boolean getDefAddr() {
		return defAddr;
	}

	public void setDefAddr(Boolean defAddr) {
		this.defAddr = defAddr;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
