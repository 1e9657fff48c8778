/*
 * Holds a dream-dictionary node that is either a category or an entry. Nodes nest through
 * childList, and parentId links a node to its parent, with 0 marking a top-level category.
 */
package com.lormelia.core.model;

import java.io.Serializable;
import java.util.List;

/**
 * 周公解梦分类或条目，parentId为0是顶级分类
 */
public class DreamInfo implements Serializable {
    /**
     * The fixed serialVersionUID keeps serialized forms readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private int parentId;
    private String name;
    private String desc;
    /**
     * Null until set; callers should not assume every node has a children list.
     */
    private List<DreamInfo> childList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<DreamInfo> getChildList() {
        return childList;
    }

    public void setChildList(List<DreamInfo> childList) {
        this.childList = childList;
    }
}
