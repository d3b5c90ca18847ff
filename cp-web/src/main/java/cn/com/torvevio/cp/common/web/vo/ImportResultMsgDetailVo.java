/*
 * Holds one field-level error, the name of a field and its error text, collected into the detail
 * list of ImportResultMsgVo.
 */
package cn.com.torvevio.cp.common.web.vo;

import java.io.Serializable;

public class ImportResultMsgDetailVo implements Serializable {
    private String fieldName;
    private String fieldErro;

    /**
     * This constructor leaves both fields null until the setters are called.
     */
    public ImportResultMsgDetailVo() {
    }

    public ImportResultMsgDetailVo(String fieldName, String fieldErro) {
        this.fieldName = fieldName;
        this.fieldErro = fieldErro;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldErro() {
        return fieldErro;
    }

    public void setFieldErro(String fieldErro) {
        this.fieldErro = fieldErro;
    }
}
