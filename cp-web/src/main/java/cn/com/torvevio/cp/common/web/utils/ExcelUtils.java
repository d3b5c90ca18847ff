/*
 * Static Apache POI helpers for spreadsheet export and import. For export, the caller passes in
 * the styles built by setHeaderStyle and setColumnStyle and calls writeDataToExcel once per record
 * with a row counter it advances itself. It can merge ranges with setRowspan and finally streams
 * the workbook with writeExcelToResponse. Each exported value is read from a Map or through a
 * field-name-to-Method map, dates become text, and a per-column lookup table may replace that
 * text. For import, sheets are loaded from a path or stream, and each cell is checked with
 * isRequired, isTest or isValidateAndisMatches and converted with getCellVal, where the cellType
 * string selects number, date or string handling.
 */
package cn.com.torvevio.cp.common.web.utils;

import cn.com.torvevio.cp.common.utils.DateUtils;
import cn.com.torvevio.cp.common.web.vo.ExportColumnVo;

import com.fasterxml.jackson.databind.exc.InvalidFormatException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.streaming.SXSSFRow;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.springframework.util.ReflectionUtils;

/**
 * Excel相关工具类
 */
public final class ExcelUtils {

  /**
   * Width applied to every column writeDataToExcel writes, set again for each row.
   */
  private static final int COLUMN_WIDTH = 5000;

  /**
   * 私有构造函数
   */
  private ExcelUtils() {
    // do nothing
  }

  /**
   * 对工作表的单元格区间实行合并
   *
   * @param sheet 想要修改的工作表对象
   * @param firstRow 第一行(从0开始)
   * @param lastRow 最后一行(从0开始)
   * @param firstCol 第一列(从0开始)
   * @param lastCol 最后一列(从0开始)
   */
  public static void setRowspan(SXSSFSheet sheet, int firstRow, int lastRow, int firstCol, int lastCol) {
    // Row and column bounds are zero-based and inclusive, so (0, 0, 0, 3) joins the first four
    // cells of the top row into one.
    sheet.addMergedRegion(new CellRangeAddress(firstRow, lastRow, firstCol, lastCol));
  }

  /**
   * 设置一个Excel标题的单元格
   *
   * @param workbook 创建表格用的工作薄对象
   * @return 一个样式对象
   */
  public static CellStyle setHeaderStyle(SXSSFWorkbook workbook) {
    //设置标题样式
    CellStyle style = workbook.createCellStyle();
    // Each call adds a new font and a new style to the workbook, so the returned object should be
    // built once and reused for all header cells rather than created per cell.
    Font font = workbook.createFont();
    font.setBoldweight(Font.BOLDWEIGHT_BOLD);
    font.setFontHeightInPoints((short) 16);
    font.setColor((short) 9);
    style.setFont(font);
    //垂直居中
    style.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
    //设置各个方向的边框
    style.setBorderBottom(CellStyle.BORDER_THIN);
    style.setBorderLeft(CellStyle.BORDER_THIN);
    style.setBorderRight(CellStyle.BORDER_THIN);
    style.setBorderTop(CellStyle.BORDER_THIN);
    //设置背景色，否则是黑色
    style.setFillForegroundColor((short) 17);
    //solidfill实心填充，否则是白色
    style.setFillPattern(CellStyle.SOLID_FOREGROUND);
    //禁止换行
    style.setWrapText(false);
    //水平居中
    style.setAlignment(CellStyle.ALIGN_CENTER);
    //设置垂直居中
    style.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
    return style;
  }

  /**
   * 设置一个Excel单元格的字号大小和边框
   *
   * @param workbook 创建表格用的工作薄对象
   * @return 一个样式对象
   */
  public static CellStyle setColumnStyle(SXSSFWorkbook workbook) {
    //创建字体样式
    Font font = workbook.createFont();
    // As with the header style, each call adds a font and a style to the workbook; pass the one
    // returned object to every writeDataToExcel call.
    font.setFontHeightInPoints((short) 11);
    //设置单元格样式
    CellStyle style = workbook.createCellStyle();
    //设置各个方向的边框
    style.setBorderBottom(CellStyle.BORDER_THIN);
    style.setBottomBorderColor((short) 8);
    style.setBorderLeft(CellStyle.BORDER_THIN);
    style.setLeftBorderColor((short) 8);
    style.setBorderRight(CellStyle.BORDER_THIN);
    style.setRightBorderColor((short) 8);
    style.setBorderTop(CellStyle.BORDER_THIN);
    style.setTopBorderColor((short) 8);
    //设置字体样式
    style.setFont(font);
    //支持多行
    style.setWrapText(true);
    return style;
  }

