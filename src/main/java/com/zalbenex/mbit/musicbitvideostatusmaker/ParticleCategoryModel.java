/*
 * Plain mutable holder pairing two ints, a category id and a source id; the fields are
 * package-private, so same-package code can read them without the getters.
 */
package com.zalbenex.mbit.musicbitvideostatusmaker;

public class ParticleCategoryModel {
    int category_id;
    int src_id;

    public ParticleCategoryModel(int category_id, int src_id) {
        this.category_id = category_id;
        this.src_id = src_id;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public int getSrc_id() {
        return src_id;
    }

    public void setSrc_id(int src_id) {
        this.src_id = src_id;
    }
}
