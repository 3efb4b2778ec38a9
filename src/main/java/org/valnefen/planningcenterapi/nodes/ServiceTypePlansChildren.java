/*
 * Fetches the plans of one service type through the shared facade, keyed by the type's "id", and
 * wraps each returned JSON element in a PlanNode.
 */
package org.valnefen.planningcenterapi.nodes;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;
import org.valnefen.planningcenterapi.PlanningCenterFacade;
import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;

public class ServiceTypePlansChildren extends ChildFactory<JsonNode>{
    private final JsonNode serviceTypeNode;
    
    public ServiceTypePlansChildren(JsonNode serviceTypeNode){
        this.serviceTypeNode = serviceTypeNode;
    }

    @Override
    protected boolean createKeys(List<JsonNode> toPopulate) {
        try {
            long serviceTypeID = serviceTypeNode.get("id").asLong();
            for(JsonNode node : PlanningCenterFacade.getInstance().getPlans(serviceTypeID)){
                toPopulate.add(node);
            }
        } catch (IOException ex) {
            // getPlans is the only call here that throws IOException, so no plan has been added
            // when it fails; the node ends up empty and is not retried.
            Logger.getLogger(this.getClass()).error("Exception while creating key nodes", ex);
        }
        
        return true;
    }

    @Override
    protected Node createNodeForKey(JsonNode key) {
        return new PlanNode(key);
    }
}
