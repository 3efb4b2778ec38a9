/*
 * Gives a parent node two fixed children, Service Types and Service Folders. Each is a plain node
 * that shares the parent's lookup, and its children are built asynchronously from the parent's
 * JSON. The keys are set in addNotify, when the children are first needed.
 */
package org.valnefen.planningcenterapi.nodes;

import com.fasterxml.jackson.databind.JsonNode;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;

public class FolderChildren extends Children.Keys<String>
{
    private static final String PROP_SERVICE_TYPES = "serviceTypes";
    private static final String PROP_FOLDERS = "folders";

    private void buildKeys()
    {
        // Key order sets display order: service types first, then folders.
        setKeys(new String[] 
                { 
                    PROP_SERVICE_TYPES,
                    PROP_FOLDERS
                });
    }
    @Override
    protected void addNotify()
    {
        super.addNotify(); 
        buildKeys();
    }
    
    @Override
    protected void removeNotify()
    {
        super.removeNotify(); 
    }

    @Override
    protected Node[] createNodes(String key)
    {
        AbstractNode node = null;
        switch ( key ) 
        {
            case PROP_SERVICE_TYPES:
                // Passing the parent's lookup on lets the new node expose the same JSON.
                node = new AbstractNode(Children.create(new ServiceTypeChildren(getNode().getLookup().lookup(JsonNode.class)), true), getNode().getLookup());
                node.setDisplayName("Service Types");
                break;
            case PROP_FOLDERS:
                node = new AbstractNode(Children.create(new ServiceTypeFoldersChildren(getNode().getLookup().lookup(JsonNode.class)), true), getNode().getLookup());
                node.setDisplayName("Service Folders");
                break;
        }
        // setKeys supplies only the two constants, so each key yields exactly one non-null node.
        return new Node[] { node };
    }
    
}
