/*
 * Result of one CRM call: a string code, a message and untyped data. MemberCRMUtilsTest treats
 * code "0" as success and converts the data with fastjson.
 */
package cn.com.torvevio.cp.ucenter.vo.user;

import java.io.Serializable;

/**
 * CRM接口返回结果
 */
public class MemberResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;

	private String msg;

	private Object data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
