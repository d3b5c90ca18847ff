package cn.com.torvevio.cp.common.web.service;

import cn.com.torvevio.cp.common.web.vo.ImportUtilVo;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.multipart.MultipartFile;

/**
 * WebWork panax-common-web@ImportExcelService.java<br />
 * Description: <br />
 * 标准excel导入处理接口,可以直接使用忽略实现
 */
public interface ImportExcelService {
    /**
     * Description:导入专用接口 <br />
     *
     * @param resultObject 导入处理方法所在的对象
     * @param importUtilVo excel基本配置信息
     * @param file excel 文件
     * @param response http response 对象
     * @param request 请求对象
     * @throws IOException excel读取异常
     * @throws Exception
     */
    public void importExcel(final Object resultObject,ImportUtilVo importUtilVo, MultipartFile file, HttpServletResponse response, HttpServletRequest request)
            throws IOException, Exception;
}
