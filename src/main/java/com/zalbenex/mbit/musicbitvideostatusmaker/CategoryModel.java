package com.zalbenex.mbit.musicbitvideostatusmaker;

/**
 * One template category from the server; its name is what the home grid filters on.
 */
public class CategoryModel {
    private String id, category_name, cateimg, order_cat, isActive;

    public void setId(String id) {
        this.id = id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setCateimg(String cateimg) {
        this.cateimg = cateimg;
    }

    public void setOrder_cat(String order_cat) {
        this.order_cat = order_cat;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }
}
