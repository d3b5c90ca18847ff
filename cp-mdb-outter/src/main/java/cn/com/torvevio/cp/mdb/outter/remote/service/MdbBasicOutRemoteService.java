/*
 * Declares three parameterless lookups for basic reference data, each returning a list of value
 * objects: member channels, order channels and sale areas, with no filtering or paging parameters.
 */
package cn.com.torvevio.cp.mdb.outter.remote.service;

import cn.com.torvevio.cp.mdb.outter.parseVo.MemberChannelVo;
import cn.com.torvevio.cp.mdb.outter.parseVo.OrderChannelVo;
import cn.com.torvevio.cp.mdb.outter.parseVo.SaleAreaVo;

import java.util.List;

public interface MdbBasicOutRemoteService {

    List<MemberChannelVo> findAllMemberChannels();

    List<OrderChannelVo> findAllOrderChannels();

    List<SaleAreaVo> findAllSaleAreas();
}
