/*
 * Lists an organization's service types straight from the "service_types" array of the given JSON,
 * with no request, and makes one ServiceTypeNode per element. The array must be present, since a
 * missing field makes the loop throw.
 */
package org.valnefen.planningcenterapi.nodes;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;

public class ServiceTypeChildren extends ChildFactory<JsonNode>{
    private final JsonNode parent;
    
    public ServiceTypeChildren(JsonNode parent){
        this.parent = parent;
    }

    @Override
    protected boolean createKeys(List<JsonNode> toPopulate) {
        for(JsonNode node : parent.get("service_types")){
            toPopulate.add(node);
        }
        return true;
    }

    @Override
    protected Node createNodeForKey(JsonNode key) {
        return new ServiceTypeNode(key);
    }
}
