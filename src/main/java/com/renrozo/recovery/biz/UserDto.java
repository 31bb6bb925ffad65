/*
 * fastjson-mapped user record that UserContext stores under pref.app.user. Login and VIP state are
 * derived from fields rather than stored. isLogin checks for a non-blank openId, and isVip
 * compares status with BizEnum.Status_Vip.
 */
package com.renrozo.recovery.biz;

import app.util.UiUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class UserDto
        implements Serializable {
    @JSONField(
            name = "openId"
    )
    public String openId;
    @JSONField(
            name = "avatar"
    )
    public String avatar;
    @JSONField(
            name = "nickName"
    )
    public String nickName;
    @JSONField(
            name = "phone"
    )
    public String phone;
    @JSONField(
            name = "status"
    )
    public int status;
    @JSONField(
            name = "end"
    )
    public long end;

    @JSONField(
            name = "orderStatus"
    )
    public int orderStatus;

    public String getAvatar() {
        return UiUtils.isBlank(this.avatar) ? "" : this.avatar;
    }

    public String getNickName() {
        return UiUtils.isBlank(this.nickName) ? "" : this.nickName;
    }

    public String getOpenId() {
        return UiUtils.isBlank(this.openId) ? "" : this.openId;
    }

    public boolean isLogin() {
        return !UiUtils.isBlank(this.openId);
    }

    /**
     * Only status 1 counts, so any other value, including the default 0, is non-VIP.
     */
    public boolean isVip() {
        return status == BizEnum.Status_Vip;
    }

    public void setAvatar(String avatar) {
        this.avatar = UiUtils.isBlank(avatar) ? "" : avatar;
    }

    public void setNickName(String nickName) {
        this.nickName = UiUtils.isBlank(nickName) ? "" : nickName;
    }

    public void setOpenId(String openId) {
        this.openId = UiUtils.isBlank(openId) ? "" : openId;
    }

    /**
     * Unlike the other getters, this returns the field as it is, so it can be null; hasPhone does
     * the blank check.
     */
    public String getPhone() {
        return this.phone;
    }

    public boolean hasPhone() {
        return !UiUtils.isBlank(this.phone);
    }

    /**
     * Stores the value unchanged, without turning a blank value into an empty string.
     */
    public void setPhone(final String phone) {
        this.phone = phone;
    }
}
