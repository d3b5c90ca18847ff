/*
 * Result carrying a typed body; each constructor remaps the incoming code to a response code and
 * message and sets both explicitly. With a message only or a body only, code 1 maps to 1, with the
 * given message or 操作失败 respectively, and every other code maps to 0 with the success text. The
 * three-argument form uses the 201/500/402/401/400 table, with the caller's message for code 1.
 */
package cn.com.torvevio.cp.ucenter.vo.user;

/**
 * 返回结果对象
 * @param <T> 数据主体的类型
 */
public class JsonResult<T> extends Result {

	private static final long serialVersionUID = 1L;

	private T respBody;

	public JsonResult(final int code, final String code_msg) {
		super(code);
		int tempCode = 0;

		String codeMsg = "操作成功!";
		switch (code) {
		case 0: {
			break;
		}
		case 1: {
			tempCode = 1;
			codeMsg = code_msg;
			break;
		}
		default:
			tempCode = 0;
		}

		this.setCode(tempCode);
		this.setCode_msg(codeMsg);
	}
	
	public JsonResult(final int code, final T respBody) {
		super(code);
		int tempCode = 0;

		String codeMsg = "操作成功!";
		switch (code) {
		case 0: {
			break;
		}
		case 1: {
			tempCode = 1;
			codeMsg = "操作失败";
			break;
		}
		default:
			tempCode = 0;
		}

		this.setCode(tempCode);
		this.setCode_msg(codeMsg);
		this.respBody = respBody;
	}

	public JsonResult(final int code, final String codeMsg, final T respBody) {
		super(code);
		int tempCode = 0;
		String code_msg = "操作成功!";
		switch (code) {
		case 0: {
			break;
		}
		case 1: {
			tempCode = 201;
			code_msg = codeMsg;
			break;
		}
		case 2: {
			tempCode = 500;
			code_msg = "系统内部错误,请联系管理员";
			break;
		}
		case 3: {
			tempCode = 402;
			code_msg = "认证信息不能为空";
			break;
		}
		case 4: {
			tempCode = 401;
			code_msg = "认证信息不匹配";
			break;
		}
		case 5: {
			tempCode = 400;
			code_msg = "认证失败";
			break;
		}

		}

		// Codes outside 0 to 5 match no case and end as 0 with the success message.
		this.setCode(tempCode);
		this.setCode_msg(code_msg);
		this.respBody = respBody;
	}

	public T getRespBody() {
		return respBody;
	}

	public void setRespBody(T respBody) {
		this.respBody = respBody;
	}

}
