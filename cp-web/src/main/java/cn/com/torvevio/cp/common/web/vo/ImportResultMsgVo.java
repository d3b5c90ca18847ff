/*
 * Wraps one imported row with its validation errors: a running error count and a list of per-field
 * details. Setting an ImportResultVo folds its count and details into those held here, so
 * ImportResultMsgDescSort can rank rows by how many errors they carry.
 */
package cn.com.torvevio.cp.common.web.vo;

import cn.com.torvevio.cp.common.utils.CpCollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 导入校验结果详情包装vo
 *
 */
public class ImportResultMsgVo<T> implements Serializable {

    private List<ImportResultMsgDetailVo> detailVo = new ArrayList<>();

    private ImportResultVo resultVo;

    private T rowData;

    /**
     * setErroCount overwrites this total, so calling it after setResultVo drops the count that
     * method added.
     */
    private int erroCount;

    public List<ImportResultMsgDetailVo> getDetailVo() {
        return detailVo;
    }

    public void setDetailVo(List<ImportResultMsgDetailVo> detailVo) {
        this.detailVo = detailVo;
    }

    public ImportResultVo getResultVo() {
        return resultVo;
    }

    /**
     * Adds resultVo's error count and details once, when it is set.
     */
    public void setResultVo(ImportResultVo resultVo) {
        this.resultVo = resultVo;
        if (resultVo != null) {
            int definedErroCount = resultVo.getErroCount();
            // Adds rather than assigns: a count of 1 already here plus a result count of 2 gives
            // 3.
            this.erroCount += definedErroCount;

            List<ImportResultMsgDetailVo> detailVos = resultVo.getResultMsgDetailVos();
            if (CpCollectionUtils.isNotEmpty(detailVos)) {
                this.getDetailVo().addAll(detailVos);
            }
        }
    }

    public T getRowData() {
        return rowData;
    }

    public void setRowData(T rowData) {
        this.rowData = rowData;
    }

    public int getErroCount() {
        return erroCount;
    }

    public void setErroCount(int erroCount) {
        this.erroCount = erroCount;
    }
}
