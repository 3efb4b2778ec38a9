/*
 * Shows one service type folder from its JSON: name, type and container become read-only
 * properties, and the JSON is the node's only lookup entry. Unlike ServiceTypeNode, its children
 * come from a FolderChildren built without any argument. It does not implement
 * UpdateChildrenCookie, so callers cannot force a reload through it.
 */
package org.valnefen.planningcenterapi.nodes;

import com.fasterxml.jackson.databind.JsonNode;

import javax.swing.Action;

import org.valnefen.planningcenterapi.PlanningCenterUtils;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Sheet;
import org.openide.util.Utilities;
import org.openide.util.lookup.Lookups;

public class ServiceTypeFolderNode extends AbstractNode {
    private static final String SERVICE_TYPE_ICON_PATH = "org/valnefen/planningcenterapi/icons/service_type.png";
    
    private final String type;
    private final String container;

    public ServiceTypeFolderNode(JsonNode serviceTypeFolder) {
        super(new FolderChildren(), Lookups.singleton(serviceTypeFolder));
        
        this.setName(serviceTypeFolder.get("name").textValue());
        this.setIconBaseWithExtension(SERVICE_TYPE_ICON_PATH);
        
        // The JSON must hold "name", "type" and "container"; the values are copied once and reach
        // the sheet below through getName, getType and getContainer.
        type = serviceTypeFolder.get("type").asText();
        container = serviceTypeFolder.get("container").asText();
    }

    @Override
    protected Sheet createSheet() {
        Sheet retVal = Sheet.createDefault();
        Sheet.Set propSet = retVal.get(Sheet.PROPERTIES);
        
        PlanningCenterUtils.insertReadonlyProperty(this, "name", String.class, propSet);
        PlanningCenterUtils.insertReadonlyProperty(this, "type", String.class, propSet);
        PlanningCenterUtils.insertReadonlyProperty(this, "container", String.class, propSet);
        
        return retVal;
    }

    @Override
    public String getName() {
        return super.getName();
    }
    
    public String getType(){
        return type;
    }
    
    public String getContainer(){
        return container;
    }
    
    /*
     * Returns the actions registered for service type folder nodes.
     */
    @Override
    public Action[] getActions(boolean context) {
        return Utilities.actionsForPath("PlanningCenter/Actions/ServiceTypeFolder").toArray(new Action[0]);
    }
}
