/*
 * A serializable class with no fields besides its version id.
 */
package org.dravanex.android.mvc.entity;

import java.io.Serializable;

public class Profiler implements Serializable {

    private static final long serialVersionUID = -3073941249382797665L;
}
