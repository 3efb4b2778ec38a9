/*
 * Supplies the three fixed children of an organization node: a Plans folder, a Service Folders
 * folder and a song listing. The keys are set only when the node's children are first asked for.
 * createNodes then builds one node per key, and each node reads the organization JSON from the
 * parent node's lookup.
 */
package org.valnefen.planningcenterapi.nodes;

import com.fasterxml.jackson.databind.JsonNode;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;

public class OrganizationChildren extends Children.Keys<String> {
    private static final String FOLDER_ICON_PATH = "org/valnefen/planningcenterapi/icons/folder.png";
    private static final String PROP_PLANS = "plans";
    private static final String PROP_FOLDERS = "folders";
    private static final String PROP_SONGS = "songs";
    
    /**
     * The order of the keys here is the display order: Plans, then Service Folders, then songs.
     */
    private void buildKeys(){
        this.setKeys(new String[]{PROP_PLANS,
            PROP_FOLDERS,
            PROP_SONGS});
    }
    
    @Override
    protected void addNotify() {
        super.addNotify();
        // Keys are set after super.addNotify so the Keys machinery is ready first; each key then
        // leads to one createNodes call.
        buildKeys();
    }

    @Override
    protected void removeNotify() {
        super.removeNotify();
    }
    
    @Override
    protected Node[] createNodes(String key) {
        AbstractNode node = null;
        
        switch(key){
            case PROP_SONGS:
                node = new AllSongsNode(getNode().getLookup().lookup(JsonNode.class));
                break;
            case PROP_PLANS:{
                // The Plans folder reuses the parent's lookup, so it carries the same organization
                // JSON, and its children load asynchronously from that JSON's "service_types"
                // array.
                node = new AbstractNode(Children.create(new ServiceTypeChildren(this.getNode().getLookup().lookup(JsonNode.class)), true), this.getNode().getLookup());
                node.setDisplayName("Plans");
                node.setIconBaseWithExtension(FOLDER_ICON_PATH);
                break;
            }
            case PROP_FOLDERS:{
                node = new AbstractNode(Children.create(new ServiceTypeFoldersChildren(this.getNode().getLookup().lookup(JsonNode.class)), true), this.getNode().getLookup());
                node.setDisplayName("Service Folders");
                break;
            }
            default:
        }
        
        return new Node[]{node};
    }
}
