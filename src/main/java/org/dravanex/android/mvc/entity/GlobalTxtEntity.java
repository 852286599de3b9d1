/*
 * An entity that carries only the fields inherited from BaseEntity.
 */
package org.dravanex.android.mvc.entity;

public class GlobalTxtEntity extends BaseEntity {
}
