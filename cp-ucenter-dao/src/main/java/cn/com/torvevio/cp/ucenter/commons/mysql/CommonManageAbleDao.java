/*
 * Gives subclasses the container-injected EntityManager for custom JPA work.
 */
package cn.com.torvevio.cp.ucenter.commons.mysql;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

public class CommonManageAbleDao {
	
    /**
     * Bound to the named persistence unit by injection.
     */
    @PersistenceContext(unitName="ucenterEntityManagerFactory")
    private EntityManager entityManager;
    
	protected EntityManager getEntityManager() {
		return entityManager;
	}
    
}
