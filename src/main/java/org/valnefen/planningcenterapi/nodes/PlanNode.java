/*
 * Represents one plan. The listing JSON becomes the node's lookup entry and the source of five
 * read-only properties, while the plan's songs load asynchronously through PlanChildren.
 * updateChildren forces a reload by swapping in a fresh factory built from the same stored JSON,
 * which makes PlanChildren fetch the plan again.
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

@SuppressWarnings("CloneableImplementsClone")
public class PlanNode extends AbstractNode implements UpdateChildrenCookie{
    private static final String PLAN_ICON_PATH = "org/valnefen/planningcenterapi/icons/plan.png";
    
    private final String series_title;
    private final String dates;
    private final String series;
    private final String type;
    
    public PlanNode(JsonNode plan){
        // The children are created asynchronously, so the plan and song requests run on a
        // background thread rather than the caller's.
        super(Children.create(new PlanChildren(plan), true), Lookups.singleton(plan));
        
        // The plan title becomes the node name; getPlan_title reads it back from there instead of
        // from a field.
        this.setName(plan.get("plan_title").textValue());
        this.setIconBaseWithExtension(PLAN_ICON_PATH);
        
        // These four fields must exist in the JSON; each is copied once and never refreshed
        // afterwards.
        series_title = plan.get("series_title").asText();
        dates = plan.get("dates").asText();
        series = plan.get("series").asText();
        type = plan.get("type").asText();
    }

    @Override
    protected Sheet createSheet() {
        Sheet retVal = Sheet.createDefault();
        Sheet.Set propSet = retVal.get(Sheet.PROPERTIES);
        
        // Each property name matches a getter below, for example "series_title" and
        // getSeries_title.
        PlanningCenterUtils.insertReadonlyProperty(this, "plan_title", String.class, propSet);
        PlanningCenterUtils.insertReadonlyProperty(this, "series_title", String.class, propSet);
        PlanningCenterUtils.insertReadonlyProperty(this, "dates", String.class, propSet);
        PlanningCenterUtils.insertReadonlyProperty(this, "series", String.class, propSet);
        PlanningCenterUtils.insertReadonlyProperty(this, "type", String.class, propSet);

        return retVal;
    }

    @Override
    public Action[] getActions(boolean context) {
        return Utilities.actionsForPath("PlanningCenter/Actions/Plan").toArray(new Action[0]);
    }

    public String getPlan_title(){
        return super.getName();
    }
    
    public String getSeries_title(){
        return series_title;
    }
    
    public String getDates(){
        return dates;
    }
    
    public String getSeries(){
        return series;
    }
    
    public String getType(){
        return type;
    }
    
    @Override
    public void updateChildren() {
        // The lookup still holds the JSON given to the constructor, and PlanChildren reads only
        // its "id", so the new factory refetches this same plan and its songs.
        setChildren(Children.create(new PlanChildren(getLookup().lookup(JsonNode.class)), true));
    }
}
