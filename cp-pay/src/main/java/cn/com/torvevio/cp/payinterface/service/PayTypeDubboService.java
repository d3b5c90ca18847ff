package cn.com.torvevio.cp.payinterface.service;

import cn.com.torvevio.cp.pay.common.domain.AppPayTypeVO;
import cn.com.torvevio.cp.pay.common.domain.PayTypeVO;

import java.util.List;
import java.util.Map;

/**
 * @Description 支付方式数据库操作SERVICE
 */
public interface PayTypeDubboService {


	/**
	 * @Description
	 * 根据商户appTradeId交易号获取商户支持的支付方式
	 * @param appTradeId:
	 * @return java.util.List<cn.com.torvevio.cp.pay.common.domain.AppPayTypeVO>
	 */
	List<AppPayTypeVO> getAppPayTypeByTradeId(String appTradeId);

	/**
	 * @Description
	 * 根据商户交易号和支付方式，获取商户第三方支付配置参数
	 * @param appTradeId
	 * @param payType
	 * @return java.util.Map<java.lang.String,java.lang.String>
	 **/
	Map<String, String> getAppPayParamsByTradeIdAndPayType(String appTradeId, Integer payType);

	/**
	 * 查渠道的所有支持的支付方式
	 *
	 * @param payType
	 * @return
	 */
	List<PayTypeVO> getAppPayTypeSecondLevelByAppPayType(Integer payType);

	/**
	 * 根据交易码查询商户配置的所有支持的支付方式
	 *
	 * @param appTradeId
	 * @param payType
	 * @return
	 */
	List<PayTypeVO> getAppPayTypeDetailed(String appTradeId, Integer payType);
	
	
	/**
	 * 查询中心所有的支付方式
	 *
	 * @return
	 */
	List<PayTypeVO> getAppPayTypeList();

}
