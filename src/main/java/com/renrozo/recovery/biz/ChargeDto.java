/*
 * fastjson-mapped charge option with an id, a type, a name, an app id and a rank, plus a selected
 * flag. The getters and setters for the name and app id turn a blank value into an empty string,
 * so callers never get null through them.
 */
package com.renrozo.recovery.biz;

import app.util.UiUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ChargeDto
        implements Serializable {
    @JSONField(
            name = "id"
    )
    public int id;
    @JSONField(
            name = "chargeType"
    )
    public int chargeType;
    @JSONField(
            name = "chargeName"
    )
    public String chargeName = "";
    @JSONField(
            name = "appId"
    )
    public String appId = "";
    @JSONField(
            name = "rank"
    )
    public int rank;
    public boolean selected;

    public ChargeDto() {

    }

    public String getAppId() {
        return UiUtils.isBlank(this.appId) ? "" : this.appId;
    }

    public String getChargeName() {
        return UiUtils.isBlank(this.chargeName) ? "" : this.chargeName;
    }

    /**
     * Copies every annotated field but not selected, so copies handed out by
     * UserContext.getCharges always start unselected.
     */
    public ChargeDto(ChargeDto copy) {
        id = copy.id;
        chargeType = copy.chargeType;
        chargeName = copy.chargeName;
        appId = copy.appId;
        rank = copy.rank;
    }

    public void setAppId(String appId) {
        this.appId = UiUtils.isBlank(appId) ? "" : appId;
    }

    public void setChargeName(String chargeName) {
        this.chargeName = UiUtils.isBlank(chargeName) ? "" : chargeName;
    }
}
