/*
 * Declares a BaseEntity subclass with no fields of its own, only a serialization version number.
 */
package org.dravanex.android.mvc.entity.settings;

import org.dravanex.android.mvc.entity.BaseEntity;

public class SettingsEntity extends BaseEntity {
    private static final long serialVersionUID = -6349409343898880911L;
}
