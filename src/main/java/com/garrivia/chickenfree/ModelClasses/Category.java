/*
 * A plain serializable bean for a recipe category, passed between screens in argument bundles such
 * as the "category" key the tests read back.
 */
package com.garrivia.chickenfree.ModelClasses;

import java.io.Serializable;

/**
 * Serializable model of a recipe category: display name, dbname (its key) and image URL.
 */
public class Category implements Serializable {

    /**
     * A fixed serialVersionUID; changing it makes Category objects serialized under the old value
     * unreadable.
     */
    static final long serialVersionUID = 1L;

    private String name;
    private String dbname;
    private String imgUrl;

    public Category() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDbname() {
        return dbname;
    }

    public void setDbname(String dbname) {
        this.dbname = dbname;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
