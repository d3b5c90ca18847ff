/*
 * Maps internal codes 0 to 5 onto response codes 0, 201, 500, 402, 401 and 400 with fixed
 * messages, then sets code and message explicitly.
 */
package cn.com.torvevio.cp.ucenter.vo.user;

public class DefaultResult extends Result {

	private static final long serialVersionUID = 1L;

	public DefaultResult(int code) {
		super(code);
		int tempCode = 0;
		String codeMsg = "操作成功!";
		switch (code) {
		case 0: {
			break;
		}
		case 1: {
			tempCode = 201;
			codeMsg = "操作失败";
			break;
		}
		case 2: {
			tempCode = 500;
			codeMsg = "系统内部错误,请联系管理员";
			break;
		}
		case 3: {
			tempCode = 402;
			codeMsg = "认证信息不能为空";
			break;
		}
		case 4: {
			tempCode = 401;
			codeMsg = "认证信息不匹配";
			break;
		}
		case 5: {
			tempCode = 400;
			codeMsg = "认证失败";
			break;
		}
		// Any other code, such as 9, becomes 0 with the success message.
		default:
			tempCode = 0;
			break;
		}
		this.setCode(tempCode);
		this.setCode_msg(codeMsg);
	}

}
