/*
 * Describes one field of an import template: its name, its type, whether it is required or
 * transient, and a list of format strings. ValidColumnVo groups these, and
 * ImportUtilVo.getAllColumns flattens the groups into one list.
 */
package cn.com.torvevio.cp.common.web.vo;

import java.io.Serializable;
import java.util.List;

public class ColumnsVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fieldName;

    private String fieldType;

    /**
     * Wrapper Boolean, so it stays null until set; unboxing an unset value into a boolean throws
     * NullPointerException.
     */
    private Boolean isRequired;

    private List<String> format;

    private Boolean isTransient;

    public String getFieldType() {
        return fieldType;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it show here.
     */
    public List<String> getFormat() {
        return format;
    }

    public Boolean getIsTransient() {
        return isTransient;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public void setFormat(List<String> format) {
        this.format = format;
    }

    public void setIsTransient(Boolean isTransient) {
        this.isTransient = isTransient;
    }

    public String getFieldName() {
        return fieldName;
    }

    public Boolean getIsRequired() {
        return isRequired;
    }

    public void setIsRequired(Boolean isRequired) {
        this.isRequired = isRequired;
    }


}
