/*
 * Asks the user for an arrangement name in a one-line input dialog. If the dialog is confirmed and
 * the name is not empty, it posts a new arrangement with default settings for the song of the
 * given node. The post runs on a SwingWorker background thread, and the song node's children are
 * refreshed when the worker ends.
 */
package org.valnefen.planningcenterapi.nodes.creators;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import org.apache.log4j.Logger;
import org.valnefen.planningcenterapi.PlanningCenterFacade;
import org.valnefen.planningcenterapi.nodes.SongNode;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

public final class ArrangementCreator {

    /**
     * Song node whose id fills both song_id and the request path, and whose children are refreshed
     * after the post.
     */
    private final SongNode context;

    public ArrangementCreator(SongNode context) {
        this.context = context;
    }

    public void doCreate() {

        NotifyDescriptor.InputLine dd = new NotifyDescriptor.InputLine(Bundle.LBL_ArrangementName(), Bundle.LBL_AddArrangmentDialogTitle());

        if (DialogDisplayer.getDefault().notify(dd).equals(NotifyDescriptor.OK_OPTION)) {
            final String name = dd.getInputText();
            // A cancelled dialog or an empty name creates nothing. A name of only spaces is not
            // empty, so it is posted unchanged.
            if (!name.isEmpty()) {
                createArrangement(name);
            }
        }
    }

    private void createArrangement(final String name) {
        SwingWorker worker = new SwingWorker() {
            @Override
            protected Object doInBackground() throws Exception {
                // The field map is nested under the single key arrangement in the map handed to
                // the facade.
                Map<String, Object> outerMap = new HashMap<>();
                Map<String, Object> innerMap = new HashMap<>();

                innerMap.put("name", name);
                innerMap.put("song_id", context.getId());
                // Only the name and song id come from outside; tempo, meter, timing and chord
                // chart settings are fixed defaults.
                innerMap.put("bpm", 100);
                innerMap.put("length", 0);
                innerMap.put("meter", "4/4");
                innerMap.put("notes", "");
                innerMap.put("minutes", 0);
                innerMap.put("seconds", 0);
                innerMap.put("chord_chart_key", "C");
                innerMap.put("chord_chart_font", "Courier");
                innerMap.put("chord_chart_columns", 1);
                innerMap.put("chord_chart_font_size", 12);

                outerMap.put("arrangement", innerMap);

                // %1$d formats the song id as a decimal integer, so an id of 42 gives a path
                // ending in songs/42/arrangements.json. A non-integral id would throw here, inside
                // the worker, and done would log it.
                PlanningCenterFacade.getInstance().postJsonContentRequest(String.format("https://www.planningcenteronline.com/songs/%1$d/arrangements.json", context.getId()), outerMap);
                return null;
            }

            @Override
            protected void done() {
                // Runs on the event dispatch thread after the post ends, even if the post threw,
                // so the list is refreshed either way. A failed post is logged.
                try {
                    get();
                } catch (InterruptedException | ExecutionException ex) {
                    Logger.getLogger(ArrangementCreator.class).error("Failed to create the arrangement " + name, ex);
                }
                context.updateChildren();
            }
        };
        worker.execute();

    }
}
