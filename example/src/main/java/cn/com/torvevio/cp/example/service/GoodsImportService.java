package cn.com.torvevio.cp.example.service;

import cn.com.torvevio.cp.common.web.vo.ImportResultVo;
import cn.com.torvevio.cp.example.domain.Goods;
import cn.com.torvevio.cp.example.mapper.GoodsMapper;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 商品导入: Excel 每一行一个商品, 编码重复时返回 FAILURE
 */
@Service("goodsImportService")
public class GoodsImportService {

	@Resource
	private GoodsMapper goodsMapper;

	public ImportResultVo importGoods(Goods goods) {
		ImportResultVo resultVo = new ImportResultVo();
		// The check runs per row before inserting. Within one import, a second row with the same
		// code sees the first row's insert and fails.
		if (goodsMapper.countByCode(goods.getCode()) > 0) {
			resultVo.setStatus(ImportResultVo.Status.FAILURE);
			resultVo.setReason("商品编码重复: " + goods.getCode());
			return resultVo;
		}
		goodsMapper.insertGoods(goods);
		resultVo.setStatus(ImportResultVo.Status.SUCCESS);
		return resultVo;
	}
}
