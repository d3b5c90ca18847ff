package cn.com.torvevio.cp.mdb.common.remote.service;

import cn.com.torvevio.cp.mdb.common.parseVo.RegionVo;

import java.util.List;

/**
 * @Description 行政区域服务类
 *
 */
public interface MdbAreaRemoteService {
    /**
     * @description 根据行政区域代码查找子行政区域
     * @param areaCode 基础行政区域代码
     * @return 子区域列表信息
     */
    List<RegionVo> findChildRegions(String areaCode);
}
