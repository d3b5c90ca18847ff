/*
 * Publishes each springfox documentation group to ZooKeeper once the Spring context has refreshed.
 * Spring injects the servlet context, zk and host come through setters, and the swaggerDocument
 * method captures the springfox mapper and cache. On each refresh event every cached group is
 * mapped to a Swagger model, given a basePath and host if it has none, serialised to JSON and
 * stored under a node named by group and host.
 */
package cn.com.torvevio.cp.api.swagger.provider.register;

import cn.com.torvevio.cp.api.swagger.common.constant.SwaggerConstants;
import cn.com.torvevio.cp.api.swagger.common.register.ZookeeperRegisterBean;
import cn.com.torvevio.cp.api.swagger.provider.rest.SwaggerDocument;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.swagger.models.Swagger;

import java.net.URLEncoder;
import java.util.Map;

import javax.servlet.ServletContext;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.Bean;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.util.Assert;
import org.springframework.web.context.ServletContextAware;

import springfox.documentation.service.Documentation;
import springfox.documentation.spring.web.DocumentationCache;
import springfox.documentation.swagger2.mappers.ServiceModelToSwagger2Mapper;

/**
 * Web基础监听
 *
 */
public class ApiSwaggerRegisterListener implements ApplicationContextAware, ServletContextAware, ApplicationListener<ContextRefreshedEvent>{

    private ApplicationContext applicationContext;

    private ZookeeperRegisterBean zk;

    private ServiceModelToSwagger2Mapper mapper;

    private DocumentationCache documentationCache;

    private SwaggerDocument swaggerDocument;

    private ServletContext servletContext;

    /**
     * Written into groups that lack a host and appended to every node name. A null value makes the
     * name concat throw inside the try, so that group is skipped.
     */
    private String host;


    private Logger logger = Logger.getLogger(ApiSwaggerRegisterListener.class);

    /**
     * Stores the mapper and cache in fields and builds a new SwaggerDocument around them,
     * replacing the swaggerDocument field on every call.
     */
    @Bean
    private SwaggerDocument swaggerDocument(ServiceModelToSwagger2Mapper mapper, DocumentationCache cache) {
        this.mapper = mapper;
        this.documentationCache = cache;
        swaggerDocument = new SwaggerDocument(mapper, cache);
        return swaggerDocument;
    }

    /**
     * On Application Event  基础监听
     * ContextRefreshedEvent 事件
     */
    @Override
    public void onApplicationEvent(ContextRefreshedEvent event) {

        // Fails with IllegalArgumentException when setZk was never called before the refresh
        // event.
        Assert.notNull(this.zk);

        this.zk.getClient();

        // Builds a fresh wrapper from the stored fields on each event; the map holds one
        // Documentation per group name.
        Map<String, Documentation> documentationMap = swaggerDocument(this.mapper, documentationCache).getSwaggerDocuments();

        // A null or empty map means nothing is written.
        if (MapUtils.isNotEmpty(documentationMap)) {

            ObjectMapper objectMapper = new ObjectMapper();

            objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL); //此特性定义只有当字段具有非空值时，才包含在序列化输出中。
            objectMapper.setSerializationInclusion(JsonInclude.Include.NON_EMPTY); // 此特性定义在null或Empty时被省略

            for (Map.Entry<String, Documentation> entry : documentationMap.entrySet()) {

                String key = entry.getKey();

                Documentation documentation = entry.getValue();


                Swagger swagger = this.mapper.mapDocumentation(documentation);

                // A group whose mapping already produced a host, e.g. from a Docket with its own
                // host, keeps it and its basePath.
                if (StringUtils.isBlank(swagger.getHost())) {

                    String basePath = this.servletContext.getContextPath(); // 路由变量

                    // The context path is an empty string for an application deployed at the root,
                    // and basePath then becomes that empty string.
                    swagger.basePath(basePath);

                    swagger.host(this.host);
                }

                try {

                    // Each group gets its own node under /swaggerapis, named by the URL-encoded
                    // "group&host", for example group "default" on host "h:80" goes to
                    // "/swaggerapis/default%26h%3A80".
                    String childPath = SwaggerConstants.DEFAULT_API_ZK_PARENT_PATH.concat("/")
                            .concat(URLEncoder.encode(key.concat("&").concat(this.host), "UTF-8"));

                    String value = objectMapper.writeValueAsString(swagger);

                    // Each refresh event writes the JSON again to the same path for this group and
                    // host.
                    zk.setBytesData(childPath, value.getBytes("UTF-8"));

                } catch (Exception e) {

                    // Any failure, such as an encoding or serialisation error, is printed and the
                    // loop moves on to the next group.
                    e.printStackTrace();
                }
            }
        }
    }

    public void setZk(ZookeeperRegisterBean zk) {
        this.zk = zk;
    }

    public ZookeeperRegisterBean getZk() {
        return zk;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    @Override
    public void setServletContext(ServletContext servletContext) {
        this.servletContext = servletContext;
    }
}
