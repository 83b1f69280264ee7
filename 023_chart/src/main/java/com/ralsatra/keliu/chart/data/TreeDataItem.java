/*
 * A named chart value that can also hold child nodes to form a tree. The name and value go to the
 * ObjectDataItem constructor. The child list stays null until addChild or setChildren supplies
 * one.
 */
package com.ralsatra.keliu.chart.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TreeDataItem extends ObjectDataItem{

    private List<TreeDataItem> children;

    private Map<String, TreeDataItem> childMap = new HashMap<>();

    public TreeDataItem(String name, Object value) {
        super(name, value);
    }

    public List<TreeDataItem> getChildren() {
        return children;
    }

    public void setChildren(List<TreeDataItem> children) {
        this.children = children;
    }

    /**
     * Creates the list on first use. After setChildren, added children go into the very list the
     * caller passed in.
     */
    public void addChild(TreeDataItem child){
        if(this.children == null){
            this.children = new ArrayList<>();
        }
        this.children.add(child);
    }
}
