/*
 * Mutable holder for one API document: its group name, its host, the document text and where it is
 * saved. The two-argument constructor leaves host and save path null.
 */
package cn.com.torvevio.cp.api.swagger.consumer.bean;

/**
 * <p>Title: InfoBean</p>
 * <p>Description: API文档信息: 组名、主机、文档内容及储存路径</p>
 *
 */
public class InfoBean {

	private String name;

	private String host;

	/**
	 * The document text itself; ApiSwaggerInitListenerTest reads stored documents back through
	 * this value.
	 */
	private String value;

	private String definedSavePath;

	public InfoBean(){}

	public InfoBean(String name, String value){
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDefinedSavePath() {
		return definedSavePath;
	}

	public void setDefinedSavePath(String definedSavePath) {
		this.definedSavePath = definedSavePath;
	}
}
