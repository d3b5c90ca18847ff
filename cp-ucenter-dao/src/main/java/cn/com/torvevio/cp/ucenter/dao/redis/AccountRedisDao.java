package cn.com.torvevio.cp.ucenter.dao.redis;

import cn.com.torvevio.cp.common.redis.dataredis.CommonRedisDao;

import org.springframework.stereotype.Component;

/**
 * redis
 */

@Component
public class AccountRedisDao extends CommonRedisDao {

}
