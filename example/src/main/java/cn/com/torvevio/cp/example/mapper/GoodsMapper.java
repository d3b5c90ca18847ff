package cn.com.torvevio.cp.example.mapper;

import cn.com.torvevio.cp.example.domain.Goods;
import cn.com.torvevio.cp.example.domain.GoodsPage;

import java.util.List;

/**
 * 商品 Mapper: queryGoods 由 PageableHelper 分页并统计总数
 */
public interface GoodsMapper {

	List<Goods> queryGoods(GoodsPage page);

	/**
	 * Number of stored goods with this code; importGoods treats anything above 0 as a duplicate.
	 */
	int countByCode(String code);

	int insertGoods(Goods goods);
}
