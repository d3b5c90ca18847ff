/*
 * Page number and page size, defaulting to page 1 with 10 rows; neither the constructor nor the
 * setters reject zero or negative values.
 */
package cn.com.torvevio.cp.common.pagination;

import java.io.Serializable;

/**
 * 分页参数: 页码从1开始, rows为每页条数
 */
public class Pageable implements Serializable {

	private static final long serialVersionUID = 1L;

	private int page = 1;

	private int rows = 10;

	public Pageable() {

	}

	public Pageable(int page, int rows) {
		this.page = page;
		this.rows = rows;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getRows() {
		return rows;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}
}
