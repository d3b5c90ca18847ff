/*
 * Calls a CRM function such as member_level, get_points, credit_look or money for one member and
 * maps the JSON reply to a MemberResponse. The member is identified by uname and member_type,
 * packed as a JSON object into the data form field alongside app, class, fun and an MD5 sign. The
 * sign covers app, class, fun and SIGN_KEY but not data. Each call rereads the url from the crm
 * resource bundle and builds a fresh HttpClient, so no state is shared between calls.
 */
package cn.com.torvevio.cp.ucenter.crm;

import cn.com.torvevio.cp.ucenter.util.Md5Util;
import cn.com.torvevio.cp.ucenter.vo.user.MemberResponse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Scanner;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;

/**
 * crm系统工具类
 */
public class MemberCRMUtil {
	//会员等级接口
	public static final String MEMBER_LEVEL = "member_level";
	//会员积分接口
	public static final String MEMBER_POINTS = "get_points";
	//会员账户信息接口
	public static final String MEMBER_CREDIT_LOOK = "credit_look";
	//会员余额查询(实际上是会员卡余额),以及积分（实际上是会员卡积分)
	public static final String MEMBER_MONEY = "money";
	
	//临时变量
	public static final String TempLevel = "level";

	private static final String OPENAPI = "openapi";
	private static final String POINTS = "points";
	private static final String SIGN_KEY = "SIGN_KEY_PLACEHOLDER";
	
	/**
	 * 调用crm系统
	 * @param fun 接口方法名,比如: member_level，get_points，credit_look，money
	 * @param uname 会员名
	 * @param memberType 会员类型
	 * @return 返回请求的结果,失败时为null
	 */
	public static MemberResponse requestCRM(String fun, String uname, String memberType) {
		//读取properties
		ResourceBundle bundler = ResourceBundle.getBundle("crm");
		// A missing crm bundle or url key throws MissingResourceException to the caller, since
		// this runs before the try.
		String url = bundler.getString("url");
		
		MemberResponse memberPoint = null;
		
		String sign = OPENAPI+POINTS+fun+SIGN_KEY;
		//签名: MD5(app+class+fun+密钥)
		String md5 = Md5Util.GetMD5Code(sign);
		
		JSONObject data = new JSONObject();
		data.put("uname", uname);
		// Both values go into data as JSON strings; for example, memberType 1 is sent as "1", not
		// the number 1.
		data.put("member_type", memberType);
		System.out.println(data.toJSONString());
		
		HttpClient httpClient = new HttpClient();
		PostMethod method = new PostMethod(url); 
    	NameValuePair app = new NameValuePair("app",OPENAPI);
    	NameValuePair clas = new NameValuePair("class",POINTS);
    	NameValuePair funname = new NameValuePair("fun",fun);
    	NameValuePair signma = new NameValuePair("sign",md5);
    	//根据所填参数封装data字段
    	NameValuePair dat = new NameValuePair("data",data.toJSONString());
      
    	List<NameValuePair> nameValuePairs = new ArrayList<>();
    	nameValuePairs.add(app);
        nameValuePairs.add(clas);
        nameValuePairs.add(funname);
        nameValuePairs.add(signma);
        nameValuePairs.add(dat);
        
        NameValuePair[] myParam = {};
        	myParam = nameValuePairs.toArray(myParam);  
        method.setRequestBody(myParam);
        method.getParams().setParameter(HttpMethodParams.HTTP_CONTENT_CHARSET,"utf-8");
        Scanner scanner = null;
        try {
        	
        	httpClient.executeMethod(method);
        	System.out.println(method.getStatusLine());
        	
        	//解析返回数据
        	// 打印响应内容
        	InputStream is = method.getResponseBodyAsStream();
        	// Decodes the body as UTF-8 whatever charset the response declares; the \\A delimiter
        	// returns it all as one token, and an empty body throws into the catch.
        	scanner = new Scanner(is, "UTF-8");
        	String result = scanner.useDelimiter("\\A").next();
        	
        	System.out.println(result);
        	//json转对象
        	memberPoint = JSON.parseObject(result, MemberResponse.class);
        	
        	System.out.println(memberPoint.getCode());
        	System.out.println(memberPoint.getData());
        	
        } catch (Exception e) {
        	// The exception is printed and swallowed, so callers see null and cannot tell a
        	// network error from a malformed reply.
        	e.printStackTrace();
        } finally {
        	if (scanner != null) {
        		scanner.close();
        	}
        	// 释放连接
        	method.releaseConnection();
        }

        return memberPoint;
	}
	
	public static void main (String[] args) {
		requestCRM(MEMBER_CREDIT_LOOK, "测试用户1", "1");
	}
}
