/*
 * Pairs the paging parameters with the result of one paged query: the rows returned, a flag asking
 * for a row count, and the counted total.
 */
package cn.com.torvevio.cp.common.pagination;

import java.io.Serializable;
import java.util.List;

/**
 * 分页对象: PageableHelper 根据 isCount 统计总数并写入 total
 */
public class Page<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private Pageable pageable;

	private Boolean isCount;

	/**
	 * Starts at 0, so a page whose count never ran reports zero rather than null.
	 */
	private Long total = 0L;

	private List<T> rows;

	public Page() {
		// Delegates so that a default page asks for page 1 with 10 rows and pageable is not null
		// until it is replaced.
		this(new Pageable());
	}

	public Page(Pageable pageable) {
		this.pageable = pageable;
	}

	public Pageable getPageable() {
		return pageable;
	}

	public void setPageable(Pageable pageable) {
		this.pageable = pageable;
	}

	public Boolean getIsCount() {
		return isCount;
	}

	public void setIsCount(Boolean isCount) {
		this.isCount = isCount;
	}

	public Long getTotal() {
		return total;
	}

	public void setTotal(Long total) {
		this.total = total;
	}

	public List<T> getRows() {
		return rows;
	}

	public void setRows(List<T> rows) {
		this.rows = rows;
	}
}
