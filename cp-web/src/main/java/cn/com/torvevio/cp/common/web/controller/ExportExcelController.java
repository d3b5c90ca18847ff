/*
 * Serves Excel export for admin tables. judgeIsHasDatas returns a row count check and a message,
 * and export parses the JSON options, looks up the named business bean in the Spring context,
 * hands everything to ExcelParseHandler, then writes a finish script with the elapsed time.
 * downCommonExcel streams a workbook stored in the HTTP session and removes it from the session.
 * Every handler catches and prints its exceptions instead of rethrowing them.
 */
package cn.com.torvevio.cp.common.web.controller;

import cn.com.torvevio.cp.common.utils.FastJsonUtils;
import cn.com.torvevio.cp.common.web.handler.ExcelParseHandler;
import cn.com.torvevio.cp.common.web.utils.AdminLTEParseUtils;
import cn.com.torvevio.cp.common.web.utils.ExcelMessageWriteUtils;
import cn.com.torvevio.cp.common.web.utils.ExcelUtils;
import cn.com.torvevio.cp.common.web.vo.ExportColsVo;
import cn.com.torvevio.cp.common.web.vo.ExportColumnVo;
import cn.com.torvevio.cp.common.web.vo.ExportVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Controller;
import org.springframework.util.Base64Utils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller("exportExcelController")
@RequestMapping("/admin/exportExcel")
public class ExportExcelController implements ApplicationContextAware {

	/**
	 * spring上下文
	 */
	private ApplicationContext applicationContext;
	/**
	 * Excel处理器
	 */
	@Resource(name = "excelParseHandler")
	private ExcelParseHandler excelParseHandler;

	/**
	 * 导出Excel内容
	 * 
	 * @param response
	 * @param request
	 * @param excelName
	 *            导出的文件名称
	 * @param exportDataJson
	 *            导出常用属性
	 * @param defalutParams
	 *            扩展参数
	 * @param exportFieldColumns
	 *            导出表内容属性
	 * @param exportHeaderColumns
	 *            导出表属性
	 */
	@RequestMapping(value = "/export", method = RequestMethod.POST)
	public void export(HttpServletResponse response, HttpServletRequest request, String excelName, String exportDataJson, String defalutParams,
					String exportFieldColumns, String exportHeaderColumns) {

		// The start time is taken before any parsing, so the time given to writeFinished covers
		// parsing, lookup and the whole export.
		try {
			long startTime = System.currentTimeMillis();
			// 转换为实体
			ExportVo exportVo = FastJsonUtils.toObject(exportDataJson, ExportVo.class);
			// Only defalutParams, exportHeaderColumns and exportFieldColumns pass through
			// parseToUTF8 before JSON parsing; exportDataJson is parsed as received. The target is
			// a raw Map, so the String-to-String typing is unchecked.
			Map<String, String> extensionData = FastJsonUtils.toObject(AdminLTEParseUtils.parseToUTF8(defalutParams), Map.class);

			// 获取导出表格的时候使用的service
			String controllerName = exportVo.getExportController();
			// 业务方法的参数
			exportVo.getArgs();
			// 需要导出的这个表格所属的业务service对象
			Object obj = applicationContext.getBean(controllerName);

			String tempExportHeaderColumns = AdminLTEParseUtils.parseToUTF8(exportHeaderColumns);
			// 获取导出的表头动个
			List<ExportColsVo> exportHeadersVos = FastJsonUtils.toObjectList(tempExportHeaderColumns, ExportColsVo.class);

			String tempExportFieldColumns = AdminLTEParseUtils.parseToUTF8(exportFieldColumns);
			// 获取导出数据名称
			List<ExportColumnVo> exportColumnVos = FastJsonUtils.toObjectList(tempExportFieldColumns, ExportColumnVo.class);

			// 开始导出数据
			excelParseHandler.exportExcelHandler(obj, exportHeadersVos, exportColumnVos, extensionData, exportVo, excelName,
							request, response);

			// 导出结束,输出脚本
			ExcelMessageWriteUtils.writeFinished(response, System.currentTimeMillis() - startTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断当前需要的数据对否有可导出的内容
	 * 
	 * @param request
	 * @param exportDataJson
	 * @param defalutParams
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "/judgeIsHasDatas", method = { RequestMethod.POST })
	public Map<String, Object> judgeIsHasDatas(HttpServletRequest request, String exportDataJson, String defalutParams) {

		// This is set before the try, so any exception during parsing or counting still returns
		// success=false, with no msg.
		Map<String, Object> resultMap = new HashMap<>();
		resultMap.put("success", false);
		try {
			// 转换为实体
			ExportVo exportVo = FastJsonUtils.toObject(exportDataJson, ExportVo.class);
			Map<String, String> extensionData = FastJsonUtils.toObject(AdminLTEParseUtils.parseToUTF8(defalutParams), Map.class);

			// 获取导出表格的时候使用的service
			String controllerName = exportVo.getExportController();
			// 需要导出的这个表格所属的业务service对象
			Object obj = applicationContext.getBean(controllerName);

			// 获取需要导出表格的数据量
			Long count = excelParseHandler.getDataCount(obj, exportVo, extensionData, request);

			// There are three outcomes. A count of zero or less fails with a no-data message. A
			// count above DEFAULT_DOWN_SIZE succeeds with a batched-export notice. Any other count
			// succeeds as a normal export. For example, a count of 0 gives success=false, while
			// any positive count gives success=true.
			if (count.intValue() <= 0) {
				resultMap.put("success", false);
				resultMap.put("msg", "当前无数据可导出!");
			} else if (count.intValue() > ExcelParseHandler.DEFAULT_DOWN_SIZE) {
				// 判断当前导出数据量是否过大
				resultMap.put("success", true);
				resultMap.put("msg", "当前导出数据过大,已超过[100000],系统将自动采取分批导出!");
			} else {
				resultMap.put("success", true);
				resultMap.put("msg", "当前导出程序准备成功,即将进行数据导出!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultMap;
	}

	/**
	 * 加载已下载完毕的excel
	 * 
	 * @param uuid
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "/downCommonExcel", method = RequestMethod.GET)
	public void downCommonExcel(String uuid, HttpServletRequest request, HttpServletResponse response) {
		try {
			// The Base64-decoded UTF-8 text is used only to get the file name; the session lookup
			// below uses uuid exactly as sent.
			String uuidStr = new String(Base64Utils.decodeFromString(uuid), "UTF-8");
			Object obj = request.getSession().getAttribute(uuid);
			if (obj != null) {
				SXSSFWorkbook sxssfWorkbook = (SXSSFWorkbook) obj;
				// 返回之后清除对当前的引用
				request.getSession().removeAttribute(uuid);
				// The decoded text must have at least two '&'-separated parts, and part 1 becomes
				// the download name; for example, "abc&report" gives "report". With fewer parts,
				// indexing throws inside the try and nothing is written.
				String[] split = StringUtils.split(uuidStr, "&");
				String templateName = split[1];
				// 导出SXSSFWorkbook
				ExcelUtils.writeExcelToResponse(sxssfWorkbook, response, templateName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置Spring上下文
	 */
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		// Spring calls this at startup; export and judgeIsHasDatas both need this field to be set
		// before any request arrives.
		this.applicationContext = applicationContext;
	}
}
