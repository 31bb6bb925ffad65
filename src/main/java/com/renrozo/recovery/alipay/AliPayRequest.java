/*
 * Serializable pair of an order number and a signature, mapped by fastjson to the JSON keys
 * orderNo and sign.
 */
package com.renrozo.recovery.alipay;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class AliPayRequest
        implements Serializable {
    @JSONField(
            name = "orderNo"
    )
    public String orderNo;
    @JSONField(
            name = "sign"
    )
    public String sign;
}
