/*
 * Endpoint paths that ApiRequest.http and upload append to the API host, plus the result codes
 * compared with BaseResult.code and passed to HttpRequestListener.onError.
 */
package com.renrozo.recovery.web;

public class WebUrl {

    public static final String Login = "/app/l";
    public static final String Refresh = "/app/u";
    public static final String Order = "/app/p";
    public static final String UpdatePhone = "/app/ut";
    public static final String InpaintPatch = "/api/app/inpaint/process-patch";
    public static final String GetCode = "/app/sms/code";
    public static final String VerifyCode = "/app/sms/verify";
    public static final String Channel = "/app/c";
    public static final String Color = "/app/sdk/color";
    public static final String CustomService = "/app/cs";
    public static final String Delete = "/app/d";
    public static final String Clear = "/app/sdk/clear";
    public static final String Scan = "/app/sdk/scan";
    public static final String Stretch = "/app/sdk/stretch";
    public static final String Notify = "/app/n";
    public static final String JuBao = "/app/jb";

    /**
     * Set locally by ApiRequest when the transport fails, not read from a server reply.
     */
    public static final int ErrorNetwork = 203;
    public static final int NoPermission = 202;
    /**
     * The only code ApiRequest treats as success; every other code goes to onError.
     */
    public static final int Success = 200;
    public static final int Fail = 201;
}