  /**
   * 将workbook对象转化为二进制流输出给传入的response
   *
   * @param obj 工作薄对象
   * @param response 网络传输对象
   * @param tempTemlateName 输出文件名称
   */
  public static void writeExcelToResponse(SXSSFWorkbook obj, HttpServletResponse response, String tempTemlateName) {
    // Any IOException, including an unknown charset name, is printed and swallowed, so the caller
    // receives no signal that the download failed.
    try {
      response.setContentType("APPLICATION/OCTET-STREAM");
      // The name's GBK bytes are reread as ISO-8859-1, so each byte becomes one header character
      // and the GBK bytes reach the client unchanged; the .xlsx suffix is appended here, so
      // callers pass the name without it.
      response.setHeader("Content-Disposition", "attachement; filename=\"" + new String(tempTemlateName.getBytes("gbk"), "iso8859-1") + ".xlsx\"");
      obj.write(response.getOutputStream());
      response.flushBuffer();
    } catch (IOException e) {
      e.printStackTrace();
    }

  }

  /**
   * 将数据写入到表格中
   *
   * @param sxssfSheet 电子表格对象
   * @param cellStyle 单元格样式对象
   * @param exportColumnVos 导出时候的列配置对象
   * @param objValue 值
   * @param currentIndex 当前级数
   */
  public static void writeDataToExcel(SXSSFSheet sxssfSheet, CellStyle cellStyle, List<ExportColumnVo> exportColumnVos, Object objValue,
      AtomicInteger currentIndex, Map<String, Method> methodMap) {
    int colIndex = 0;
    // Writes the row at currentIndex without advancing the counter; the caller must increment it
    // between records, or the next call targets the same row again.
    SXSSFRow row = sxssfSheet.createRow(currentIndex.get());
    for (Iterator<ExportColumnVo> it = exportColumnVos.iterator(); it.hasNext(); ) {
      ExportColumnVo exportColumnVo = it.next();
      // Columns are filled in list order, so the order of exportColumnVos fixes the column order
      // in the sheet.
      Object value = reflectObjectField(objValue, exportColumnVo, methodMap);
      Cell cell = row.createCell(colIndex);
      sxssfSheet.setColumnWidth(colIndex++, COLUMN_WIDTH);
      setCellValue(cell, value);
      cell.setCellStyle(cellStyle);
    }
  }

  /**
   * 更新Excel的单元格的内容
   *
   * @param cell 单元格对象
   * @param value 内容
   */
  private static void setCellValue(Cell cell, Object value) {
    // ObjectUtils.toString turns null into an empty string, so skipped or missing values give
    // empty cells, and numbers are stored as text rather than as numeric cells.
    cell.setCellValue(ObjectUtils.toString(value));
  }

  /**
   * 反射获得一个对象的某个属性的值
   *
   * @param objValue 对象
   * @param exportColumnVo 字段描述对象
   * @return 属性的值
   */
  private static Object reflectObjectField(Object objValue, ExportColumnVo exportColumnVo, Map<String, Method> objMethod) {
    String dateFormat = exportColumnVo.getDateFormat();
    String fieldName = exportColumnVo.getFieldName();
    Boolean isFill = exportColumnVo.getIsFill();
    Map<String, String> valueFormatMap = exportColumnVo.parseValueFormatMap();
    Object parseObj = null;
    // A column whose isFill is null or false stays empty and the record is not read at all.
    if (!BooleanUtils.toBoolean(isFill)) {
      return parseObj;
    }
    // A null method map means each record is a Map keyed by field name; otherwise the Method
    // stored under the field name is invoked on the record with no arguments.
    if (objMethod == null) {
      Map<String, Object> tempMap = (Map<String, Object>) objValue;
      parseObj = tempMap.get(fieldName);
    } else {
      parseObj = ReflectionUtils.invokeMethod(objMethod.get(fieldName), objValue);
    }
    if (parseObj != null) {
      // Dates become text using the column's dateFormat, or DateUtils.DEFAUL_TIME_PATTERN when
      // that is blank, so the lookup below sees the formatted text.
      if (parseObj instanceof Date) {
        Date tempDate = (Date) parseObj;
        if (StringUtils.isNotBlank(dateFormat)) {
          parseObj = DateUtils.getTimeByPattern(tempDate, dateFormat);
        } else {
          parseObj = DateUtils.getTimeByPattern(tempDate, DateUtils.DEFAUL_TIME_PATTERN);
        }
      }
      // The lookup key is the value's string form and unmatched values are kept, e.g. value 1 with
      // the map {1=Yes} gives Yes while 2 stays 2.
      if (MapUtils.isNotEmpty(valueFormatMap)) {
        Object valueParseObj = valueFormatMap.get(ObjectUtils.toString(parseObj));
        if (valueParseObj != null) {
          parseObj = valueParseObj;
        }
      }
    }
    return parseObj;
  }

