/*
 * Shared JPA repository base for entity DAOs.
 */
package cn.com.torvevio.cp.ucenter.commons.mysql;

import java.io.Serializable;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.repository.NoRepositoryBean;

/**
 * Stops Spring Data instantiating this generic interface itself.
 */
@NoRepositoryBean
public interface CommonRepository<T, ID extends Serializable> extends JpaRepository<T, ID> {


}
