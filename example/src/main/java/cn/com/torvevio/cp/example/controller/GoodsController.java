package cn.com.torvevio.cp.example.controller;

import cn.com.torvevio.cp.common.pagination.Pageable;
import cn.com.torvevio.cp.common.web.pagination.DataTablesView;
import cn.com.torvevio.cp.example.domain.Goods;
import cn.com.torvevio.cp.example.domain.GoodsPage;
import cn.com.torvevio.cp.example.mapper.GoodsMapper;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 商品列表: 页面表格与 Excel 导出共用的业务方法
 */
@Controller("goodsController")
@RequestMapping("/admin/goods")
public class GoodsController {

	@Resource
	private GoodsMapper goodsMapper;

	@ResponseBody
	@RequestMapping(value = "/list", method = { RequestMethod.GET, RequestMethod.POST })
	public DataTablesView<Goods> list(@RequestParam("start") Integer start, @RequestParam("length") Integer length,
			@RequestParam(value = "isCount", required = false) Boolean isCount,
			@RequestParam(value = "name", required = false) String name) {
		GoodsPage page = new GoodsPage();
		// DataTables sends a row offset and a page size, and the page number is 1-based. For
		// example, start 10 and length 10 give page 2, and start 15 gives page 2 as well. A length
		// of 0 throws ArithmeticException.
		page.setPageable(new Pageable(start / length + 1, length));
		// isCount is optional and may be null.
		page.setIsCount(isCount);
		page.setName(name);
		// Rows are set on the page itself, and DataTablesView builds the response from it.
		page.setRows(goodsMapper.queryGoods(page));
		return new DataTablesView<Goods>(page);
	}
}
