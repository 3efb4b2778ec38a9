/*
 * Folder node titled Songs that carries the organization JSON in its lookup. Its children come
 * from AllSongsChildren and are built asynchronously. updateChildren swaps in a new child factory
 * so the song list is fetched again, and create hands song creation to a SongCreator made on first
 * use.
 */
package org.valnefen.planningcenterapi.nodes;

import com.fasterxml.jackson.databind.JsonNode;

import javax.swing.Action;

import org.valnefen.planningcenterapi.CreateNodeCookie;
import org.valnefen.planningcenterapi.UpdateChildrenCookie;
import org.valnefen.planningcenterapi.nodes.creators.SongCreator;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.Utilities;
import org.openide.util.lookup.Lookups;

public class AllSongsNode extends AbstractNode implements UpdateChildrenCookie, CreateNodeCookie
{

    private static final String SONGS_ICON_PATH = "org/valnefen/planningcenterapi/icons/folder.png";
    private SongCreator songCreator;

    public AllSongsNode(JsonNode organization)
    {
        super(Children.create(new AllSongsChildren(), true), Lookups.singleton(organization));
        setDisplayName("Songs");
        setIconBaseWithExtension(SONGS_ICON_PATH);
    }

    @Override
    public Action[] getActions(boolean context) {
        return
            Utilities.actionsForPath("PlanningCenter/Actions/AllSongs").
            toArray(new Action[0]);
    }

    @Override
    public void updateChildren()
    {
        // A fresh factory makes createKeys run again, so the songs are fetched anew.
        setChildren(Children.create(new AllSongsChildren(), true));
    }
    
    
    @Override
    public String getCreatedNodeType()
    {
        return "Song";
    }

    public SongCreator getSongCreator()
    {
        // Made on first use and then reused, so every create call goes through the same
        // SongCreator.
        if ( songCreator == null )
        {
            songCreator = new SongCreator(this);
        }
        return songCreator;
    }
    
    @Override
    public void create()
    {
        getSongCreator().doCreate();
    }
}
