package com.renrozo.recovery.wxapi;

/**
 * Posted on EventBus by the WeChat entry activities. Type 1: login done (the user is already
 * stored); type 2: payment done, message is the WeChat prepay id used as the trade number.
 */
public class WXEventMessage {
    private final int type;
    private final String message;

    public WXEventMessage(int type, String message) {
        this.type = type;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
