/*
 * Configures how one field is written out on export. Besides the stored settings,
 * parseValueFormatMap turns the valueFormat string into a key-to-value lookup, building a new map
 * on each call.
 */
package cn.com.torvevio.cp.common.web.vo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

public class ExportColumnVo implements Serializable {

    private String fieldName;

    private Boolean isFill;

    private String dateFormat;

    private String valueFormat;

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public Boolean getIsFill() {
        return isFill;
    }

    public void setIsFill(Boolean isFill) {
        this.isFill = isFill;
    }

    public String getValueFormat() {
        return valueFormat;
    }

    public void setValueFormat(String valueFormat) {
        this.valueFormat = valueFormat;
    }

    /**
     * 将 valueFormat（形如 key1:value1,key2:value2）解析为键值映射，键为空的项忽略
     *
     * @return 键值映射
     */
    public Map<String, String> parseValueFormatMap() {
        // Blank or null valueFormat falls through to this map, so callers get an empty map, never
        // null.
        Map<String, String> tempMap = new HashMap<String, String>();
        if (StringUtils.isNotBlank(this.valueFormat)) {
            // Commons Lang split drops empty tokens, so "a:1,,b:2" gives two pairs, not three.
            String[] kvArrays = StringUtils.split(this.valueFormat, ",");
            if (ArrayUtils.isNotEmpty(kvArrays)) {
                for (String kvArray : kvArrays) {
                    // Empty pieces are dropped here too, so "a:" yields only ["a"].
                    String[] kvs = StringUtils.split(kvArray, ":");
                    // Only exact key:value pairs pass: "a:" has one piece and "a:1:2" has three,
                    // so both are skipped.
                    if (ArrayUtils.isNotEmpty(kvs) && kvs.length == 2) {
                        String key = kvs[0];
                        // Only a whitespace value such as "a: " gets here blank; it is stored as
                        // "".
                        String value = StringUtils.defaultIfBlank(kvs[1], "");
                        // Keys are not trimmed, so " a" and "a" are separate keys; an all-space
                        // key is skipped.
                        if (StringUtils.isBlank(key)) {
                            continue;
                        }
                        // A repeated key overwrites the earlier one, so "a:1,a:2" maps a to 2.
                        tempMap.put(key, value);
                    }
                }
            }
        }

        return tempMap;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }
}
