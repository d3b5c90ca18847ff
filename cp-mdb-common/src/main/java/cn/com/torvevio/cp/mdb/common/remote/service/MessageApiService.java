package cn.com.torvevio.cp.mdb.common.remote.service;

import cn.com.torvevio.cp.mdb.common.parseVo.ResultVo;
import cn.com.torvevio.cp.mdb.common.parseVo.SendMsgVo;

import java.util.List;

/**
 * @Description 允许发送消息服务接口
 *
 */
public interface MessageApiService {
    /**
     * @Description 发送异步消息
     */
    String sendAnSnycMessage(List<SendMsgVo> message);

    /**
     * @Description 单个异步发送消息
     */
    String sendAnSnycMessage(String msgData,String toAppId,String channel,int msgType);

    /**
     * @Description 根据 消息推送id获取消息推送信息
     */
    ResultVo getMsgSendInfo(String id);

    /**
     * @Description 同步消息
     */
    ResultVo sendSnycMessage(List<SendMsgVo> message);

    /**
     * @Description 单个同步消息
     */
    ResultVo sendSnycMessage(String msgData,String toAppId,String channel,int msgType);
}
