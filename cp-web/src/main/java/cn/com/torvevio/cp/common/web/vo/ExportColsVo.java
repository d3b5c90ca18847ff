package cn.com.torvevio.cp.common.web.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 导出表头视图对象
 * <p>
 * <b>使用说明：</b>用于描述导出数据时表头信息的视图对象。
 * </p>
 */
public class ExportColsVo implements Serializable {
    /**
     * 表头内容
     */
    private List<ExportHeaderVo> cols;

    /**
     * 获取表头内容
     *
     * @return 表头内容
     */
    public List<ExportHeaderVo> getCols() {
        // Returns the stored list itself, not a copy, and may be null if it was never set.
        return cols;
    }

    /**
     * 设置表头内容
     *
     * @param cols 表头内容
     */
    public void setCols(List<ExportHeaderVo> cols) {
        this.cols = cols;
    }

}
