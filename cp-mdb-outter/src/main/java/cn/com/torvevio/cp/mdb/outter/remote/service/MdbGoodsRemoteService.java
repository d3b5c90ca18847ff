/*
 * Declares goods master-data lookups through an overloaded findGoodsDataByCode: one takes a query
 * object with page number and size and returns an untyped result map, the other returns a single
 * record for a code.
 */
package cn.com.torvevio.cp.mdb.outter.remote.service;

import cn.com.torvevio.cp.mdb.outter.parseVo.GoodsDataVo;
import cn.com.torvevio.cp.mdb.outter.parseVo.GoodsQueryVo;

import java.util.Map;

public interface MdbGoodsRemoteService {

    /**
     *  调取品主数据接口：根据商品编码分页查询
     */
    Map<String, Object> findGoodsDataByCode(GoodsQueryVo queryVo, int pageNum, int pageSize);

    /**
     *  调取品主数据接口：根据商品编码查询
     */
    GoodsDataVo findGoodsDataByCode(String code);
}
