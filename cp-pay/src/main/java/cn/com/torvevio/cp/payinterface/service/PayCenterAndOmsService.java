package cn.com.torvevio.cp.payinterface.service;

import java.util.List;
import java.util.Map;

/**
 * Both queries take an untyped list of conditions and return each row as a column-name-to-value
 * map.
 */
public interface PayCenterAndOmsService {
	/**
	 * 根据查询条件查询订单明细
	 * 
	 * @param List conditions 查询条件 
	 * @return List<Map<String, Object>>
	 */
	List<Map<String, Object>> findOrderAllInfoPage(List conditions);

	/**
	 * 根据查询条件查询订单、订单明细加主支付
	 * 
	 * @param List conditions 查询条件 
	 * @return List<Map<String, Object>>
	 */
	List<Map<String, Object>> findOrderAndItemInfo(List conditions);
}
