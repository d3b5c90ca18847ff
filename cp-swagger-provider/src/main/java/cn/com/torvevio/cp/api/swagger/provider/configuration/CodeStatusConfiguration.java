/*
 * Holds a fixed table of five result codes. The table is built once in the static initializer and
 * exposed both as an ordered list for listing and as a map for lookup by code, and both views
 * share the same objects.
 */
package cn.com.torvevio.cp.api.swagger.provider.configuration;

import cn.com.torvevio.cp.api.swagger.provider.result.CodeStatusVo;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

/**
* code 码配置类
*/
public class CodeStatusConfiguration {

	private static  List<CodeStatusVo> codeStatusVoList = Lists.newArrayList();

	/**
	 * Keys repeat each entry's code by hand, so a new code must be added to the list and here with
	 * the same number.
	 */
	private static Map<Integer,CodeStatusVo> codeStatusVoMap = Maps.newHashMap();

	static {

		CodeStatusVo succss = new CodeStatusVo(200,"成功","ResponseJson");
		CodeStatusVo auth = new CodeStatusVo(401,"认证失败","ResponseJson");
		CodeStatusVo request = new CodeStatusVo(404,"请求错误","ResponseJson");
		CodeStatusVo erro = new CodeStatusVo(500,"服务器内部错误","ResponseJson");
		CodeStatusVo fail = new CodeStatusVo(2000,"处理失败","ResponseJson");

		codeStatusVoList.add(succss);
		codeStatusVoList.add(auth);
		codeStatusVoList.add(request);
		codeStatusVoList.add(erro);
		codeStatusVoList.add(fail);

		codeStatusVoMap.put(200,succss);
		codeStatusVoMap.put(401,auth);
		codeStatusVoMap.put(404,request);
		codeStatusVoMap.put(500,erro);
		codeStatusVoMap.put(2000,fail);
	}

	public static List<CodeStatusVo> getCodes(){

		// Returns the shared list itself, in the order 200, 401, 404, 500, 2000.
		return codeStatusVoList;
	}

	/**
	 * Returns null for any code outside the five registered, e.g. getByCode(403).
	 */
	public static CodeStatusVo getByCode(int code){

		return codeStatusVoMap.get(code);
	}

}
