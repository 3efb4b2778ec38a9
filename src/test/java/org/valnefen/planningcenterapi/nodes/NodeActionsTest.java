/*
 * Checks that editing node properties and creating child nodes send the right requests to the
 * server that StandIn.start launches. Dialogs are answered by TestDialogDisplayer, whose static
 * input text and fill callback each test sets before triggering an action. Those values stay set
 * for whatever test runs next. Requests go out in the background, so every check polls the server
 * through StandIn.await instead of reading once.
 */
package org.valnefen.planningcenterapi.nodes;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.openide.nodes.Node;
import org.valnefen.planningcenterapi.CreateNodeCookie;
import org.valnefen.planningcenterapi.PlanningCenterFacade;
import org.valnefen.planningcenterapi.StandIn;
import org.valnefen.planningcenterapi.TestDialogDisplayer;
import org.valnefen.planningcenterapi.actions.view.AddNewArrangementKeyPanel;

import static org.junit.Assert.*;
import static org.valnefen.planningcenterapi.StandIn.await;

public class NodeActionsTest {

    private final PlanningCenterFacade facade = PlanningCenterFacade.getInstance();

    @Before
    public void startStandIn() throws IOException {
        StandIn.start();
    }

    /** Creates a child named name under node, whose children are loaded first, so only the refresh shows it. */
    private static void createAndAwaitChild(Node node, String name) throws Exception {
        // Loading the children first means the new child can only appear through the refresh after
        // the POST, not through the first load.
        node.getChildren().getNodes(true);
        // The input line of the create dialog receives this text.
        TestDialogDisplayer.input = name;
        ((CreateNodeCookie) node).create();
        await(() -> Arrays.stream(node.getChildren().getNodes(true)).anyMatch(n -> n.getName().equals(name)));
    }

    private static List<String> texts(JsonNode array, String field) {
        List<String> texts = new ArrayList<>();
        array.forEach(item -> texts.add(item.get(field).asText()));
        return texts;
    }

    private static Node.Property property(Node node, String name) {
        // Finds a property by name in the first property set; get throws if the node has no such
        // property.
        return Arrays.stream(node.getPropertySets()[0].getProperties()).filter(p -> p.getName().equals(name)).findFirst().get();
    }

    @Test
    public void editedSongFieldIsPutWithTheOthers() throws Exception {
        SongNode song = new SongNode(facade.getSong(103));
        property(song, "themes").setValue("Peace, Trust");
        // After polling for the edited themes, the second check shows that the PUT carried the
        // unchanged title along with them.
        await(() -> facade.getSong(103).get("themes").asText().equals("Peace, Trust"));
        assertEquals("It Is Well", facade.getSong(103).get("title").asText());
    }

    @Test
    public void editedArrangementFieldIsPut() throws Exception {
        ArrangementNode arrangement = new ArrangementNode(facade.getArrangements(101).get(0));
        property(arrangement, "bpm").setValue(92);
        await(() -> facade.getArrangements(101).get(0).get("bpm").asInt() == 92);
    }

    @Test
    public void createdSongIsPostedAndShownAfterTheRefresh() throws Exception {
        createAndAwaitChild(new AllSongsNode(facade.getOrganization()), "Great Is Thy Faithfulness");
    }

    @Test
    public void emptySongTitlePostsNothing() throws Exception {
        // Songs are counted over all pages, so the check holds however the server splits them.
        int before = facade.getSongs().stream().mapToInt(JsonNode::size).sum();
        TestDialogDisplayer.input = "";
        new AllSongsNode(facade.getOrganization()).create();
        // Nothing should be sent, so there is no request to await, and a fixed pause gives a wrong
        // POST time to land.
        Thread.sleep(300);
        assertEquals(before, facade.getSongs().stream().mapToInt(JsonNode::size).sum());
    }

    @Test
    public void createdArrangementIsPostedUnderItsSong() throws Exception {
        createAndAwaitChild(new SongNode(facade.getSong(104)), "Acoustic");
    }

    @Test
    public void keyNameDefaultsToStartingOrStartingDashEnding() throws Exception {
        JsonNode hymn = facade.getArrangements(101).get(0);
        // The fill callback receives the dialog's AddNewArrangementKeyPanel; with no name typed
        // and no ending key chosen, the name should be the starting key alone, G.
        TestDialogDisplayer.fill = panel -> ((AddNewArrangementKeyPanel) panel).getCboStarting().setSelectedItem("G");
        new ArrangementNode(hymn).create();
        await(() -> texts(facade.getArrangementKeys(202), "name").contains("G"));
        // Starting key A and ending key Bb should give the name A-Bb.
        TestDialogDisplayer.fill = panel -> {
            ((AddNewArrangementKeyPanel) panel).getCboStarting().setSelectedItem("A");
            ((AddNewArrangementKeyPanel) panel).getCboEnding().setSelectedItem("Bb");
        };
        new ArrangementNode(hymn).create();
        await(() -> texts(facade.getArrangementKeys(202), "name").contains("A-Bb"));
        // A typed name is used as given, even though the starting key stays at its default of C.
        TestDialogDisplayer.fill = panel -> ((AddNewArrangementKeyPanel) panel).getTxtName().setText("Low");
        new ArrangementNode(hymn).create();
        await(() -> texts(facade.getArrangementKeys(202), "name").contains("Low"));
    }
}