  public final static String[] DATA_TYPE = new String[] { "文本", "数字", "日期", "文本", "文本", "文本", "文本", "格式内容" };

  private final static String DATA_TYPE_YYYY_MM_DD = "yyyy-MM-dd";

  /**
   * Fallback text patterns tried after the caller's own formats when a date column holds a string;
   * parsing is strict, see definedDateType.
   */
  public final static String[] DATE_TEYP = new String[] { DATA_TYPE_YYYY_MM_DD, "yyyy/MM/dd" };

  /**
   * WorkbookFactory picks the workbook format from the content; on any caught error the stack
   * trace is printed and null is returned.
   */
  private static Workbook readWorkbook(InputStream excelstream) {
    Workbook workbook = null;
    try {
      workbook = WorkbookFactory.create(excelstream);
    } catch (InvalidFormatException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (org.apache.poi.openxml4j.exceptions.InvalidFormatException e) {
      e.printStackTrace();
    }
    return workbook;
  }

  /**
   * Same as the stream overload, but opens the workbook from a file path.
   */
  private static Workbook readWorkbook(String filepath) {
    Workbook workbook = null;
    try {
      workbook = WorkbookFactory.create(new File(filepath));
    } catch (InvalidFormatException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (org.apache.poi.openxml4j.exceptions.InvalidFormatException e) {
      e.printStackTrace();
    }
    return workbook;
  }

  /**
   * This String overload treats its argument as a file path; sheets are collected in workbook
   * order.
   */
  public static List<Sheet> getExcelAllSheet(String excelstream) {
    Workbook workbook = readWorkbook(excelstream);
    List<Sheet> getAllSheet = new ArrayList<>();
    for (int i = 0; i < workbook.getNumberOfSheets(); i++) {
      getAllSheet.add(workbook.getSheetAt(i));
    }
    return getAllSheet;
  }

  public static List<Sheet> getExcelAllSheet(InputStream filepath) {
    Workbook workbook = readWorkbook(filepath);
    List<Sheet> getAllSheet = new ArrayList<>();
    for (int i = 0; i < workbook.getNumberOfSheets(); i++) {
      getAllSheet.add(workbook.getSheetAt(i));
    }
    return getAllSheet;
  }

  /**
   * Returns the sheet with exactly that name, or null when the workbook has none.
   */
  public static Sheet getExcelSingle(InputStream filepath, String SheetName) {
    Workbook workbook = readWorkbook(filepath);
    if (workbook.getSheet(SheetName) != null) {
      return workbook.getSheet(SheetName);
    }
    return null;
  }

  /**
   * Returns a list holding the named sheet, or an empty list when it is absent, so the result has
   * the same shape as getExcelAllSheet's.
   */
  public static List<Sheet> getExcelSingle(String filepath, String SheetName) {
    Workbook workbook = readWorkbook(filepath);
    List<Sheet> getAllSheet = new ArrayList<>();
    if (workbook.getSheet(SheetName) != null) {
      getAllSheet.add(workbook.getSheet(SheetName));
    }
    return getAllSheet;
  }

  /**
   * True means the cell passes the required check: a missing, blank or empty-string cell passes
   * only when isRequired is false, while any other cell type always passes; e.g. required with an
   * empty string gives false, optional with null gives true.
   */
  public static boolean isRequired(Boolean isRequired, Cell cell) {
    boolean flag = false;
    if (cell == null && isRequired) {
      return flag;
    }
    if (cell == null && !isRequired) {
      return true;
    }
    switch (cell.getCellType()) {
    case Cell.CELL_TYPE_STRING:
      if ("".equals(cell.getStringCellValue())) {
        flag = !isRequired;
      } else {
        flag = true;
      }
      break;
    case Cell.CELL_TYPE_BLANK:
      flag = !isRequired;
      break;
    default:
      flag = true;
      break;
    }

    return flag;
  }

  public static String recordErroMessage() {
    return null;
  }

  /**
   * params maps the key sheet_name to the sheet to read; when that entry exists only that sheet is
   * loaded, and the list is empty if the workbook lacks it; otherwise every sheet is returned.
   */
  public static List<Sheet> getAllSheetOrSingleSheet(Map<String, String> params, String filepath, String sheet_name) {
    if (isExistsSheet(params, sheet_name)) {
      return getExcelSingle(filepath, params.get(sheet_name));
    }
    return getExcelAllSheet(filepath);
  }

  /**
   * False for a null or empty map or for a null entry under sheet_name.
   */
  private static boolean isExistsSheet(Map<String, String> params, String sheet_name) {
    if (params == null) {
      return false;
    }
    if (params.size() <= 0) {
      return false;
    }
    if (params.get(sheet_name) == null) {
      return false;
    }
    return true;
  }

  /**
   * Checks that a cell fits its declared cellType: number, long, integer and bigdecimal share one
   * branch, date and string have their own, and any other type gives false. A cell failing
   * isRequired returns false before its type is examined.
   */
  public static boolean isTest(Cell cell, Boolean isrequired, String cellType, List<String> dates) {
    boolean flag = false;
    cellType = StringUtils.lowerCase(cellType);
    if (!isRequired(isrequired, cell)) {
      return flag;
    }

    if (!StringUtils.equalsIgnoreCase("number", cellType) && !StringUtils.equalsIgnoreCase("long", cellType)
        && !StringUtils.equalsIgnoreCase("integer", cellType) && !StringUtils.equalsIgnoreCase("bigdecimal", cellType)) {
      if (StringUtils.equalsIgnoreCase("date", cellType)) {
        if (cell.getCellType() == Cell.CELL_TYPE_NUMERIC) {
          // Only the first section of the number format is kept and backslash escapes are dropped,
          // so yyyy\-mm\-dd compares as yyyy-mm-dd; a numeric cell is a valid date only if POI
          // sees a date format and that text is in the caller's list.
          String date_str = cell.getCellStyle().getDataFormatString().split(";")[0];
          String temp_date_str = date_str.replace("\\", "");
          if (CollectionUtils.isNotEmpty(dates) && DateUtil.isCellDateFormatted(cell)
              && dates.contains(temp_date_str)) {
            flag = true;
          }
        }
        // Text in a date column is tried against the caller's formats first, then DATE_TEYP; the
        // first format that parses makes the cell valid.
        if (cell.getCellType() == Cell.CELL_TYPE_STRING) {
          if (CollectionUtils.isNotEmpty(dates)) {
            for (String dateFormat : dates) {
              if (definedDateType(dateFormat, cell.getStringCellValue()) != null) {
                return true ;
              }
            }
          }
          for (int i = 0; i < DATE_TEYP.length; i++) {
            if (definedDateType(DATE_TEYP[i], cell.getStringCellValue()) != null) {
              return true ;
            }
          }
        }
      } else if (StringUtils.equalsIgnoreCase("string", cellType)) {
        // In a string column every cell that passed the required check is valid, whatever its
        // type.
        flag = true;
      }
    } else if (cell.getCellType() == Cell.CELL_TYPE_NUMERIC) {
      // Numeric types accept a numeric cell unless it carries a date format.
      if (!DateUtil.isCellDateFormatted(cell)) {
        flag = true;
      }
    } else if (cell.getCellType() == Cell.CELL_TYPE_STRING) {
      try {
        // Text must be an optional minus sign, digits and an optional fraction, e.g. -12.5 passes
        // while 1e3, +4 or a value with surrounding spaces fails, because nothing is trimmed here.
        Pattern pattern = Pattern.compile("^(-?\\d+)(\\.\\d+)?$");
        flag = pattern.matcher(cell.getStringCellValue()).matches();
      } catch (Exception e) {
        //do nothing
      }
    }

    return flag;
  }

  /**
   * setLenient(false) rejects out-of-range fields such as month 13, but DateFormat.parse(String)
   * still accepts trailing text after a match; every failed format prints a stack trace and yields
   * null.
   */
  private static Date definedDateType(String dateType, String value) {
    try {
      SimpleDateFormat df = new SimpleDateFormat(dateType);
      df.setLenient(false);
      return df.parse(value);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Returns a Date, a Double or a String depending on cellType. When nothing matches it falls back
   * to the trimmed text of the cell: its string value, or the text shown for any other cell type,
   * e.g. TRUE for a boolean cell.
   */
  public static Object getCellVal(Cell cell, String cellType, List<String> dates) {
    // cellType is compared case-insensitively; a null cellType matches no branch and reaches the
    // text fallback at the end.
    cellType = StringUtils.lowerCase(cellType);
    if (cell == null) {
      return null;
    }
    if (!StringUtils.equalsIgnoreCase("number", cellType) && !StringUtils.equalsIgnoreCase("long", cellType)
        && !StringUtils.equalsIgnoreCase("integer", cellType) && !StringUtils.equalsIgnoreCase("bigdecimal", cellType)) {
      if (StringUtils.equalsIgnoreCase("date", cellType)) {
        if (cell.getCellType() == Cell.CELL_TYPE_NUMERIC) {
          String date_str = cell.getCellStyle().getDataFormatString().split(";")[0];
          String temp_date_str = date_str.replace("\\", "");
          // A numeric cell becomes a Date only when its format, normalised as in isTest, is among
          // the given formats; otherwise it falls through to its displayed text.
          if (DateUtil.isCellDateFormatted(cell) && dates.contains(temp_date_str)) {
            return cell.getDateCellValue();
          }
        }
        if (cell.getCellType() == Cell.CELL_TYPE_STRING) {
          if (CollectionUtils.isNotEmpty(dates)) {
            for (String dateFormat : dates) {
              Date date = definedDateType(dateFormat, cell.getStringCellValue());
              if (date != null) {
                return date;
              }
            }
          }
          for (int i = 0; i < DATE_TEYP.length; i++) {
            Date date = definedDateType(DATE_TEYP[i], cell.getStringCellValue());
            if (date != null) {
              return date;
            }
          }
        }
      } else if (StringUtils.equalsIgnoreCase("string", cellType)) {

        if (cell.getCellType() == Cell.CELL_TYPE_NUMERIC) {
          // Plain digits without an exponent, e.g. 13800000000, and the fraction as entered, e.g. 12.7.
          DecimalFormat df = new DecimalFormat("0.##########");
          return df.format(cell.getNumericCellValue());
        }
      }
    } else if (cell.getCellType() == Cell.CELL_TYPE_NUMERIC) {
      if (!DateUtil.isCellDateFormatted(cell)) {
        // Numeric cells come back as Double, but numeric text comes back as the trimmed String,
        // e.g. " 42 " gives "42", so callers must handle both types.
        return cell.getNumericCellValue();
      }
    } else if (cell.getCellType() == Cell.CELL_TYPE_STRING) {
      try {
        Pattern pattern = Pattern.compile("^(-?\\d+)(\\.\\d+)?$");
        String trimString = StringUtils.trim(cell.getStringCellValue());
        if (pattern.matcher(trimString).matches()) {
          return trimString;
        }
      } catch (Exception e) {
        //do nothing
      }
    }
    // Fallback for every unmatched case: string and formula cells return their trimmed string
    // value, any other type its trimmed displayed text; in a number column, text such as abc is
    // returned as abc rather than rejected.
    if (cell.getCellType() != Cell.CELL_TYPE_STRING && cell.getCellType() != Cell.CELL_TYPE_FORMULA) {
      return StringUtils.trim(new DataFormatter().formatCellValue(cell));
    }
    return StringUtils.trim(cell.getStringCellValue());
  }

  /**
   * True only for an optional cell that is empty: isRequired must pass and the cell must be null,
   * blank or an empty string; a required empty cell fails isRequired, and any cell with content
   * gives false.
   */
  public static boolean isValidateAndisMatches(Boolean isrequired, Cell cell) {
    boolean isFlag = false;
    if (isRequired(isrequired, cell)) {
      if (cell != null && cell.getCellType() != Cell.CELL_TYPE_BLANK) {
        // 非空单元格仅在为空字符串时置为true
        if (cell.getCellType() == Cell.CELL_TYPE_STRING && "".equals(cell.getStringCellValue())) {
          isFlag = true;
        }
      } else {
        isFlag = true;
      }
    }
    return isFlag;
  }


  /**
   * Reads each character as its code minus 65 in a base-26 scheme that yields a zero-based column
   * index, e.g. A gives (-1+1)*26+0 = 0 and AB gives (0+1)*26+1 = 27; expects upper-case letters,
   * and an empty name returns -1.
   */
  public static int nameToColumn(String name) {
    int column = -1;
    for (int i = 0; i < name.length(); ++i) {
      int  c = name.charAt(i);
      column = (column + 1) * 26 + c - 65;
    }
    return column;
  }

}
