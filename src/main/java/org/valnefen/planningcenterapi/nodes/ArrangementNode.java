/*
 * Wraps one arrangement's JSON as an editable node. The constructor copies the fields into
 * members, createSheet exposes them as read-write properties, and every setter writes the changes
 * back through PlanningCenterUtils.updateNode. Its children are the arrangement's PDF attachments
 * from ArrangementChildren, rebuilt by updateChildren from the JSON held in the lookup. create
 * adds an arrangement key through an ArrangementKeyCreator made on first use.
 */
package org.valnefen.planningcenterapi.nodes;

import com.fasterxml.jackson.databind.JsonNode;

import javax.swing.Action;

import org.valnefen.planningcenterapi.CreateNodeCookie;
import org.valnefen.planningcenterapi.PlanningCenterUtils;
import org.valnefen.planningcenterapi.UpdateChildrenCookie;
import org.valnefen.planningcenterapi.nodes.creators.ArrangementKeyCreator;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Sheet;
import org.openide.util.Utilities;
import org.openide.util.lookup.Lookups;

public class ArrangementNode extends AbstractNode implements UpdateChildrenCookie, CreateNodeCookie
{
    public static final String PROP_ARRANGEMENT_REFRESH_REQUESTED = "ArrangementRefreshRequested";
    
    private static final String ARRANGEMENT_ICON_PATH = "org/valnefen/planningcenterapi/icons/arrangement.png";
    
    /**
     * The arrangement id that doUpdate sends each update for; it is fixed at construction.
     */
    private final int id;
    /**
     * An Integer, so the value stays null when the data has no bpm; getBpm then reports 0.
     */
    private Integer bpm;
    private String meter;
    private String notes;
    private int minutes;
    private int seconds;
    private String chord_chart;
    private String chord_chart_key;
    private int chord_chart_columns;
    private int chord_chart_font_size;
    private Sheet.Set propSet;
    private ArrangementKeyCreator arrangementKeyCreator;

    public ArrangementNode(JsonNode arrangement)
    {
        super(Children.create(new ArrangementChildren(arrangement), true), Lookups.singleton(arrangement));
        // Calls super.setName because the overriding setName would call doUpdate before id and the
        // other fields are read.
        super.setName(arrangement.get("name").textValue());
        setIconBaseWithExtension(ARRANGEMENT_ICON_PATH);
        // has checks presence only, so a bpm present as JSON null gives asInt 0.
        if ( arrangement.has("bpm") )
        {
            bpm = arrangement.get("bpm").asInt();
        }
        id = arrangement.get("id").asInt();
        // These fields are read without a check, so each must be present; asText on a JSON null
        // yields the text null.
        meter = arrangement.get("meter").asText();
        notes = arrangement.get("notes").asText();
        minutes = arrangement.get("minutes").asInt();
        seconds = arrangement.get("seconds").asInt();
        chord_chart = arrangement.get("chord_chart").asText();
        chord_chart_key = arrangement.get("chord_chart_key").asText();
        chord_chart_columns = arrangement.get("chord_chart_columns").asInt();
        chord_chart_font_size = arrangement.get("chord_chart_font_size").asInt();
    }
    
    @Override
    protected Sheet createSheet()
    {
        // The properties set of the default sheet is stored in propSet. Each name given below
        // pairs with a get and set method here, for example chord_chart with getChord_chart and
        // setChord_chart.
        Sheet retVal = Sheet.createDefault();
        
        propSet = retVal.get(Sheet.PROPERTIES);
        
        PlanningCenterUtils.insertReadWriteProperty(this, "name", true, String.class, propSet);
        PlanningCenterUtils.insertReadWriteProperty(this, "bpm", true, Integer.class, propSet);
        PlanningCenterUtils.insertReadWriteProperty(this, "meter", true, String.class, propSet);
        PlanningCenterUtils.insertReadWriteProperty(this, "notes", true, String.class, propSet);
        PlanningCenterUtils.insertReadWriteProperty(this, "minutes", true, Integer.class, propSet);
        PlanningCenterUtils.insertReadWriteProperty(this, "seconds", true, Integer.class, propSet);
        
        PlanningCenterUtils.insertReadWriteProperty(this, "chord_chart", true, String.class, propSet);
        PlanningCenterUtils.insertReadWriteProperty(this, "chord_chart_key", true, String.class, propSet);
        PlanningCenterUtils.insertReadWriteProperty(this, "chord_chart_columns", true, Integer.class, propSet);
        PlanningCenterUtils.insertReadWriteProperty(this, "chord_chart_font_size", true, Integer.class, propSet);
        
        return retVal;
    }

