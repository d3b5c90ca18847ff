/*
 * Holds the settings for reading one uploaded spreadsheet. It stores the file address, a parser
 * interface and function name, the sheet name, the file type, the first row to import and the last
 * column. It also holds a list of column groups, each a ValidColumnVo. getAllColumns joins the
 * columns of every group into one ordered list, so callers can walk all expected fields without
 * looking at the grouping.
 */
package cn.com.torvevio.cp.common.web.vo;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class ImportUtilVo implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * 请求的文件地址
     */
    private String importUrl;

    /**
     * 定义解析的接口
     */
    private String definedInterface;

    /**
     * 定义解析的实现方法
     */
    private String definedFunction;

    /**
     * 需导入的SHEET名称
     */
    private String sheetName;

    /**
     * 文件的类型
     */
    private String type;

    /**
     * 开始导入的行数
     */
    private Integer startImportRow;

    /**
     * 需导入的最后列
     */
    private String endImportCol;

    /**
     * 需要导入的字段内容
     */
    private List<ValidColumnVo> validColumn;

    public String getImportUrl() {
        return importUrl;
    }

    public String getDefinedInterface() {
        return definedInterface;
    }

    public String getDefinedFunction() {
        return definedFunction;
    }

    public String getSheetName() {
        return sheetName;
    }

    public String getType() {
        return type;
    }

    /**
     * Wrapper Integer, null until set; unboxing it unset throws NullPointerException.
     */
    public Integer getStartImportRow() {
        return startImportRow;
    }

    public String getEndImportCol() {
        return endImportCol;
    }

    public List<ValidColumnVo> getValidColumn() {
        return validColumn;
    }

    public void setImportUrl(String importUrl) {
        this.importUrl = importUrl;
    }

    public void setDefinedInterface(String definedInterface) {
        this.definedInterface = definedInterface;
    }

    public void setDefinedFunction(String definedFunction) {
        this.definedFunction = definedFunction;
    }

    public void setSheetName(String sheetName) {
        this.sheetName = sheetName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setStartImportRow(Integer startImportRow) {
        this.startImportRow = startImportRow;
    }

    public void setEndImportCol(String endImportCol) {
        this.endImportCol = endImportCol;
    }

    public void setValidColumn(List<ValidColumnVo> validColumn) {
        this.validColumn = validColumn;
    }

    /**
     * Builds a new list on each call, so changing the result leaves the groups untouched. The
     * groups are read in list order and their columns are appended as they come: groups [a, b] and
     * [c] give [a, b, c]. The same ColumnsVo in two groups appears twice. A null or empty group
     * list gives an empty list. Every group must hold a non-null columns list, since addAll on
     * null throws NullPointerException.
     */
    public LinkedList<ColumnsVo> getAllColumns() {
        LinkedList<ColumnsVo> tempList = new LinkedList<>();
        if (CollectionUtils.isNotEmpty(this.getValidColumn())) {
            for (ValidColumnVo validColumnVo : this.getValidColumn()) {
                tempList.addAll(validColumnVo.getColumns());
            }
        }
        return tempList;
    }
}
