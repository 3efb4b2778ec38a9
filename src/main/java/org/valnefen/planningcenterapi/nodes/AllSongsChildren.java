/*
 * Supplies the song nodes under the Songs folder. createKeys flattens every list returned by
 * PlanningCenterFacade.getSongs into one key per song, and createNodeForKey wraps each key in a
 * SongNode.
 */
package org.valnefen.planningcenterapi.nodes;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

import org.valnefen.planningcenterapi.PlanningCenterFacade;
import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;

public class AllSongsChildren extends ChildFactory<JsonNode>
{

    @Override
    protected boolean createKeys(List<JsonNode> toPopulate)
    {
        try
        {
            for ( JsonNode listNode : PlanningCenterFacade.getInstance().getSongs() )
            {
                for ( JsonNode node : listNode )
                {
                    toPopulate.add(node);
                }
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
        // Returning true marks the key list complete; if a failure occurs, the keys added before
        // it are kept.
        return true;
        
    }

    @Override
    protected Node createNodeForKey(JsonNode key)
    {
        return new SongNode(key);
    }
    
}
