/*
 * Spring component inheriting all Redis access from CommonRedisDao, adding nothing.
 */
package cn.com.torvevio.cp.ucenter.dao.redis;

import cn.com.torvevio.cp.common.redis.dataredis.CommonRedisDao;

import org.springframework.stereotype.Component;

@Component

public class MemberAddressRedisDao extends CommonRedisDao {

    	
}
