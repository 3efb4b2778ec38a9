package org.valnefen.planningcenterapi.nodes;

import com.fasterxml.jackson.databind.JsonNode;

import javax.swing.Action;

import org.valnefen.planningcenterapi.CreateNodeCookie;
import org.valnefen.planningcenterapi.PlanningCenterUtils;
import org.valnefen.planningcenterapi.UpdateChildrenCookie;
import org.valnefen.planningcenterapi.nodes.creators.ArrangementCreator;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Sheet;
import org.openide.util.Utilities;
import org.openide.util.lookup.Lookups;

@SuppressWarnings("CloneableImplementsClone")
public class SongNode extends AbstractNode implements UpdateChildrenCookie, CreateNodeCookie {
    private static final String SONG_ICON_PATH = "org/valnefen/planningcenterapi/icons/song.png";
    
    /**
     * The id is final because every update names the song by it. It is read with asInt, while
     * SongChildren reads the same field with asLong.
     */
    private final int id;
    /**
     * Not final because the setters replace these values; the JSON in the lookup keeps the values
     * it was built with.
     */
    private String author;
    private String copyright;
    private String themes;
    private ArrangementCreator arrangementCreator;
    
    public SongNode(JsonNode song){
        super(Children.create(new SongChildren(song), true), Lookups.singleton(song));
        
        this.setName(song.get("title").textValue());
        this.setIconBaseWithExtension(SONG_ICON_PATH);
        
        id = song.get("id").asInt();
        author = song.get("author").asText();
        copyright = song.get("copyright").asText();
        themes = song.get("themes").asText();
    }

    @Override
    protected Sheet createSheet() {
        Sheet retVal = Sheet.createDefault();
        Sheet.Set propSet = retVal.get(Sheet.PROPERTIES);
        
        PlanningCenterUtils.insertReadWriteProperty(this, "title", true, String.class, propSet);
        PlanningCenterUtils.insertReadWriteProperty(this, "author", true, String.class, propSet);
        PlanningCenterUtils.insertReadWriteProperty(this, "copyright", true, String.class, propSet);
        PlanningCenterUtils.insertReadWriteProperty(this, "themes", true, String.class, propSet);
        
        return retVal;
    }
    
    @Override
    public Action[] getActions(boolean context) {
        return Utilities.actionsForPath("PlanningCenter/Actions/Song").toArray(new Action[0]);
    }
    
    public int getId(){
        return id;
    }
    
    public String getTitle(){
        return super.getName();
    }
    
    public void setTitle(String s){
        // The title is stored as the node name, which is also what gets displayed, since no
        // separate display name is set.
        super.setName(s);
        
        // Every setter calls doUpdate at once, so editing all four properties calls it four times.
        doUpdate();
    }
    
    public String getAuthor(){
        return author;
    }
    
    public void setAuthor(String author){
        this.author = author;
        
        doUpdate();
    }
    
    public String getCopyright(){
        return copyright;
    }
    
    public void setCopyright(String copyright){
        this.copyright = copyright;
        
        doUpdate();
    }
    
    public String getThemes(){
        return themes;
    }
    
    public void setThemes(String themes){
        this.themes = themes;
        
        doUpdate();
    }

    @Override
    public void updateChildren() {
        // The setters never change the lookup JSON, but SongChildren reads only its "id", so the
        // refetch still targets this song.
        setChildren(Children.create(new SongChildren(getLookup().lookup(JsonNode.class)), true));
    }
    
    private void doUpdate(){
        // Passes all five property names on every call, not just the one that changed.
        PlanningCenterUtils.updateNode("song", "songs", id, this, "id", "title", "author", "copyright", "themes");
    }
    
    public ArrangementCreator getArrangementCreator(){
        // Built on first use and then cached, so later create calls reuse one creator tied to this
        // node.
        if(arrangementCreator == null)
            arrangementCreator = new ArrangementCreator(this);
        
        return arrangementCreator;
    }
    
    @Override
    public void create() {
        getArrangementCreator().doCreate();
    }

    @Override
    public String getCreatedNodeType() {
        // Names the kind of node that create adds.
        return "Arrangement";
    }
}
