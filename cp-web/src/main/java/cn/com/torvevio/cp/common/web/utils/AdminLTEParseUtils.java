package cn.com.torvevio.cp.common.web.utils;

import java.nio.charset.StandardCharsets;

import org.apache.commons.lang.StringUtils;

/**
 * 页面参数转码工具类
 */
public final class AdminLTEParseUtils {

  private AdminLTEParseUtils() {
    // do nothing
  }

  /**
   * 容器按ISO-8859-1解码的表单参数, 按UTF-8重新解码
   *
   * @param value 容器给出的参数值
   * @return UTF-8 字符串, null或空白原样返回
   */
  public static String parseToUTF8(String value) {
    if (StringUtils.isBlank(value)) {
      return value;
    }
    // ISO-8859-1 turns each char back into one byte, so the original UTF-8 bytes are recovered
    // before decoding.
    return new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
  }
}
