/*
 * Exports the rows returned by a controller's paging method into streaming Excel workbooks. The
 * controller method is found by reflection from the method name and argument type names in
 * ExportVo. It is called once with isCount true to get the record total, then page by page, 1000
 * rows per call, to fill one workbook for each batch of up to 100000 rows. Each workbook has a
 * merged title row and one or more header rows, which may use row and column spans, above its data
 * rows. Each finished workbook is stored in the HTTP session under a Base64 key, and that key is
 * handed to ExcelMessageWriteUtils.callGetExcel along with the response.
 */
package cn.com.torvevio.cp.common.web.handler;

import cn.com.torvevio.cp.common.utils.CpCollectionUtils;
import cn.com.torvevio.cp.common.utils.DateUtils;
import cn.com.torvevio.cp.common.utils.ReflectUtils;
import cn.com.torvevio.cp.common.web.pagination.DataTablesView;
import cn.com.torvevio.cp.common.web.utils.AdminLTEParseUtils;
import cn.com.torvevio.cp.common.web.utils.ExcelMessageWriteUtils;
import cn.com.torvevio.cp.common.web.utils.ExcelUtils;
import cn.com.torvevio.cp.common.web.vo.ExportArgsVo;
import cn.com.torvevio.cp.common.web.vo.ExportColsVo;
import cn.com.torvevio.cp.common.web.vo.ExportColumnVo;
import cn.com.torvevio.cp.common.web.vo.ExportHeaderVo;
import cn.com.torvevio.cp.common.web.vo.ExportVo;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.streaming.SXSSFCell;
import org.apache.poi.xssf.streaming.SXSSFRow;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.springframework.stereotype.Component;
import org.springframework.util.Base64Utils;
import org.springframework.util.ReflectionUtils;

/**
 * Holds no mutable fields, only constants. Per-export state lives in locals and in the
 * AtomicInteger counters passed between methods.
 */
@Component("excelParseHandler")
public class ExcelParseHandler {

	/** 默认在内存中缓存的行数 **/
	private static final Integer ROW_ACCESS_WINDOW_SIZE = 1000;

	/**
	 * Passed as the length argument on every page call. With DEFAULT_DOWN_SIZE this gives 100
	 * pages per workbook.
	 */
	private static final int DEFAULT_SEARCH_SIZE = 1000;
	/** 最大行数 **/
	public static final int DEFAULT_DOWN_SIZE = 100000;

	private static final int DEFAULT_ROW_COL_INDEX = 0;

	private static final boolean isCount = false;

