/*
 * Wraps a springfox DocumentationCache and Swagger 2 mapper to look up documentation by group,
 * turn it into a Swagger model, and add, list or clear cached groups. getSwagger is the request
 * path: it resolves the group, maps it, and fills host and basePath from the incoming request when
 * the model has none. ApiSwaggerRegisterListener reads every group through getSwaggerDocuments.
 */
package cn.com.torvevio.cp.api.swagger.provider.rest;

import com.google.common.base.Optional;

import io.swagger.models.Swagger;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.util.UriComponents;

import springfox.documentation.service.Documentation;
import springfox.documentation.spring.web.DocumentationCache;
import springfox.documentation.spring.web.plugins.Docket;
import springfox.documentation.swagger2.mappers.ServiceModelToSwagger2Mapper;

/**
 * swagger examples主要是对外透露swaggerDoc文档结构
 */
public class SwaggerDocument {

    private ServiceModelToSwagger2Mapper mapper;

    private DocumentationCache documentationCache;

    public SwaggerDocument(ServiceModelToSwagger2Mapper mapper, DocumentationCache documentationCache) {

        this.mapper = mapper;
        this.documentationCache = documentationCache;
    }

    /**
     *  将swaggerGroup进行转换 转换成本地属性 例如default
     *
     * @param swaggerGroup
     * @param servletRequest
     * @return
     *
     */
    public Swagger getSwagger(String swaggerGroup, HttpServletRequest servletRequest) {

        // 获取  Springfox官方技术文档对应的对象
        Documentation documentation = getSwaggerDocument(swaggerGroup);

        // Unknown group names give null here, so callers must handle a null Swagger.
        if (documentation == null) {
            return null;
        }

        // 将 Documentation 映射为 Swagger 对象
        Swagger swagger = this.mapper.mapDocumentation(documentation);
        if(StringUtils.isBlank(swagger.getHost())){

            // 例如swagger basePath:http://localhost:1909/
            UriComponents uriComponents = MyHostNameProvider.componentsFrom(servletRequest);

           // 设置 basePath 与 host
            swagger.basePath(StringUtils.isBlank(uriComponents.getPath()) ? "/" : uriComponents.getPath());

            swagger.host(hostName(uriComponents));


        }

        return swagger;
    }


    /**
     * 通过组名，获取swaggerDocument
     *
     * @param swaggerGroup
     * @return
     */
    public Documentation getSwaggerDocument(String swaggerGroup) {

        // 组名为 null 时使用 default
        String groupName = Optional.fromNullable(swaggerGroup).or(Docket.DEFAULT_GROUP_NAME);

        //直接返回
        return this.documentationCache.documentationByGroup(groupName);
    }

    /**
     * 添加Documentation
     *
     * @param documentation
     */
    public void addDocumentation(Documentation documentation) {

        // The cache keys entries by group name, so adding a group that is already cached replaces
        // it.
        this.documentationCache.addDocumentation(documentation);
    }


    public Map<String,Documentation> getSwaggerDocuments(){

        // Returns what the cache's all() returns, keyed by group name.
        return this.documentationCache.all();
    }


    /**
     * 清空documentationCache
     */
    public void clear() {

        // Needs a root web context started by ContextLoaderListener; the bean named
        // documentationCache is cleared, which need not be the instance held in the field.
        ApplicationContext applicationContext = ContextLoaderListener.getCurrentWebApplicationContext();

        DocumentationCache documentationCache = (DocumentationCache) applicationContext.getBean("documentationCache");

        documentationCache.clear();
    }

    /**
     * UriComponents reports a missing port as -1, so the port is appended only when present: host
     * localhost with port 1909 gives localhost:1909, and with no port just localhost.
     */
    private String hostName(UriComponents uriComponents) {
        String host = uriComponents.getHost();
        int port = uriComponents.getPort();
        return port > -1 ? String.format("%s:%d", host, port) : host;
    }

    public ServiceModelToSwagger2Mapper getMapper() {
        return mapper;
    }

    /**
     * Overwrites the constructor value and affects every later getSwagger call.
     */
    public void setMapper(ServiceModelToSwagger2Mapper mapper) {
        this.mapper = mapper;
    }

    public DocumentationCache getDocumentationCache() {
        return documentationCache;
    }

    public void setDocumentationCache(DocumentationCache documentationCache) {
        this.documentationCache = documentationCache;
    }
}
