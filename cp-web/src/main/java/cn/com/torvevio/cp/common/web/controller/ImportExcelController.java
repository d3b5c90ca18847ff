/*
 * Accepts a multi-sheet Excel upload together with a JSON description of how to import it. The
 * JSON is passed through parseToUTF8 and parsed into ImportUtilVo. Its definedInterface names a
 * Spring bean, which is fetched from the context and passed to ImportExcelService along with the
 * file and the servlet objects. Exceptions are printed and not rethrown.
 */
package cn.com.torvevio.cp.common.web.controller;

import cn.com.torvevio.cp.common.utils.FastJsonUtils;
import cn.com.torvevio.cp.common.web.service.ImportExcelService;
import cn.com.torvevio.cp.common.web.utils.AdminLTEParseUtils;
import cn.com.torvevio.cp.common.web.vo.ImportUtilVo;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.multipart.MultipartFile;

@Controller("importExcelController")
@RequestMapping("/admin/commonImportExcel")
public class ImportExcelController implements ApplicationContextAware {

	@Resource(name = "importExcelServiceImpl")
	private ImportExcelService importExcelService;

	private ApplicationContext applicationContext;

	/**
	 * 导入execl 多sheet页处理方案
	 * 
	 * @param jsData
	 * @param excelFiles
	 * @param response
	 * @param request
	 */
	@RequestMapping(value = "/commomImportExcel", method = { RequestMethod.POST })
	public void importExcel(String jsData, MultipartFile excelFiles, HttpServletResponse response, HttpServletRequest request) {
		try {
			// jsData goes through parseToUTF8 before JSON parsing, the same way the export
			// controller handles its option strings.
			String encodeUtf = AdminLTEParseUtils.parseToUTF8(jsData);
			ImportUtilVo importUtilVo = FastJsonUtils.toObject(encodeUtf, ImportUtilVo.class);

			String serviceName = importUtilVo.getDefinedInterface();

			// The target bean is chosen by a name taken from client input; an unknown name makes
			// getBean throw, and the import is skipped.
			Object interfaceObject = applicationContext.getBean(serviceName);

			importExcelService.importExcel(interfaceObject, importUtilVo, excelFiles, response, request);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Spring calls this at startup, before any request can reach importExcel.
	 */
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}
}
