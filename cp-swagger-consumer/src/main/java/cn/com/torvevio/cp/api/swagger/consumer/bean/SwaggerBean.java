package cn.com.torvevio.cp.api.swagger.consumer.bean;

/**
 * <p>Title: SwaggerBean</p>
 * <p>Description: </p>
 *
 */
public class SwaggerBean extends InfoBean{
	
}
