package cn.com.torvevio.cp.common.web.vo;

import java.io.Serializable;

/**
 * 导出表头项视图对象
 * <p>
 * <b>使用说明：</b>用于导出数据时，定义导出表头项的信息的视图对象。
 * </p>
 */
public class ExportHeaderVo implements Serializable {
    /**
     * 表头的标题
     */
    private String title;
    /**
     * 跨行
     */
    private Integer rowspanCount;
    /**
     * 跨列
     */
    private Integer colspanCount;

    /**
     * 获取表头标题
     *
     * @return 表头标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * 设置表头标题
     *
     * @param title 表头标题
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 获取跨行
     *
     * @return 跨行
     */
    public Integer getRowspanCount() {
        // The span counts are Integer objects and may be null; nothing here checks for a positive
        // value.
        return rowspanCount;
    }

    /**
     * 设置跨行
     *
     * @param rowspanCount 跨行
     */
    public void setRowspanCount(Integer rowspanCount) {
        this.rowspanCount = rowspanCount;
    }

    /**
     * 获取跨列
     *
     * @return 跨列
     */
    public Integer getColspanCount() {
        // Like rowspanCount, this may be null and its range is not checked here.
        return colspanCount;
    }

    /**
     * 设置跨列
     *
     * @param colspanCount 跨列
     */
    public void setColspanCount(Integer colspanCount) {
        this.colspanCount = colspanCount;
    }

}
