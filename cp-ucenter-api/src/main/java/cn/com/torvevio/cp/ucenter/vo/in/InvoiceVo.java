/*
 * Serializable invoice data: id, owning account id, title, type, status flag and creation time,
 * copied in and out through plain accessors.
 */
package cn.com.torvevio.cp.ucenter.vo.in;

import java.io.Serializable;
import java.util.Date;

/**
 * 发票信息
 */
public class InvoiceVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;

	private Long accountId;

	private String title;

	private String type;

	/**
	 * Boxed Boolean, so the status can be true, false or unset.
	 */
	private Boolean status;

	private Date createTime;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Boolean getStatus() {
		return status;
	}

	public void setStatus(Boolean status) {
		this.status = status;
	}

	public Date getCreateTime() {
		return createTime;
	}

	/**
	 * Keeps the given Date object itself, so later changes to that object also change this value.
	 */
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
