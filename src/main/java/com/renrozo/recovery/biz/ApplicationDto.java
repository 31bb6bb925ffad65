/*
 * Bundle of products, charges, config and user that UserContext builds from the /app/c response.
 * Every part starts non-null and empty, and setApplication stores each part under its own prefs
 * key.
 */
package com.renrozo.recovery.biz;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ApplicationDto
        implements Serializable {
    @JSONField(
            name = "products"
    )
    public List<ProductDto> products = new ArrayList<>();
    @JSONField(
            name = "charges"
    )
    public List<ChargeDto> charges = new ArrayList<>();
    @JSONField(
            name = "config"
    )
    public ConfigDto config = new ConfigDto();
    @JSONField(
            name = "user"
    )
    public UserDto user = new UserDto();
}
