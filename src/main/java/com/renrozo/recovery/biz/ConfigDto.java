/*
 * fastjson-mapped app configuration holding two flags, free and apply, both false by default, and
 * two QQ strings. The accessors replace a blank qqNum or qqKey with an empty string on both read
 * and write, so callers never get null through them.
 */
package com.renrozo.recovery.biz;

import app.util.UiUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ConfigDto
        implements Serializable {
    @JSONField(
            name = "free"
    )
    public boolean free = false;
    @JSONField(
            name = "apply"
    )
    public boolean apply = false;
    @JSONField(
            name = "qqNum"
    )
    public String qqNum = "";
    @JSONField(
            name = "qqKey"
    )
    public String qqKey = "";

    public String getQqKey() {
        return UiUtils.isBlank(this.qqKey) ? "" : this.qqKey;
    }

    public String getQqNum() {
        return UiUtils.isBlank(this.qqNum) ? "" : this.qqNum;
    }

    public void setQqKey(String qqKey) {
        this.qqKey = UiUtils.isBlank(qqKey) ? "" : qqKey;
    }

    public void setQqNum(String qqNum) {
        this.qqNum = UiUtils.isBlank(qqNum) ? "" : qqNum;
    }
}
