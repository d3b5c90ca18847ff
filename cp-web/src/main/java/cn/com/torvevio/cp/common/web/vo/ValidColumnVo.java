/*
 * Groups the ColumnsVo entries of an import template under an index and a class name. ImportUtilVo
 * keeps a list of these groups.
 */
package cn.com.torvevio.cp.common.web.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 导入模板Column视图
 */
public class ValidColumnVo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 索引
     */
    private Integer index;

    /**
     * class名
     */
    private String className;

    /**
     * 列内容
     */
    private List<ColumnsVo> columns;

    public Integer getIndex() {
        return index;
    }

    public String getClassName() {
        return className;
    }

    /**
     * Returns the stored list itself, which ImportUtilVo.getAllColumns appends whole, so it must
     * be set before that runs.
     */
    public List<ColumnsVo> getColumns() {
        return columns;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setColumns(List<ColumnsVo> columns) {
        this.columns = columns;
    }

}
