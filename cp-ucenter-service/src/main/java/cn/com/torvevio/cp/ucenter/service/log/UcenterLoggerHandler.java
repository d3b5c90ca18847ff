/*
 * Spring bean that passes messages, with or without an exception, to a log4j logger at error or
 * info level.
 */
package cn.com.torvevio.cp.ucenter.service.log;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

/**
 * 自定义日志处理类
 */
 @Component("ucenterLoggerHandler")
public class UcenterLoggerHandler {

  /**
   * Named after the runtime class, so subclasses log under their own name.
   */
  private Logger logger= Logger.getLogger(this.getClass());

  /**
   * 执行方法内日志
   *
   * @param jsonMsg
   */
  public void executeErro(String jsonMsg,Exception e) {
    logger.error(jsonMsg, e);
  }


  public void executeInfo(String jsonMsg) {
    logger.info(jsonMsg);
  }


  public void executeInfo(String jsonMsg,Exception e) {
    logger.info(jsonMsg,e);
  }

}
