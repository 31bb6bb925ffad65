/*
 * Integer codes for the user status treated as VIP and for two payment types.
 */
package com.renrozo.recovery.biz;

public class BizEnum {
    public static final int Status_Vip = 1;


    public static final int PAY_TYPE_ZFB = 1;
    public static final int PAY_TYPE_WX = 2;
}
