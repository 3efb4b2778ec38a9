/*
 * Lists the PDF attachments of one arrangement as AttachmentNode children. createKeys first
 * gathers the attachments of each arrangement key fetched for the arrangement's id, then those in
 * the arrangement JSON itself. It keeps only entries whose filename ends with pdf.
 */
package org.valnefen.planningcenterapi.nodes;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;
import org.valnefen.planningcenterapi.PlanningCenterFacade;
import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;

public class ArrangementChildren extends ChildFactory<JsonNode>
{

    private final JsonNode arrangementNode;
    
    public ArrangementChildren( JsonNode arrangementNode ) 
    {
        this.arrangementNode = arrangementNode;
    }
    
    @Override
    protected boolean createKeys(List<JsonNode> toPopulate)
    {
        // The id is read outside the try, so an arrangement JSON without an id fails before any
        // fetch.
        long arrangementID = arrangementNode.get("id").asLong();
        try
        {
            for ( JsonNode node : PlanningCenterFacade.getInstance().getArrangementKeys( arrangementID ) )
            {
                // Each key's attachments field is iterated without a presence check, unlike the
                // arrangement's own field below.
                for ( JsonNode attachmentNode : node.get("attachments") )
                {
                    // endsWith is case sensitive, so a name ending in PDF is skipped; entries with
                    // no filename, or a null one, are skipped too.
                    if ( attachmentNode.hasNonNull("filename") && attachmentNode.get("filename").textValue().endsWith("pdf") ) 
                    {
                        toPopulate.add(attachmentNode);
                    }
                }
            }
            if ( arrangementNode.hasNonNull("attachments") )
            {
                for ( JsonNode attachmentNode : arrangementNode.get("attachments") )
                {
                    if ( attachmentNode.hasNonNull("filename") && attachmentNode.get("filename").textValue().endsWith("pdf") ) 
                    {
                        toPopulate.add(attachmentNode);
                    }
                }
            }
        }
        catch( IOException e )
        {
            Logger.getLogger( getClass() ).error( "Exception while creating key nodes", e );
        }
        // Always reports the key list complete; after an IOException, the attachments found before
        // the failure remain.
        return true;
    }

    @Override
    protected Node createNodeForKey(JsonNode key)
    {
        return new AttachmentNode(key);
    }
    
}
