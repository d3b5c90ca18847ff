/*
 * Wraps one page of query results as a serializable grid response. The constructors copy the
 * current page number, record count and rows from a Page and its pageable, then derive the page
 * count by rounding up records divided by page size. The second constructor also stores two
 * free-form payloads; the rest is plain getters and setters.
 */
package cn.com.torvevio.cp.common.web.pagination;

import cn.com.torvevio.cp.common.pagination.Page;

import java.io.Serializable;
import java.util.List;

public class DataTablesView<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 当前页
     */
    private Integer page;

    /**
     * 总页数
     */
    private Integer total;

    /**
     * 总数
     */
    private Long records;

    /**
     * 分页数据
     */
    private List<T> rows;

    /**
     * Defaults to false; neither constructor changes it, only the setter does.
     */
    private Boolean repeatitems = false;

    private Object userdata;

    private Object subgrid;


    /**
     * A null page leaves page, total, records and rows null. Otherwise page.getTotal() and the
     * pageable must be non-null and the page size nonzero, since the division below needs them.
     */
    public DataTablesView(Page<T> page) {
        if (null != page) {
            Long totalRecords = page.getTotal();
            this.setRecords(page.getTotal());
            this.setRows(page.getRows());
            int currentPage = page.getPageable().getPage();
            int showPageRecord = page.getPageable().getRows();
            this.setPage(currentPage);

            // Rounds up so a partial last page counts: 45 records at 10 per page gives 45 % 10 =
            // 5, so 4 + 1 = 5 pages, while 40 records gives exactly 4.
            int totalPage = totalRecords.intValue() % showPageRecord == 0 ? totalRecords.intValue() / showPageRecord
                    : totalRecords.intValue() / showPageRecord + 1;
            this.setTotal(totalPage);
        }
    }

    /**
     * Same derivation as the one-argument constructor, but userdata and subgrid are stored even
     * when page is null.
     */
    public DataTablesView(Page<T> page, Object userdata, Object subgrid) {
        if (null != page) {
            Long totalRecords = page.getTotal();
            this.setRecords(page.getTotal());
            this.setRows(page.getRows());
            int currentPage = page.getPageable().getPage();
            int showPageRecord = page.getPageable().getRows();
            this.setPage(currentPage);

            int totalPage = totalRecords.intValue() % showPageRecord == 0 ? totalRecords.intValue() / showPageRecord
                    : totalRecords.intValue() / showPageRecord + 1;
            this.setTotal(totalPage);
        }
        this.userdata = userdata;
        this.subgrid = subgrid;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public Long getRecords() {
        return records;
    }

    public void setRecords(Long records) {
        this.records = records;
    }

    public List<T> getRows() {
        return rows;
    }

    public void setRows(List<T> rows) {
        this.rows = rows;
    }

    public Boolean getRepeatitems() {
        return repeatitems;
    }

    public void setRepeatitems(Boolean repeatitems) {
        this.repeatitems = repeatitems;
    }

    public Object getUserdata() {
        return userdata;
    }

    public void setUserdata(Object userdata) {
        this.userdata = userdata;
    }

    public Object getSubgrid() {
        return subgrid;
    }

    public void setSubgrid(Object subgrid) {
        this.subgrid = subgrid;
    }
}
