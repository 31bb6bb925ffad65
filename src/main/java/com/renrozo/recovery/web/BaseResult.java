/*
 * Envelope of each decoded API reply: code is compared with WebUrl.Success, msg goes to onError,
 * and content goes to onSuccess.
 */
package com.renrozo.recovery.web;

import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class BaseResult<T> extends TypeReference<T> implements Serializable {

    @JSONField(name = "code")
    public int code;

    @JSONField(name = "msg")
    public String msg;

    @JSONField(name = "content")
    public T content;

    public T getContent() {
        return content;
    }

    public void setContent(T content) {
        this.content = content;
    }
}
