package org.valnefen.planningcenterapi.nodes;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.openide.nodes.Node;
import org.valnefen.planningcenterapi.PlanningCenterFacade;
import org.valnefen.planningcenterapi.StandIn;
import org.valnefen.planningcenterapi.TestDialogDisplayer;
import org.valnefen.planningcenterapi.actions.view.AddNewArrangementKeyPanel;

import static org.junit.Assert.*;

public class NodeActionsTest {

    private final PlanningCenterFacade facade = PlanningCenterFacade.getInstance();

    @Before
    public void startStandIn() throws IOException {
        StandIn.start();
    }

    /** Waits up to five seconds for a request sent in the background to show on the server. */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    private static List<String> texts(JsonNode array, String field) {
        List<String> texts = new ArrayList<>();
        array.forEach(item -> texts.add(item.get(field).asText()));
        return texts;
    }

    private static Node.Property property(Node node, String name) {
        return Arrays.stream(node.getPropertySets()[0].getProperties()).filter(p -> p.getName().equals(name)).findFirst().get();
    }

    @Test
    public void editedSongFieldIsPutWithTheOthers() throws Exception {
        SongNode song = new SongNode(facade.getSong(103));
        property(song, "themes").setValue("Peace, Trust");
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
        AllSongsNode songs = new AllSongsNode(facade.getOrganization());
        songs.getChildren().getNodes(true);
        TestDialogDisplayer.input = "Great Is Thy Faithfulness";
        songs.create();
        await(() -> Arrays.stream(songs.getChildren().getNodes(true)).anyMatch(n -> n.getName().equals("Great Is Thy Faithfulness")));
    }

    @Test
    public void emptySongTitlePostsNothing() throws Exception {
        int before = facade.getSongs().stream().mapToInt(JsonNode::size).sum();
        TestDialogDisplayer.input = "";
        new AllSongsNode(facade.getOrganization()).create();
        Thread.sleep(300);
        assertEquals(before, facade.getSongs().stream().mapToInt(JsonNode::size).sum());
    }

    @Test
    public void createdArrangementIsPostedUnderItsSong() throws Exception {
        SongNode song = new SongNode(facade.getSong(104));
        song.getChildren().getNodes(true);
        TestDialogDisplayer.input = "Acoustic";
        song.create();
        await(() -> Arrays.stream(song.getChildren().getNodes(true)).anyMatch(n -> n.getName().equals("Acoustic")));
    }

    @Test
    public void keyNameDefaultsToStartingOrStartingDashEnding() throws Exception {
        JsonNode hymn = facade.getArrangements(101).get(0);
        TestDialogDisplayer.fill = panel -> ((AddNewArrangementKeyPanel) panel).getCboStarting().setSelectedItem("G");
        new ArrangementNode(hymn).create();
        await(() -> texts(facade.getArrangementKeys(202), "name").contains("G"));
        TestDialogDisplayer.fill = panel -> {
            ((AddNewArrangementKeyPanel) panel).getCboStarting().setSelectedItem("A");
            ((AddNewArrangementKeyPanel) panel).getCboEnding().setSelectedItem("Bb");
        };
        new ArrangementNode(hymn).create();
        await(() -> texts(facade.getArrangementKeys(202), "name").contains("A-Bb"));
        TestDialogDisplayer.fill = panel -> ((AddNewArrangementKeyPanel) panel).getTxtName().setText("Low");
        new ArrangementNode(hymn).create();
        await(() -> texts(facade.getArrangementKeys(202), "name").contains("Low"));
    }
}
