package cn.com.torvevio.cp.common.web.vo;

import java.io.Serializable;

/**
 * 导出业务方法参数视图对象
 * <p>
 * <b>使用说明：</b>name 为参数名, clazz 为参数类型(integer, long, string, list, httpServletRequest 等), value 为参数值。
 * </p>
 */
public class ExportArgsVo implements Serializable {

    /**
     * Fixed serialVersionUID: changing it stops previously serialized instances from
     * deserializing.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 参数名
     */
    private String name;

    /**
     * 参数类型
     */
    private String clazz;

    /**
     * 参数值
     */
    private Object value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClazz() {
        return clazz;
    }

    public void setClazz(String clazz) {
        this.clazz = clazz;
    }

    public Object getValue() {
        return value;
    }

    /**
     * value is stored as given; nothing here checks it against clazz.
     */
    public void setValue(Object value) {
        this.value = value;
    }
}
