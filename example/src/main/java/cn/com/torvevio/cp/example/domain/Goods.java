package cn.com.torvevio.cp.example.domain;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 示例商品(表 goods)
 */
public class Goods {

	private Long id;

	private String code;

	private String name;

	/**
	 * Kept as BigDecimal so an imported price such as 12.5 stays exact.
	 */
	private BigDecimal price;

	/**
	 * The export in ExampleWebTest turns this into text with the valueFormat "1:上架,0:下架".
	 */
	private Integer status;

	private Date created;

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

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}
}
