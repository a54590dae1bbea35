/*
 * The constructor sets level, view type, uuid and the starting open state; data, parent and
 * children are attached later through setters. The tree adapter flips expand on module rows and
 * inserts childrenList into its flat list, so these children appear there as the same objects.
 * childrenList is null until set, and the adapter then treats the row as having nothing to open.
 */
package com.valrira.mpew.bean;

import java.util.List;

/**
 * One row of a tree list: its level and view type, whether it is open, whether it can have
 * children, a unique id, its data, its parent row and its child rows.
 */
public class TreeItem<T> {
    private int level;
    private boolean expand;
    private boolean hasChildren;
    private int viewType;
    private String uuid;
    private T data;
    private TreeItem<T> parentBean;
    /**
     * Shared by reference; no copy is made on set or get.
     */
    private List<TreeItem<T>> childrenList;

    public TreeItem(int level, boolean expand, boolean hasChildren, int viewType, String uuid) {
        this.level = level;
        this.expand = expand;
        this.hasChildren = hasChildren;
        this.viewType = viewType;
        this.uuid = uuid;
    }

    public int getLevel() {
        return level;
    }

    public int getViewType() {
        return viewType;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setParentBean(TreeItem<T> parentBean) {
        this.parentBean = parentBean;
    }

    public List<TreeItem<T>> getChildrenList() {
        return childrenList;
    }

    public void setChildrenList(List<TreeItem<T>> childrenList) {
        this.childrenList = childrenList;
    }
}
