package com.tencent.bugly.crashreport.biz;

/**
 * Stand-in for Bugly's user-info manager (biz.c) and its package-private accessor that stores an
 * uploaded UserInfoBean, as the upload callback merged into DataHolder calls it.
 */
public class c_2 {
    public static void a(c_2 manager, UserInfoBean bean, boolean uploaded) {
    }
}
