/*
 * Repository for invoices, with one JPQL lookup of an account's invoices.
 */
package cn.com.torvevio.cp.ucenter.dao.mysql;

import cn.com.torvevio.cp.ucenter.commons.mysql.CommonRepository;
import cn.com.torvevio.cp.ucenter.commons.po.InvoicePo;

import java.util.List;

import org.springframework.data.jpa.repository.Query;

public interface InvoiceDao extends
		CommonRepository<InvoicePo, Long> {

	/**
	 * Filters to status true; no match yields an empty list.
	 */
	@Query(value = "from InvoicePo  u where u.accountId=?1 and u.status = true ")
	List<InvoicePo> queryInvoicePo(Long accountId);

}
