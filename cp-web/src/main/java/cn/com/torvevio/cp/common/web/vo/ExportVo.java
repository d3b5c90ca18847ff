package cn.com.torvevio.cp.common.web.vo;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * 导出URL视图对象
 * <p>
 * <b>使用说明：</b>用于描述导出URL信息的视图对象。
 * </p>
 */
public class ExportVo implements Serializable {
    /**
     * 导出URL的请求地址
     */
    private String exportBaseUrl;
    /**
     * Controller 的映射路径
     */
    private String exportController;
    /**
     * method 方法名
     */
    private String exportMethod;
    /**
     * 列表参数
     */
    private LinkedList<ExportArgsVo> args;

    /**
     * 获取导出URL的请求地址
     *
     * @return 导出URL的请求地址
     */
    public String getExportBaseUrl() {
        return exportBaseUrl;
    }

    /**
     * 设置导出URL的请求地址
     *
     * @param exportBaseUrl 导出URL的请求地址
     */
    public void setExportBaseUrl(String exportBaseUrl) {
        // Stored as given, with no joining or checking against the controller path or method name.
        this.exportBaseUrl = exportBaseUrl;
    }

    /**
     * 获取 Controller 的映射路径
     *
     * @return Controller 的映射路径
     */
    public String getExportController() {
        return exportController;
    }

    /**
     * 设置 Controller 的映射路径
     *
     * @param exportController Controller 的映射路径
     */
    public void setExportController(String exportController) {
        this.exportController = exportController;
    }

    /**
     * 获取 method 方法名
     *
     * @return method 方法名
     */
    public String getExportMethod() {
        return exportMethod;
    }

    /**
     * 设置 method 方法名
     *
     * @param exportMethod method 方法名
     */
    public void setExportMethod(String exportMethod) {
        this.exportMethod = exportMethod;
    }

    /**
     * 获取列表参数
     *
     * @return 列表参数
     */
    public LinkedList<ExportArgsVo> getArgs() {
        // Returns the same LinkedList instance that was set, so argument order and changes made by
        // callers carry through; it may be null.
        return args;
    }

    /**
     * 设置列表参数
     *
     * @param args 列表参数
     */
    public void setArgs(LinkedList<ExportArgsVo> args) {
        this.args = args;
    }

}