    @Override
    public String getName()
    {
        return super.getName();
    }

    /**
     * Every rename also calls doUpdate, sending the new name with all the other fields.
     */
    @Override
    public final void setName(String s)
    {
        super.setName(s);
        doUpdate();
    }
    
   
    @Override
    public Action[] getActions(boolean context) {
        return
            Utilities.actionsForPath("PlanningCenter/Actions/Arrangement").
            toArray(new Action[0]);
    }

    public int getId()
    {
        return id;
    }

    public int getBpm() 
    {
        // bpm is only set when the arrangement data contains it
        return bpm != null ? bpm : 0;
    }

    /**
     * setBpm stores null as it is. The setters that take an Integer for an int field unbox it, so
     * passing null to them throws NullPointerException.
     */
    public void setBpm(Integer bpm) 
    {
        this.bpm = bpm;
        doUpdate();
    }

    public String getMeter() 
    {
        return meter;
    }

    public void setMeter(String meter) 
    {
        this.meter = meter;
        doUpdate();
    }

    public String getNotes() 
    {
        return notes;
    }

    public void setNotes(String notes) 
    {
        this.notes = notes;
        doUpdate();
    }

    public int getMinutes() 
    {
        return minutes;
    }

    public void setMinutes(Integer minutes) 
    {
        this.minutes = minutes;
        doUpdate();
    }
    
    public int getSeconds() 
    {
        return seconds;
    }

    public void setSeconds(Integer seconds) 
    {
        this.seconds = seconds;
        doUpdate();
    }

    public String getChord_chart() 
    {
        return chord_chart;
    }

    public void setChord_chart(String chord_chart) 
    {
        this.chord_chart = chord_chart;
        doUpdate();
    }

    public String getChord_chart_key()
    {
        return chord_chart_key;
    }

    public void setChord_chart_key(String chord_chart_key)
    {
        this.chord_chart_key = chord_chart_key;
        doUpdate();
    }

    public int getChord_chart_columns()
    {
        return chord_chart_columns;
    }

    public void setChord_chart_columns(Integer chord_chart_columns)
    {
        this.chord_chart_columns = chord_chart_columns;
        doUpdate();
    }

    public int getChord_chart_font_size()
    {
        return chord_chart_font_size;
    }

    public void setChord_chart_font_size(Integer chord_chart_font_size)
    {
        this.chord_chart_font_size = chord_chart_font_size;
        doUpdate();
    }

    @Override
    public void updateChildren()
    {
        // Rebuilds the attachment list from the JSON stored in the lookup at construction, so the
        // arrangement keys are fetched again.
        setChildren(Children.create(new ArrangementChildren(getLookup().lookup(JsonNode.class)), true));
    }
    
    /**
     * Called by every setter and by setName, so each single change passes the full list of eleven
     * field names for this id.
     */
    public void doUpdate()
    {
        PlanningCenterUtils.updateNode("arrangement", "arrangements", id, this, "id", "chord_chart", "name", "bpm", "meter", "notes", "minutes", "seconds", "chord_chart_key", "chord_chart_columns", "chord_chart_font_size");
    }
    
    public ArrangementKeyCreator getArrangementKeyCreator()
    {
        // Made on first use and reused, so every create call shares one creator.
        if ( arrangementKeyCreator == null )
        {
            arrangementKeyCreator = new ArrangementKeyCreator(this);
        }
        return arrangementKeyCreator;
    }

    @Override
    public void create()
    {
        getArrangementKeyCreator().doCreate();
    }

    /**
     * Names the kind of node that create adds.
     */
    @Override
    public String getCreatedNodeType()
    {
        return "Arrangement Key";
    }
}
