/*
 * Loads the arrangements of one song by its "id" through the shared facade and wraps each one in
 * an ArrangementNode.
 */
package org.valnefen.planningcenterapi.nodes;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;
import org.valnefen.planningcenterapi.PlanningCenterFacade;
import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;

public class SongChildren extends ChildFactory<JsonNode>{
    private final JsonNode songNode;
    
    public SongChildren(JsonNode songNode){
        this.songNode = songNode;
    }

    @Override
    protected boolean createKeys(List<JsonNode> toPopulate) {
        // The id is read outside the try, so a JSON without "id" throws instead of being logged.
        long songID = songNode.get("id").asLong();
        
        try {
            for(JsonNode node : PlanningCenterFacade.getInstance().getArrangements(songID)){
                toPopulate.add(node);
            }
        } catch (IOException ex) {
            // getArrangements is the only call that can throw IOException, so on failure no keys
            // have been added and the song shows no arrangements.
            Logger.getLogger(this.getClass()).error("Exception while creating key nodes", ex);
        }
        return true;
    }

    @Override
    protected Node createNodeForKey(JsonNode key) {
        return new ArrangementNode(key);
    }
    
}
