/*
 * Single-method hook that UpdateNodeChildrenAction calls on each selected implementer.
 */
package org.valnefen.planningcenterapi;

public interface UpdateChildrenCookie {

    public void updateChildren();
}
