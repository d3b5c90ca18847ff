/*
 * File entry built on InfoBean; it is created empty or from a name and absolute path.
 */
package cn.com.torvevio.cp.api.swagger.consumer.bean;

/**
 * 文件实体
 * <p>Title: FileBean</p>
 * <p>Description: </p>
 *
 */
public class FileBean extends InfoBean {
	
	public FileBean(String name, String absolutePath){
		super(name,absolutePath);
	}
	
	public FileBean(){
		
	}
}
