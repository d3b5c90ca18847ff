/*
 * Spring Data repository for channel records: lookup by code plus two lists split on the isUnited
 * flag.
 */
package cn.com.torvevio.cp.ucenter.dao.mysql;

import cn.com.torvevio.cp.ucenter.commons.mysql.CommonRepository;
import cn.com.torvevio.cp.ucenter.commons.po.ChannelPo;

import java.util.List;

import org.springframework.data.jpa.repository.Query;

public interface ChannelDao extends
		CommonRepository<ChannelPo, Long> {
	
	/**
	 * Query derived from the method name: matches code exactly.
	 */
	List<ChannelPo> queryChannelByCode(String code);
	

	@Query(value = "from ChannelPo  u where u.isUnited = false ")
	List<ChannelPo> queryChannelPoB();
	
	@Query(value = "from ChannelPo  u where u.isUnited = true ")
	List<ChannelPo> queryChannelPoC();
}
