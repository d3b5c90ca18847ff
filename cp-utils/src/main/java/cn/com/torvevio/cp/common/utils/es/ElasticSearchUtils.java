/*
 * Keeps one Elasticsearch Client per holder object. getInstance creates the static holder lazily,
 * and either getClient overload builds the client through the configuration factory only on its
 * first call. Later calls return the stored client and ignore their arguments, whatever overload
 * they use. closeClient closes the given client and drops the static holder, so the next
 * getInstance starts a new holder with no client.
 */
package cn.com.torvevio.cp.common.utils.es;

import cn.com.torvevio.cp.common.es.ElasticSearchConfiguration;
import cn.com.torvevio.cp.common.es.ElasticSearchConfigurationFactory;

import java.net.UnknownHostException;

import org.elasticsearch.client.Client;

/**
 * Client实体单例控制类，防止client重复new
 */
public final class ElasticSearchUtils {

	private Client client = null;// client用于链接es集群

	private static ElasticSearchUtils elasticUtils = null;

	private ElasticSearchUtils() {

	}

	public static synchronized ElasticSearchUtils getInstance() {
		if (elasticUtils == null) {
			elasticUtils = new ElasticSearchUtils();
		}
		return elasticUtils;
	}

	public synchronized Client getClient(String clusterName, String clusterAddrnode) throws UnknownHostException {
		// The check runs under the method lock, so concurrent first callers share one client.
		if (client == null) {
			ElasticSearchConfigurationFactory elasticSearchConfigurationFactory = new ElasticSearchConfigurationFactory(
					new ElasticSearchConfiguration(clusterName, clusterAddrnode));
			client = elasticSearchConfigurationFactory.getClient();
		}
		return client;
	}

	public synchronized Client getClient(String clusterName, String clusterAddrnode, String clientUser, String clientPwd)
			throws UnknownHostException {
		if (client == null) {
			ElasticSearchConfigurationFactory elasticSearchConfigurationFactory = new ElasticSearchConfigurationFactory(
					new ElasticSearchConfiguration(clusterName, clusterAddrnode, clientUser, clientPwd));
			client = elasticSearchConfigurationFactory.getClient();
		}
		return client;
	}

	public static void closeClient(Client client) {
		if (client != null) {
			client.close();
		}
		client = null;
		elasticUtils = null;

	}

}
