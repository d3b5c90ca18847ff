/*
 * Declares the user-center operations: creating members, login, lookup by account id or phone
 * number, password change and reset, source-channel lists, and create, change, delete and list
 * calls for member addresses and invoices. Member and address creation return a Long, lookups and
 * password changes return an AccountOutVo, and the other address and invoice edits return a
 * Boolean. The address create, modify and list methods declare the checked reflection exceptions
 * IllegalAccessException and InvocationTargetException, so each caller must catch or rethrow them.
 */
package cn.com.torvevio.cp.ucenter.service;

import cn.com.torvevio.cp.ucenter.vo.in.AccountInVo;
import cn.com.torvevio.cp.ucenter.vo.in.InvoiceVo;
import cn.com.torvevio.cp.ucenter.vo.in.MemberAddressVo;
import cn.com.torvevio.cp.ucenter.vo.out.AccountOutVo;
import cn.com.torvevio.cp.ucenter.vo.out.ChannelVo;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

/**
 * 用户中心服务接口
 */
public interface AccountApiService {

    /**
     * 创建C端会员
     * @param accountInVo
     */
    Long createMember(AccountInVo accountInVo);

    /**
     * Has the same parameter and return types as createMember, so the two can't be told apart by
     * signature.
     */
    Long createCrmMember(AccountInVo accountInVo);


    /**
     * 修改C端会员信息
     * @param memberId
     */
    AccountOutVo modifyMember(Long memberId);

    /**
     * 会员登录
     * @param accountInVo
     */
    AccountOutVo login(AccountInVo accountInVo);

    /**
     * 根据账户ID或者手机号查找信息
     * @param userName
     */
    AccountOutVo find(String userName);

    /**
     * 修改密码
     * @param id
     * @param oldPwd
     * @param newPwd
     */
    AccountOutVo changePassword(Long id, String oldPwd, String newPwd);

    /**
     * 重置密码
     * @param id
     * @param tel
     */
    Long resetPassword(Long id, String tel);

    /**
     * 供应链来源渠道列表
     */
    List<ChannelVo> getAllChannelB();

    /**
     * 主站来源渠道列表
     */
    List<ChannelVo> getAllChannelC();

    AccountOutVo getAccountOutVo(Long memberId);

    /**
     * 登录设置会员地址
     * @param memberAddressVo
     */
    Long createMemberAddress(MemberAddressVo memberAddressVo) throws IllegalAccessException, InvocationTargetException;

    /**
     * 更改会员地址
     * @param memberAddressVo
     */
    Boolean modifyMemberAddress(MemberAddressVo memberAddressVo) throws IllegalAccessException, InvocationTargetException;

    /**
     * 删除会员地址
     * @param addressId
     */
    Boolean deleteMemberAddress(Long accountId, Long addressId);

    /**
     * 查询会员地址列表
     */
    List<MemberAddressVo> selectMemberAddress(String bizCode ,Long accountId) throws IllegalAccessException, InvocationTargetException;

    List<InvoiceVo> selectInvoiceByAccountId(Long accountId);

    Boolean createInvoice(InvoiceVo invoiceVo);

    Boolean modifyInvoice(InvoiceVo invoiceVo);

    /**
     * Takes only the invoice id, whereas deleteMemberAddress also needs the owning account id.
     */
    Boolean delInvoice(Long invoiceId);
}
