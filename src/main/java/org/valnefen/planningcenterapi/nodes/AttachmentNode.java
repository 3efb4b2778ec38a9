/*
 * Leaf node for one attachment, named after its filename, with the attachment JSON in its lookup
 * that the URL and filename getters read. Its preferred action is the first registered attachment
 * action whose key value equals Default; the search runs once and its result is cached. Copying
 * yields a paste that, over a folder node, offers a paste type built by the
 * PdfAttachmentPasteTypeProviderService from that folder, the file name and the URL.
 */
package org.valnefen.planningcenterapi.nodes;

import com.fasterxml.jackson.databind.JsonNode;

import java.awt.datatransfer.Transferable;
import java.io.IOException;

import javax.swing.Action;

import org.valnefen.planningcenterapi.services.PdfAttachmentPasteTypeProviderService;
import org.openide.loaders.DataObject;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.NodeTransfer;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.openide.util.datatransfer.PasteType;
import org.openide.util.lookup.Lookups;

public class AttachmentNode extends AbstractNode {

    private Action preferredAction;
    /**
     * Cleared when a search finds no Default action, so later calls return null without searching
     * again.
     */
    private boolean hasPreferredAction = true;
    /**
     * Looked up once per class; when no provider is registered, canCopy returns false.
     */
    private static final PdfAttachmentPasteTypeProviderService PASTE_PROVIDER = Lookup.getDefault().lookup(PdfAttachmentPasteTypeProviderService.class);
    private static final String ATTACHMENT_ICON_PATH = "org/valnefen/planningcenterapi/icons/pdf.png";
    
    public AttachmentNode(JsonNode attachmentData) 
    {
        super(Children.LEAF, Lookups.singleton(attachmentData));
        setName(attachmentData.get("filename").textValue());
        setIconBaseWithExtension(ATTACHMENT_ICON_PATH);
    }
    
    public String getAttachmentURL()
    {
        return getLookup().lookup(JsonNode.class).get("url").textValue();
    }
    
    public String getAttachmentFileName()
    {
        return getLookup().lookup(JsonNode.class).get("filename").textValue();
    }
    
    @Override
    public Action[] getActions(boolean context)
    {
        return Utilities.actionsForPath("PlanningCenter/Actions/Attachment").toArray(new Action[0]);
    }
    
    @Override
    public Action getPreferredAction() 
    {
        if ( hasPreferredAction && preferredAction == null ) 
        {
            for ( Action action : getActions(false) ) 
            {
                // Actions that have no key value are skipped; only those whose key equals Default
                // qualify.
                if ( action.getValue("key") != null && action.getValue("key").equals("Default") ) 
                {
                    preferredAction = action;
                    break;
                }
            }
            if ( preferredAction == null ) 
            {
                hasPreferredAction = false;
            }
        }
        return preferredAction;
    }
    
    @Override
    public boolean canCopy() 
    {
	return PASTE_PROVIDER != null;
    }

    @Override
    public Transferable clipboardCopy() throws IOException 
    {
        return createTransferable();
    }
    
    private Transferable createTransferable() 
    {
	return NodeTransfer.createPaste(new NodeTransfer.Paste() 
	{
	    @Override
	    public PasteType[] types(Node node) 
            {
                PasteType[] retVal = new PasteType[0];
                // Only a node whose DataObject is a folder accepts the paste; any other target
                // gets an empty array, so no paste is offered.
                if ( node.getLookup().lookup(DataObject.class) != null && node.getLookup().lookup(DataObject.class).getPrimaryFile().isFolder() ) 
                {
                    // Slashes in the filename become underscores, so a/b.pdf is pasted as a_b.pdf.
                    retVal = new PasteType[] { PASTE_PROVIDER.createPdfPasteType(node.getLookup().lookup(DataObject.class), getAttachmentFileName().replaceAll("\\/", "_"), getAttachmentURL()) };
                }
		return retVal;
	    }
	});
    }
}
