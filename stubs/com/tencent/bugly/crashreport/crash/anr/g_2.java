package com.tencent.bugly.crashreport.crash.anr;

/**
 * Stand-in for Bugly's ANR manager (anr.g) and its package-private accessor that CrashRunnable
 * runs.
 */
public class g_2 {
    public static void b(g_2 manager) {
    }
}
