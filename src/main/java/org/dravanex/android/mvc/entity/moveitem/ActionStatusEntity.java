/*
 * Holds one boolean read through getStatus. If it is never set it stays false, which reads the
 * same as an action the server did not carry out.
 */
package org.dravanex.android.mvc.entity.moveitem;

import org.dravanex.android.mvc.entity.BaseEntity;

/**
 * Answer of a move, equip or send action: whether the server carried it out.
 */
public class ActionStatusEntity extends BaseEntity {

    private static final long serialVersionUID = -499499799277100157L;

    private boolean status;

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
