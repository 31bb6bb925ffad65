/*
 * Filled by fastjson. Each JSONField name ties a reply key to its field, so renaming a Java field
 * does not change the key it reads.
 */
package com.renrozo.recovery.wxapi;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * The "/app/p" reply for a WeChat charge: the order number and the signed PayReq fields.
 */
public class WXPayRequest
        implements Serializable {
    /**
     * The server's order number. It is not one of the PayReq fields.
     */
    @JSONField(
            name = "orderNo"
    )
    public String orderNo;
    @JSONField(
            name = "partnerId"
    )
    public String partnerId;
    /**
     * WeChat returns this id in its pay reply, and it comes back as WXEventMessage type 2.
     */
    @JSONField(
            name = "prepayId"
    )
    public String prepayId;
    @JSONField(
            name = "packageValue"
    )
    public String packageValue;
    @JSONField(
            name = "nonceStr"
    )
    public String nonceStr;
    @JSONField(
            name = "timeStamp"
    )
    public String timeStamp;
    @JSONField(
            name = "sign"
    )
    public String sign;
}
