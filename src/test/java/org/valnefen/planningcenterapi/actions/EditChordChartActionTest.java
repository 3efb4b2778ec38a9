/*
 * Checks that applying the chord chart dialog sends an update only when the text differs from what
 * the node holds. It sets the private editorPane field and calls the private updateArrangementNode
 * method of EditChordChartAction by reflection. The requests go to the local server that
 * StandIn.start launches, using the second arrangement of song 100, which the test writes to at
 * /arrangements/201.json.
 */
package org.valnefen.planningcenterapi.actions;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JEditorPane;

import org.junit.Test;
import org.valnefen.planningcenterapi.PlanningCenterFacade;
import org.valnefen.planningcenterapi.StandIn;
import org.valnefen.planningcenterapi.nodes.ArrangementNode;

import static org.junit.Assert.*;

public class EditChordChartActionTest {

    private final PlanningCenterFacade facade = PlanningCenterFacade.getInstance();

    /** Applies text as if typed into the editor of the action's dialog. */
    private static void apply(EditChordChartAction action, String text) throws Exception {
        // The dialog's editor is replaced with a fresh plain-text pane holding text, so no dialog
        // has to be shown.
        Field pane = EditChordChartAction.class.getDeclaredField("editorPane");
        pane.setAccessible(true);
        pane.set(action, new JEditorPane("text/plain", text));
        Method update = EditChordChartAction.class.getDeclaredMethod("updateArrangementNode");
        update.setAccessible(true);
        update.invoke(action);
    }

    private String serverChart() throws Exception {
        return facade.getArrangements(100).get(1).get("chord_chart").asText();
    }

    @Test
    public void applySendsOnlyAChangedChart() throws Exception {
        StandIn.start();
        ArrangementNode acoustic = new ArrangementNode(facade.getArrangements(100).get(1));
        EditChordChartAction action = new EditChordChartAction(acoustic);
        // The server's chart changes behind the node; an Apply that sent the node's unchanged
        // chart would undo that change.
        Map<String, Object> chart = new HashMap<>();
        chart.put("chord_chart", "changed elsewhere");
        Map<String, Object> body = new HashMap<>();
        body.put("arrangement", chart);
        // putJsonContentRequest blocks until it is answered, so the server already holds the new
        // chart before apply runs.
        facade.putJsonContentRequest(PlanningCenterFacade.DEFAULT_URL + "/arrangements/201.json", body);
        apply(action, acoustic.getChord_chart());
        // The unchanged apply should send nothing that can be awaited, so a fixed pause gives any
        // wrongly sent update time to arrive.
        Thread.sleep(300);
        assertEquals("changed elsewhere", serverChart());

        apply(action, "[D]Amazing [G]grace, how sweet");
        // A changed chart is sent in the background, so the test polls for it instead of reading
        // once.
        StandIn.await(() -> serverChart().equals("[D]Amazing [G]grace, how sweet"));
    }
}
