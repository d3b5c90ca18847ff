/*
 * Maps GET /admin/common/main and /admin/common/index to the view names /common/main and
 * /common/index; turning those names into pages is left to the configured Spring view resolver.
 */
package cn.com.torvevio.cp.common.web.controller;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 主页控制器
 */
@Controller("mainController")
@RequestMapping("/admin/common")
public class MainController {
	
	private static final String MAIN_PAGE = "/common/main";
	
	private static final String INDEX_PAGE = "/common/index";
	
	@RequestMapping(value = "/main", method = RequestMethod.GET)
	public String main(HttpServletRequest request) {
		return MAIN_PAGE;
	}
	
	@RequestMapping(value = "/index", method = RequestMethod.GET)
	public String index(HttpServletRequest request) {
		return INDEX_PAGE;
	}
}
