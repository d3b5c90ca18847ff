package cn.com.torvevio.cp.example.domain;

import cn.com.torvevio.cp.common.pagination.Page;

/**
 * 商品分页查询: 分页参数与查询条件(name)
 */
public class GoodsPage extends Page<Goods> {

	private static final long serialVersionUID = 1L;

	/**
	 * The list query's filter, matched as like '%name%'.
	 */
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
