/*
 * Wraps one organization JSON object as a tree node whose children are the fixed folders from
 * OrganizationChildren. The JSON is the node's only lookup entry, which is how those children and
 * the registered actions reach it. Name and owner name are copied out once in the constructor and
 * shown read-only.
 */
package org.valnefen.planningcenterapi.nodes;

import com.fasterxml.jackson.databind.JsonNode;

import javax.swing.Action;

import org.valnefen.planningcenterapi.PlanningCenterUtils;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Sheet;
import org.openide.util.Utilities;
import org.openide.util.lookup.Lookups;

public class OrganizationNode extends AbstractNode {
    private static final String CHURCH_ICON_PATH = "org/valnefen/planningcenterapi/icons/church.png";
    
    private final String owner_name;
    
    public OrganizationNode(JsonNode organization){
        // The JSON must hold "name" and "owner_name"; for a missing field get returns null and the
        // constructor throws.
        super(new OrganizationChildren(), Lookups.singleton(organization));
        
        this.setName(organization.get("name").textValue());
        this.setIconBaseWithExtension(CHURCH_ICON_PATH);
        
        owner_name = organization.get("owner_name").asText();
    }

    @Override
    protected Sheet createSheet() {
        Sheet retVal = Sheet.createDefault();
        Sheet.Set propSet = retVal.get(Sheet.PROPERTIES);
        
        // These property names line up with the getters getName and getOwner_name.
        PlanningCenterUtils.insertReadonlyProperty(this, "name", String.class, propSet);
        PlanningCenterUtils.insertReadonlyProperty(this, "owner_name", String.class, propSet);
        
        return retVal;
    }

    @Override
    public String getName() {
        return super.getName();
    }

    @Override
    public Action[] getActions(boolean context) {
        // Menu entries come from whatever actions are registered under this path, so adding one
        // needs no change here.
        return Utilities.actionsForPath("PlanningCenter/Actions/Organization").toArray(new Action[0]);
    }
    
    public String getOwner_name(){
        return owner_name;
    }
}
