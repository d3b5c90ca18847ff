package cn.com.torvevio.cp.common.web.utils;

import cn.com.torvevio.cp.common.web.constants.ExcelConstants;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Each method writes one script tag that calls a function on the parent frame to report export or
 * import progress.
 */
public final class ExcelMessageWriteUtils {

  /**
   * 向response输出文件总级数的script
   * <p/>
   * 样例: <script language='javascript'>window.self.parent.showExportNumber('999')</script>
   *
   * @param response 输出控制对象
   * @param position 总级数
   * @throws Exception 异常对象
   */
  public static void writeRowPosition(HttpServletResponse response, int position) throws Exception {
    writeScript(response, "<script language='javascript'>window.self.parent.showExportNumber('" + position + "')</script>");
  }

  /**
   * 向response输出导出信息的完成script
   * <p/>
   * 样例: <script language='javascript'>window.self.parent.writeFinished('1234567890')</script>
   *
   * @param httpServletResponse 输出控制对象
   * @param timestamp 导出完成时必须传输时间戳
   * @throws Exception 异常对象
   */
  public static void writeFinished(HttpServletResponse httpServletResponse, long timestamp) throws Exception {
    // The timestamp is sent in whole seconds, e.g. 1234567890123 ms becomes '1234567890'.
    writeScript(httpServletResponse, "<script language='javascript'>window.self.parent.writeFinished('" + timestamp / 1000 + "')</script>");
  }

  /**
   * 调用前端获取导出EXCEL的script
   * <p/>
   * 样例: <script language='javascript'>window.self.parent.downCommonExcel('1234567890')</script>
   *
   * @param response 输出控制对象
   * @param excelMark 导出EXCEL的唯一标识
   * @throws Exception 异常对象
   */
  public static void callGetExcel(HttpServletResponse response, String excelMark) throws Exception {
    // The mark is escaped because it is placed inside a single-quoted JavaScript string.
    writeScript(response, "<script language='javascript'>window.self.parent.downCommonExcel('" + StringEscapeUtils.escapeJavaScript(excelMark) + "')</script>");
  }

  /**
   * 向response输出文件当前读到的级数的script
   * <p/>
   * 样例: <script language='javascript'>parent.writeRowPositionByImport('666')</script>
   *
   * @param response 输出控制对象
   * @param position 当前级数
   */
  public static void writeRowPositionByImport(HttpServletResponse response, int position) throws Exception {
    writeScript(response, "<script language='javascript'>parent.writeRowPositionByImport('" + position + "')</script>");
  }

  /**
   * 向response输出解析发生错误的script
   * <p/>
   * 样例: <script language='javascript'>parent.error(msg,rowCount,colCount)</script>
   *
   * @param response 输出控制对象
   * @param importConstans 常量对象
   * @param rowCount 错误的行
   * @param colCount 错误的列
   * @throws Exception 异常对象
   */
  public static void writeErrorScript(HttpServletResponse response, ExcelConstants.ImportConstans importConstans, String rowCount, String colCount)
      throws Exception {
    // Message, row and column are each escaped for the same single-quoted JavaScript string.
    writeScript(
        response,
        "<script language='javascript'>parent.error('" + StringEscapeUtils.escapeJavaScript(importConstans.getMsg()) + "','"
            + StringEscapeUtils.escapeJavaScript(rowCount) + "','" + StringEscapeUtils.escapeJavaScript(colCount) + "')</script>");
  }

  /**
   * 向response输出解析发生错误的script
   * <p/>
   * 样例: <script language='javascript'>parent.writeRowErro('"+msg+"','"+row+"')</script>
   *
   * @param response 输出控制对象
   * @param importConstans 常量对象
   * @param rowCount row行
   * @throws Exception 异常对象
   */
  public static void writeRowErroScript(HttpServletResponse response, ExcelConstants.ImportConstans importConstans, String rowCount) throws Exception {
    writeRowErroScript(response, importConstans.getMsg(), rowCount);
  }

  /**
   * 向response输出解析发生错误的script
   * <p/>
   * 样例: <script language='javascript'>parent.writeRowErro('"+msg+"','"+row+"')</script>
   *
   * @param response 输出控制对象
   * @param msg 错误信息
   * @param rowCount row行
   * @throws Exception 异常对象
   */
  public static void writeRowErroScript(HttpServletResponse response, String msg, String rowCount) throws Exception {
    writeScript(response, "<script language='javascript'>parent.writeRowErro('" + StringEscapeUtils.escapeJavaScript(msg) + "','"
        + StringEscapeUtils.escapeJavaScript(rowCount) + "')</script>");
  }

  /**
   * 向response输出解析成功当前级数的script
   * <p/>
   * 样例: <script language='javascript'>parent.totalRows('"+totalRows+"','"+realtotalRows+"','"+sheetName+"')</script>
   *
   * @param response 输出控制对象
   * @param totalRows 总级数
   * @param realtotalRows 当前级数
   * @param sheetName sheet名称
   * @throws Exception 异常对象
   */
  public static void writeSuccessScript(HttpServletResponse response, int totalRows, int realtotalRows, String sheetName) throws Exception {
    writeScript(response, "<script language='javascript'>parent.totalRows('" + totalRows + "','" + realtotalRows + "','"
        + StringEscapeUtils.escapeJavaScript(sheetName) + "')</script>");
  }

  /**
   * 向response输出异常信息的script
   * <p/>
   * 样例: <script language='javascript'>parent.erroRead(msg)</script>
   *
   * @param response 输出控制对象
   * @param javascript 异常信息
   */
  public static void writeErroReadScript(HttpServletResponse response, String javascript) throws Exception {
    writeScript(response, "<script language='javascript'>parent.erroRead('" + StringEscapeUtils.escapeJavaScript(javascript) + "')</script>");
  }

  /**
   * 向response输出完成读取的script
   * <p/>
   * 样例: <script language='javascript'>parent.successFinish('"+realtotalRows+"')</script>
   *
   * @param response 输出控制对象
   * @param realtotalRows 成功的级数
   */
  public static void writeFinishDataScript(HttpServletResponse response, int realtotalRows, boolean isSuccess) throws Exception {
    // The flag picks the parent callback: successFinish on success, erroFinish otherwise, both
    // carrying the same row count.
    if (isSuccess) {
      writeScript(response, "<script language='javascript'>parent.successFinish('" + realtotalRows + "')</script>");
    } else {
      writeScript(response, "<script language='javascript'>parent.erroFinish('" + realtotalRows + "')</script>");
    }
  }

  /**
   * Every script is sent as uncached UTF-8 HTML and flushed at once, so the parent page sees each
   * step as it happens rather than when the response ends.
   */
  private static void writeScript(HttpServletResponse response, String script) throws Exception {
    response.setContentType("text/html;charset=utf-8");
    response.setCharacterEncoding("utf-8");
    response.setDateHeader("Expires", 0);
    response.setHeader("Cache-Control", "no-cache");
    response.setHeader("Pragma", "no-cache");
    // The script text is written unescaped, so callers must escape any string they embed; the
    // numeric callers need no escaping.
    response.getWriter().write(script);
    response.flushBuffer();
  }

}
