/*
 * Serializable carrier for one merchant's supported payment method: a merchant ID, a payment type
 * code with a sub-type code, a creation time, and display names for both codes. It has no logic,
 * and every field stays null until its setter is called.
 */
package cn.com.torvevio.cp.pay.common.domain;

import java.io.Serializable;
import java.util.Date;

public class AppPayTypeVO implements Serializable {
	private Integer id;
	/**
	 * 商户ID
	 */
	private String appTradeId;
	/**
	 * 支付类型
	 */
	private Integer payType;
	/**
	 * 子支付类型
	 */
	private Integer subPayType;
	/**
	 * 创建时间
	 */
	private Date createTime;

	/**
	 * Display name for payType; nothing in this class keeps it in step with the payType code.
	 */
	private String payTypeName;

	/**
	 * Display name for subPayType, set separately from the code itself.
	 */
	private String subPayTypeName;

	public String getSubPayTypeName() {
		return subPayTypeName;
	}

	public void setSubPayTypeName(String subPayTypeName) {
		this.subPayTypeName = subPayTypeName;
	}

	public String getPayTypeName() {
		return payTypeName;
	}

	public void setPayTypeName(String payTypeName) {
		this.payTypeName = payTypeName;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getAppTradeId() {
		return appTradeId;
	}

	public void setAppTradeId(String appTradeId) {
		this.appTradeId = appTradeId;
	}

	public Integer getPayType() {
		return payType;
	}

	public void setPayType(Integer payType) {
		this.payType = payType;
	}

	public Integer getSubPayType() {
		return subPayType;
	}

	public void setSubPayType(Integer subPayType) {
		this.subPayType = subPayType;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

}
