/*
 * String constants for storing and registering Swagger documents: a ZooKeeper root path, a save
 * directory, a path separator, the file extension in two forms and a local-host marker.
 */
package cn.com.torvevio.cp.api.swagger.common.constant;

/**
 * 
 * swagger静态常量
 *
 */
public final class SwaggerConstants {
    
	/**
	 * 在 zookeeper 注册服务的根路径
	 */
    public static final String DEFAULT_API_ZK_PARENT_PATH = "/swaggerapis";
    
    /**
     * swagger 文档持久化路径
     */
    public static final String DEFAULT_API_SAVE_PATH = "/swagger-files";
    /**
     * Separator joined between path segments; it is the same character that begins both path
     * constants above.
     */
    public static final String DEFAULT_CHART = "/";
    public static final String DEFAULT_EXTENSION = "json";
    /**
     * Extension with its leading dot, for appending directly to a file name; the constant above
     * holds the bare form.
     */
    public static final String DEFUALT_FULL_EXTENSION = ".json";
    
    /**
     * 本地服务收集标识
     */
    public static final String DEFAULT_GET_CURRENT_HOST = "localHost";

    

}
