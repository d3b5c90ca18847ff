/*
 * Thin wrapper over Spring's StringRedisTemplate for reading string values, writing them with an
 * expiry and deleting them. The template is field-injected, so the class only works as a Spring
 * bean.
 */
package cn.com.torvevio.cp.common.redis.dataredis;

import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * redis 基础操作
 */
public class CommonRedisDao {

	@Autowired
	private StringRedisTemplate stringRedisTemplate;

	/**
	 * 不存在时返回null
	 */
	public String get(String key) {
		return stringRedisTemplate.opsForValue().get(key);
	}

	public void put(String key, String value, long timeout, TimeUnit unit) {
		stringRedisTemplate.opsForValue().set(key, value, timeout, unit);
	}

	public void delete(String key) {
		stringRedisTemplate.delete(key);
	}
}