	public void exportExcelHandler(Object controllerObj, List<ExportColsVo> exportHeadersVos, List<ExportColumnVo> exportColumnVos, Map<String, String> extensionData, ExportVo exportVo, String excelName, HttpServletRequest request, HttpServletResponse response) {
		Class controllerClazz = controllerObj.getClass();// controller 对象
		String methodName = exportVo.getExportMethod();
		LinkedList<ExportArgsVo> exportArgsVos = exportVo.getArgs();
		Class[] parseArgsClazz = parseArgsClazz(exportArgsVos);
		// findMethod matches parameter types exactly against the classes built from the
		// ExportArgsVo clazz strings, so the controller method must declare those boxed or String
		// types in the same order.
		Method method = ReflectionUtils.findMethod(controllerClazz, methodName, parseArgsClazz);
		if (StringUtils.isBlank(excelName)) {
			excelName = DateUtils.getYYYYMMDDHHMMSS();
		} else {
			excelName = AdminLTEParseUtils.parseToUTF8(excelName);
		}
		// Columns are filtered before any sheet is written, so header cells and data columns stay
		// aligned in every batch.
		complexHeaderFilterExecute(exportHeadersVos, exportColumnVos);
		AtomicInteger splitExportIndex = new AtomicInteger();
		// This counting call runs with page index 0 and isCount true. Its getRecords value sets
		// the batch count, and its rows are used only to pick how rows are read.
		DataTablesView dataTablesView = reflectDatas(controllerObj, method, exportArgsVos, request, extensionData, new AtomicInteger(),true); 
		Long totalCounts = dataTablesView.getRecords();
		if (totalCounts == 0) {
			return;
		}
		// The first row's class decides how every row in every batch is read. Map rows leave
		// methodMap null, while bean rows have their property read methods resolved once here and
		// reused.
		Object objValue = dataTablesView.getRows().get(0);
		Map<String, Method> methodMap = null;
		if (!(objValue instanceof Map)) {
			methodMap = ReflectUtils.getBeanPropertyReadMethods(objValue.getClass());
		}

		// This is ceiling division: 250000 records gives 2 with remainder 50000, so 3 batches;
		// exactly 200000 gives 2 batches.
		int totalSplitCount = (int) ((totalCounts % DEFAULT_DOWN_SIZE) == 0 ? totalCounts / DEFAULT_DOWN_SIZE : totalCounts / DEFAULT_DOWN_SIZE + 1);
			for (int i = 0; i < totalSplitCount; i++) {
				try {
					// Each call builds and stores its own workbook. splitExportIndex tells it
					// which page to start from, and it is advanced only after the call returns.
					excuteExcel(response, request, controllerObj, method, exportArgsVos, extensionData, splitExportIndex, exportHeadersVos, exportColumnVos, excelName, methodMap);
					splitExportIndex.incrementAndGet();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	}

	/**
	 * 获取数据总条数
	 * 
	 * @param controllerObj
	 * @param exportVo
	 * @param extensionData
	 * @param request
	 * @return
	 */
	public long getDataCount(Object controllerObj, ExportVo exportVo, Map<String, String> extensionData, HttpServletRequest request) {
		// Does the same reflective lookup and counting call as exportExcelHandler without building
		// a workbook. A null view yields 0.
		Class controllerClazz = controllerObj.getClass();// controller 对象
		String methodName = exportVo.getExportMethod();
		LinkedList<ExportArgsVo> exportArgsVos = exportVo.getArgs();
		Class[] parseArgsClazz = parseArgsClazz(exportArgsVos);
		Method method = ReflectionUtils.findMethod(controllerClazz, methodName, parseArgsClazz);
		DataTablesView dataTablesView = reflectDatas(controllerObj, method, exportArgsVos, request, extensionData, new AtomicInteger(), Boolean.TRUE);
		if (dataTablesView == null) {
			return 0;
		}
		return dataTablesView.getRecords();
	}

	/**
	 * Acts only when there is a single header row. A column whose isFill is set and not true is
	 * removed from both exportColumnVos and that row's cols at the same index, so the two lists
	 * must match one-to-one. Multi-row headers are left untouched.
	 */
	private void complexHeaderFilterExecute(List<ExportColsVo> exportHeadersVos, List<ExportColumnVo> exportColumnVos) {
		if (!this.isComplexHeaders(exportHeadersVos)) {
			ExportColsVo exportColsVo = exportHeadersVos.get(0);
			List<ExportHeaderVo> cols = exportColsVo.getCols();
			for (int i = 0; i < exportColumnVos.size(); i++) {
				ExportColumnVo exportColumnVo = exportColumnVos.get(i);
				if (exportColumnVo.getIsFill() != null) {
					if (!BooleanUtils.toBoolean(exportColumnVo.getIsFill())) {
						exportColumnVos.remove(i);
						cols.remove(i);
						// the next column has shifted into index i
						i--;
					}
				}
			}
		}
	}

	/**
	 * Builds one workbook: header rows first, then data pages requested from the controller until
	 * a short or empty page arrives or the row cap is reached. The workbook is then parked in the
	 * session for a later download.
	 */
	private void excuteExcel(HttpServletResponse response, HttpServletRequest request, Object obj, Method method, List<ExportArgsVo> exportArgsVos, Map<String, String> extensionData, AtomicInteger splitExportIndex, List<ExportColsVo> exportHeadersVos, List<ExportColumnVo> exportColumnVos, String excelName, Map<String, Method> methodMap) throws Exception {
		List resultData = null;
		SXSSFWorkbook sxssfWorkbook = createWorkBook();
		SXSSFSheet sxssfSheet = createSheet(sxssfWorkbook, excelName);
		CellStyle cellStyle = ExcelUtils.setColumnStyle(sxssfWorkbook);
		int headerCount = setExcelHeaders(sxssfSheet, exportHeadersVos, exportColumnVos, excelName);
		AtomicInteger currentIndex = new AtomicInteger(headerCount);
		int rowIndex = 0;
		// 每次请求下一页: 第 splitExportIndex 批从第 splitExportIndex * 100 页开始
		AtomicInteger pageIndex = new AtomicInteger(splitExportIndex.get() * (DEFAULT_DOWN_SIZE / DEFAULT_SEARCH_SIZE));

		// A page smaller than 1000 rows means the source is exhausted. rowIndex caps the workbook
		// at 100000 data rows, which is 100 full pages.
		while ((resultData == null || resultData.size() == DEFAULT_SEARCH_SIZE) && rowIndex < DEFAULT_DOWN_SIZE) {
			// Here isCount is false and start is pageIndex times 1000, so batch index 1 begins at
			// start 100000.
			Object[] args = parseArgsValue(exportArgsVos, request, extensionData, pageIndex,false);
			// Incremented right after the arguments are built, so the next loop pass asks for the
			// following page.
			pageIndex.incrementAndGet();
			Object resultValue = ReflectionUtils.invokeMethod(method, obj, args);
			DataTablesView dataTablesView = (DataTablesView) resultValue;
			resultData = dataTablesView.getRows();
			// An empty page ends the loop, yet the workbook is still stored and offered even if it
			// holds only headers.
			if (CpCollectionUtils.isEmpty(resultData)) {
				break;
			}
			Iterator it = resultData.iterator();
			while (it.hasNext()) {
				Object objValue = it.next();
				rowIndex++;
				// rowIndex is local to this batch, so the reported position restarts at 1 for each
				// workbook.
				ExcelMessageWriteUtils.writeRowPosition(response, rowIndex);
				// currentIndex starts at headerCount, so with one header row the first data row
				// lands on sheet row 2.
				ExcelUtils.writeDataToExcel(sxssfSheet, cellStyle, exportColumnVos, objValue, currentIndex, methodMap);
				currentIndex.incrementAndGet();
			}
		}
		// The key is a random UUID joined to excelName with "&", then Base64-encoded from UTF-8
		// bytes. The same key is used for the session attribute and the callGetExcel message.
		String excelMark = UUID.randomUUID().toString().concat("&").concat(excelName);
		excelMark = Base64Utils.encodeToString(excelMark.getBytes("UTF-8"));
		request.getSession().setAttribute(excelMark, sxssfWorkbook);
		ExcelMessageWriteUtils.callGetExcel(response, excelMark);

	}

	/**
	 * Row 0 carries the title merged across every data column. Rows 1 to n carry the header rows.
	 * The return value is 1 plus the header row count, which is the index of the first data row.
	 */
	private int setExcelHeaders(SXSSFSheet sxssfSheet, List<ExportColsVo> exportHeadersVos, List<ExportColumnVo> exportColumnVos, String excelName) {
		CellStyle cellHeaderStyle = ExcelUtils.setHeaderStyle(sxssfSheet.getWorkbook());
		SXSSFRow titleRow = sxssfSheet.createRow(0);
		SXSSFCell titleCell = titleRow.createCell(0);
		titleCell.setCellStyle(cellHeaderStyle);
		titleCell.setCellValue(excelName);
		// The remaining title cells exist only to carry the header style across the merged title
		// area.
		for (int titleIndex = 1; titleIndex < exportColumnVos.size(); titleIndex++) {
			SXSSFCell headerCell = titleRow.createCell(titleIndex);
			headerCell.setCellStyle(cellHeaderStyle);
		}
		ExcelUtils.setRowspan(sxssfSheet, 0, 0, 0, exportColumnVos.size() - 1);
		int headerCount = 0;
		headerCount++;
		// Every header cell is created and styled up front, so merged areas get the style and
		// getCell below finds a cell at each column.
		for (int i = 1; i <= exportHeadersVos.size(); i++) {
			SXSSFRow rowTitle = sxssfSheet.createRow(i);
			for (int c = 0; c < exportColumnVos.size(); c++) {
				SXSSFCell cell = rowTitle.createCell(c);
				cell.setCellStyle(cellHeaderStyle);
			}
		}
		for (int r = 1; r <= exportHeadersVos.size(); r++) {
			ExportColsVo exportColsVo = exportHeadersVos.get(r - 1);
			List<ExportHeaderVo> exportHeaderVos = exportColsVo.getCols();
			SXSSFRow rowTitle = sxssfSheet.getRow(r);
			// colSpan is the column cursor within the current header row.
			int colSpan = 0;
			for (int j = 0; j < exportHeaderVos.size(); j++) {
				ExportHeaderVo exportHeaderVo = exportHeaderVos.get(j);
				int colspanCount = exportHeaderVo.getColspanCount();
				int rowspanCount = exportHeaderVo.getRowspanCount();
				String colName = exportHeaderVo.getTitle();
				SXSSFCell sxssfCell = rowTitle.getCell(colSpan);
				// Once the cursor passes the last column, the remaining headers of this row are
				// ignored.
				if (sxssfCell == null) {
					break;
				}
				// a cell already covered by a merged region: retry this header at the next column
				if (isMergedRegion(sxssfSheet, r, sxssfCell.getColumnIndex())) {
					j--;
					colSpan++;
				} else {
					sxssfCell.setCellValue(colName);
					if (colspanCount > 1 || rowspanCount > 1) {
						// For example, a header at row 1, column 0 with rowspan 2 merges rows 1–2
						// of column 0. On row 2, the first header then finds column 0 merged and
						// lands in column 1.
						ExcelUtils.setRowspan(sxssfSheet, r, r + rowspanCount - 1, colSpan, colspanCount + colSpan - 1);
					}
					// The cursor moves past every column this header spans, so colspan 3 at column
					// 1 moves it to column 4.
					colSpan = colSpan + colspanCount;
				}
			}
		}
		// With two header rows this returns 3.
		headerCount = headerCount + exportHeadersVos.size();
		return headerCount;
	}

	/**
	 * Bounds are inclusive. Every lookup scans all merged regions of the sheet, so cost grows with
	 * the number of merges.
	 */
	private boolean isMergedRegion(SXSSFSheet sxssfSheet, int row, int column) {
		int sheetMergeCount = sxssfSheet.getNumMergedRegions();
		for (int i = 0; i < sheetMergeCount; i++) {
			CellRangeAddress range = sxssfSheet.getMergedRegion(i);
			int firstColumn = range.getFirstColumn();
			int lastColumn = range.getLastColumn();
			int firstRow = range.getFirstRow();
			int lastRow = range.getLastRow();
			if (row >= firstRow && row <= lastRow) {
				if (column >= firstColumn && column <= lastColumn) {
					return true;
				}
			}
		}
		return false;
	}

	private SXSSFWorkbook createWorkBook() {
		// SXSSF keeps only the newest 1000 rows in memory and flushes older rows to temp files,
		// which the next line compresses. Flushed rows can no longer be read back, which is why
		// headers are finished before data rows start.
		SXSSFWorkbook sxssfWorkbook = new SXSSFWorkbook(ROW_ACCESS_WINDOW_SIZE);
		sxssfWorkbook.setCompressTempFiles(true);
		return sxssfWorkbook;
	}

	private SXSSFSheet createSheet(SXSSFWorkbook sxssfWorkbook, String sheetName) {
		return sxssfWorkbook.createSheet(sheetName);
	}

	/**
	 * Used for the counting call, where pageIndex 0 gives start 0.
	 */
	private DataTablesView reflectDatas(Object obj, Method method, LinkedList<ExportArgsVo> exportArgsVos, HttpServletRequest request, Map<String, String> extensionData, AtomicInteger pageIndex,Boolean isCount) {
		Object[] args = parseArgsValue(exportArgsVos, request, extensionData, pageIndex,isCount);
		Object resultValue = ReflectionUtils.invokeMethod(method, obj, args);
		return (DataTablesView) resultValue;
	}

	/**
	 * The order of checks matters. An argument whose clazz is httpServletRequest gets the request
	 * whatever its name. Next come the names start, length and isCount. Any other argument comes
	 * from parseObject. For example, page 3 gives start 3000 and length 1000.
	 */
	private Object[] parseArgsValue(List<ExportArgsVo> exportArgsVos, HttpServletRequest httpServletRequest, Map<String, String> extensionData, AtomicInteger pageIndex,boolean isCount) {
		Object[] args = new Object[exportArgsVos.size()];
		for (int i = 0; i < exportArgsVos.size(); i++) {
			ExportArgsVo exportArgsVo = exportArgsVos.get(i);
			if (StringUtils.equalsIgnoreCase(exportArgsVo.getClazz(), "httpServletRequest")) {
				args[i] = httpServletRequest;
			} else if (StringUtils.equalsIgnoreCase(exportArgsVo.getName(), "start")) {
				args[i] = pageIndex.get() * DEFAULT_SEARCH_SIZE;
			} else if (StringUtils.equalsIgnoreCase(exportArgsVo.getName(), "length")) {
				args[i] = DEFAULT_SEARCH_SIZE;
			} else if (StringUtils.equalsIgnoreCase(exportArgsVo.getName(), "isCount")) {
				args[i] = isCount;
			} else {
				args[i] = parseObject(exportArgsVo, extensionData);
			}
		}
		return args;
	}

	private Class[] parseArgsClazz(LinkedList<ExportArgsVo> exportArgsVos) {
		Class[] argsClazz = new Class[exportArgsVos.size()];
		for (int i = 0; i < exportArgsVos.size(); i++) {
			ExportArgsVo exportArgsVo = exportArgsVos.get(i);
			// An unrecognised clazz, including "string", falls back to String.class.
			String clazz = StringUtils.lowerCase(exportArgsVo.getClazz());
			Class argClazz = String.class;
			switch (clazz) {
			case "integer":
				argClazz = Integer.class;
				break;
			case "bigdecimal":
				argClazz = BigDecimal.class;
				break;
			case "long":
				argClazz = Long.class;
				break;
			case "list":
				argClazz = List.class;
				break;
			case "boolean":
				argClazz = Boolean.class;
				break;
			case "double":
				argClazz = Double.class;
				break;
			case "httpservletrequest":
				argClazz = HttpServletRequest.class;
				break;
			}
			argsClazz[i] = argClazz;
		}
		return argsClazz;
	}

	private Boolean isComplexHeaders(List<ExportColsVo> exportHeadersVos) {
		// More than one header row counts as a complex header, which skips isFill column
		// filtering.
		return exportHeadersVos.size() > 1;
	}

	private Object parseObject(ExportArgsVo exportArgsVo, Map<String, String> extensionData) {
		String name = exportArgsVo.getName();
		Object value = exportArgsVo.getValue();
		// An explicit value wins. extensionData is looked up by argument name only when the value
		// is null, and if both are missing the argument stays null.
		if (value == null) {
			Object extensionValue = extensionData.get(name);
			if (extensionValue != null) {
				value = extensionValue;
			}
		}
		if (value != null) {
			value = transferObject(exportArgsVo.getClazz(), value);
		}
		return value;
	}

	/**
	 * Converts the value's string form by clazz name. "list" splits on commas, so "1,2,3" becomes
	 * three strings. An unlisted clazz name returns null, and an unparsable number throws
	 * NumberFormatException to the caller.
	 */
	private Object transferObject(String clazzName, Object objectValue) {
		if (objectValue == null) {
			return objectValue;
		}
		Object tempObject = null;
		String parseStr = ObjectUtils.toString(objectValue);
		switch (StringUtils.lowerCase(clazzName)) {
		case "integer":
			tempObject = Integer.parseInt(parseStr);
			break;
		case "bigdecimal":
			tempObject = new BigDecimal(parseStr);
			break;
		case "long":
			tempObject = Long.parseLong(parseStr);
			break;
		case "list":
			tempObject = CpCollectionUtils.asList(StringUtils.split(parseStr, ","));
			break;
		case "boolean":
			tempObject = Boolean.parseBoolean(parseStr);
			break;
		case "double":
			tempObject = Double.parseDouble(parseStr);
			break;
		case "string":
			tempObject = parseStr;
			break;
		}
		return tempObject;
	}
}
