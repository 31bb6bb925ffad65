/*
 * fastjson-mapped product with an id, a name, a float price and a rank, plus a selected flag.
 * getProductName and setProductName turn a blank name into an empty string, so the name read
 * through them is never null.
 */
package com.renrozo.recovery.biz;

import app.util.UiUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ProductDto
        implements Serializable {
    @JSONField(
            name = "id"
    )
    public int id;
    @JSONField(
            name = "productName"
    )
    public String productName = "";
    @JSONField(
            name = "price"
    )
    public float price;
    @JSONField(
            name = "rank"
    )
    public int rank;
    public boolean selected;

    public String getProductName() {
        return UiUtils.isBlank(this.productName) ? "" : this.productName;
    }

    public ProductDto() {

    }

    /**
     * Copies the four annotated fields but not selected, so copies returned by
     * UserContext.getProducts always start unselected.
     */
    public ProductDto(ProductDto copy) {
        productName = copy.productName;
        id = copy.id;
        rank = copy.rank;
        price = copy.price;
    }

    public void setProductName(String productName) {
        this.productName = UiUtils.isBlank(productName) ? "" : productName;
    }
}
