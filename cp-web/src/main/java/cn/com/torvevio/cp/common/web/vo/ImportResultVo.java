package cn.com.torvevio.cp.common.web.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 导入业务方法的处理结果
 */
public class ImportResultVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * GoodsImportService returns FAILURE for a duplicate code and SUCCESS after inserting.
     */
    public static enum Status {
        SUCCESS, FAILURE, SKIP
    }

    private Status status;

    private String reason;

    /**
     * Defaults to 0; ImportResultMsgVo.setResultVo adds this value to its own count.
     */
    private int erroCount;

    /**
     * Starts empty, not null; ImportResultMsgVo.setResultVo copies these only when the list is
     * non-empty.
     */
    private List<ImportResultMsgDetailVo> resultMsgDetailVos = new ArrayList<>();

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getErroCount() {
        return erroCount;
    }

    public void setErroCount(int erroCount) {
        this.erroCount = erroCount;
    }

    public List<ImportResultMsgDetailVo> getResultMsgDetailVos() {
        return resultMsgDetailVos;
    }

    public void setResultMsgDetailVos(List<ImportResultMsgDetailVo> resultMsgDetailVos) {
        this.resultMsgDetailVos = resultMsgDetailVos;
    }
}
