/*
 * Pairs a node id with a node type for a node whose quest was just completed; both are plain ints
 * that default to 0 when unset.
 */
package org.dravanex.android.mvc.entity;

import java.io.Serializable;

/**
 * A map node whose quest has just been completed.
 */
public class NewQuestCompleted implements Serializable {

    private static final long serialVersionUID = -2755237766913830410L;

    private int nodeId;
    /**
     * Stored as given, with no range check.
     */
    private int nodeType;

    public int getNodeId() {
        return nodeId;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    public int getNodeType() {
        return nodeType;
    }

    public void setNodeType(int nodeType) {
        this.nodeType = nodeType;
    }
}
