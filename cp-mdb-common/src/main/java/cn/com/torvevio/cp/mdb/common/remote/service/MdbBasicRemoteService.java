package cn.com.torvevio.cp.mdb.common.remote.service;

import cn.com.torvevio.cp.mdb.common.parseVo.GoodsCategoryVo;

import java.util.List;

/**
 * @Description 基础服务接口
 *
 */
public interface MdbBasicRemoteService {
    /**
     * @Description 按条件查找商品分类列表信息
     * @param goodsCategoryVo goodsCategoryVo包含的信息商品分类
     * @return 商品分类列表
     */
    List<GoodsCategoryVo> findGoodsCategoryByCon(GoodsCategoryVo goodsCategoryVo);

    /**
     * @Description 根据父项编号查找子项商品分类列表
     * @param parentCodeId 基础商品分类编号
     * @return  子商品分类列表
     */
    List<GoodsCategoryVo> findChildGoodsCategorys(String parentCodeId);
}
