/*
 * Represents one service type. Its JSON is the node's lookup entry and the source of three
 * read-only properties. Its plans load asynchronously through ServiceTypePlansChildren, which
 * requests them by the type's id. updateChildren replaces the factory with one built from the same
 * stored JSON, so the plan list is fetched again.
 */
package org.valnefen.planningcenterapi.nodes;

import com.fasterxml.jackson.databind.JsonNode;

import javax.swing.Action;

import org.valnefen.planningcenterapi.PlanningCenterUtils;
import org.valnefen.planningcenterapi.UpdateChildrenCookie;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Sheet;
import org.openide.util.Utilities;
import org.openide.util.lookup.Lookups;

/**
 *      ServiceTypeNode:
 *          Service Type properties
 *          Plans child node
 */
@SuppressWarnings("CloneableImplementsClone")
public class ServiceTypeNode extends AbstractNode implements UpdateChildrenCookie{
    private static final String SERVICE_TYPE_ICON_PATH = "org/valnefen/planningcenterapi/icons/service_type.png";
    
    private final String type;
    private final String container;

    public ServiceTypeNode(JsonNode serviceType) {
        // The plans are requested on a background thread because the children are created
        // asynchronously.
        super(Children.create(new ServiceTypePlansChildren(serviceType), true), Lookups.singleton(serviceType));
        
        this.setName(serviceType.get("name").textValue());
        this.setIconBaseWithExtension(SERVICE_TYPE_ICON_PATH);
        
        // The JSON must hold "name", "type" and "container"; each is copied once and is not
        // refreshed by updateChildren.
        type = serviceType.get("type").asText();
        container = serviceType.get("container").asText();
        
        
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
     * Returns the actions registered for service type nodes.
     */
    @Override
    public Action[] getActions(boolean context) {
        return Utilities.actionsForPath("PlanningCenter/Actions/ServiceType").toArray(new Action[0]);
    }

    @Override
    public void updateChildren() {
        // The new factory reads only the stored JSON's "id", so the refetch targets the same
        // service type.
        setChildren(Children.create(new ServiceTypePlansChildren(getLookup().lookup(JsonNode.class)), true));
    }
}
