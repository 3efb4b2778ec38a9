/*
 * Lists the songs of one plan. It refetches the plan by its id, fetches each song that a plan item
 * points to, and wraps each song in a SongNode.
 */
package org.valnefen.planningcenterapi.nodes;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;
import org.valnefen.planningcenterapi.PlanningCenterFacade;
import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;

public class PlanChildren extends ChildFactory<JsonNode>{
    private final JsonNode planInfoNode;
    
    public PlanChildren(JsonNode planNode){
        planInfoNode = planNode;
    }

    @Override
    protected boolean createKeys(List<JsonNode> toPopulate) {
        long planID = planInfoNode.get("id").asLong();
        
        try {
            JsonNode planNode = PlanningCenterFacade.getInstance().getPlan(planID);
            for(JsonNode node : planNode.get("items")){
                // Only items with a positive song_id count; for items with song_id 12, song_id 0
                // and none, one key results, song 12.
                if(node.has("song_id") && node.get("song_id").asLong() > 0){
                    toPopulate.add(PlanningCenterFacade.getInstance().getSong(node.get("song_id").asLong()));
                }
            }
        } catch (IOException ex) {
            // Both getPlan and getSong can fail, so songs fetched before the failure stay in the
            // list; true is still returned, which marks the list as complete.
            Logger.getLogger(this.getClass()).error("Exception while creating key nodes", ex);
        }
        return true;
    }

    @Override
    protected Node createNodeForKey(JsonNode key) {
        return new SongNode(key);
    }
}
