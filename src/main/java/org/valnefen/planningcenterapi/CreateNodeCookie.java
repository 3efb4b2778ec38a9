package org.valnefen.planningcenterapi;

/**
 * Implemented by nodes under which a new node can be created on request.
 */
public interface CreateNodeCookie {

    public void create();

    public String getCreatedNodeType();
}
