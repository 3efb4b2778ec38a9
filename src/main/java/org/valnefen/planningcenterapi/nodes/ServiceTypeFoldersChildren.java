/*
 * Lists an organization's service type folders from the "service_type_folders" array in the given
 * JSON, with no request, and makes one ServiceTypeFolderNode per element. The array must be
 * present.
 */
package org.valnefen.planningcenterapi.nodes;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;

public class ServiceTypeFoldersChildren extends ChildFactory<JsonNode> {
    private final JsonNode parent;
    
    public ServiceTypeFoldersChildren(JsonNode parent){
        this.parent = parent;
    }

    @Override
    protected boolean createKeys(List<JsonNode> toPopulate) {
        // Elements are added in their JSON order, which becomes the display order.
        for(JsonNode node : parent.get("service_type_folders")){
            toPopulate.add(node);
        }
        return true;
    }

    @Override
    protected Node createNodeForKey(JsonNode key) {
        return new ServiceTypeFolderNode(key);
    }
}
