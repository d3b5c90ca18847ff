/*
 * Holds the two import-mode strings, "once" for a single sheet and "all" for many sheets, and an
 * enum of the messages shown for required or erroneous import data.
 */
package cn.com.torvevio.cp.common.web.constants;

/**
 * Excel 操作使用的基本的变量
 */
public class ExcelConstants {
	/**
	 * excel导入字符串
	 */
	public static final String IMPORT_ONCE = "once"; // 单表导入

	public static final String IMPORT_ALL = "all"; // 多表导入

	public static enum ImportConstans {
		REQUIRED_ERROR("必填"), ERRER("数据有误,请检查");

		private String msg;

		ImportConstans(String msg) {
			this.msg = msg;
		}

		public String getMsg() {
			return msg;
		}
	}
}
