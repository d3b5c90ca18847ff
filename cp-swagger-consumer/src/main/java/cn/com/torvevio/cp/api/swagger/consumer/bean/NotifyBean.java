package cn.com.torvevio.cp.api.swagger.consumer.bean;

/**
 * 通知类
 * <p>Title: NotifyBean</p>
 * <p>Description: </p>
 *
 */
public class NotifyBean extends InfoBean {
	/**
	 * 操作码 <br>
	 * 0:初始化<br/>
	 * 1:新增 <br>
	 * 2:修改 <br>
	 * 3:删除<br/>
	 * 4:清空
	 */
	private int operatorCode; 

	public NotifyBean(){}
	
	/**
	 * Codes 0 to 4 are the only ones NotifyServiceImpl acts on; any other value is silently
	 * ignored there.
	 */
	public NotifyBean(int operatorCode){
		this.operatorCode = operatorCode;
	}

	public int getOperatorCode() {
		return operatorCode;
	}

	public void setOperatorCode(int operatorCode) {
		this.operatorCode = operatorCode;
	}
}
