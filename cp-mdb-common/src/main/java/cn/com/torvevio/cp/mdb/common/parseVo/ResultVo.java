/*
 * Carries a result as a numeric code with its message, plus an optional status enum and a sub
 * message for exceptional cases. Each field is set on its own through setters, so nothing keeps
 * code, codeMsg and status in step after construction.
 */
package cn.com.torvevio.cp.mdb.common.parseVo;

import cn.com.torvevio.cp.mdb.common.ResultStatusEnum;

import java.io.Serializable;

/**
 * 公共JSON数据转换类
 *
 */
public class ResultVo implements Serializable {
    private static final long serialVersionUID = 1L;
    private int code;//情况说明代号
    private String codeMsg;//情况说明
    private ResultStatusEnum status;
    private String subMsg;//异常情况下sub_msg
    /**
     * Leaves status and subMsg null.
     */
    public ResultVo(int code,String code_msg){
        this.code = code;
        this.codeMsg = code_msg;
    }

    public ResultVo(){}

    /**
     * Copies the enum's statusCode and describe into code and codeMsg, so the three fields agree
     * at creation.
     */
    public ResultVo(ResultStatusEnum status){
        this.code = status.statusCode();
        this.codeMsg = status.describe();
        this.status = status;
    }

    public ResultStatusEnum getStatus() {
        return status;
    }

    public void setStatus(ResultStatusEnum status) {
        this.status = status;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getCodeMsg() {
        return codeMsg;
    }

    public void setCodeMsg(String codeMsg) {
        this.codeMsg = codeMsg;
    }

    public String getSubMsg() {
        return subMsg;
    }

    public void setSubMsg(String subMsg) {
        this.subMsg = subMsg;
    }
}
