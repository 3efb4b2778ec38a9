/*
 * Asks for a song title in a one-line input dialog. When it is confirmed with a non-empty title,
 * it posts a new song whose other fields get empty or default values. The post runs on a
 * SwingWorker background thread, after which the node listing all songs refreshes its children.
 */
package org.valnefen.planningcenterapi.nodes.creators;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import org.apache.log4j.Logger;
import org.valnefen.planningcenterapi.PlanningCenterFacade;
import org.valnefen.planningcenterapi.nodes.AllSongsNode;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

public final class SongCreator {

    private final AllSongsNode context;

    public SongCreator(AllSongsNode context) {
        this.context = context;
    }

    public void doCreate() {

        NotifyDescriptor.InputLine dd = new NotifyDescriptor.InputLine(Bundle.LBL_SongName(), Bundle.LBL_AddSongDialogTitle());

        if (DialogDisplayer.getDefault().notify(dd).equals(NotifyDescriptor.OK_OPTION)) {
            final String title = dd.getInputText();
            // A cancelled dialog or an empty title creates nothing. A title made only of spaces is
            // passed on unchanged.
            if (!title.isEmpty()) {
                createSong(title);
            }
        }
    }

    private void createSong(final String title) {
        SwingWorker worker = new SwingWorker() {
            @Override
            protected Object doInBackground() throws Exception {
                Map<String, Object> outerMap = new HashMap<>();
                Map<String, Object> innerMap = new HashMap<>();

                innerMap.put("title", title);
                innerMap.put("admin", "");
                innerMap.put("author", "");
                innerMap.put("ccli_id", 0);
                innerMap.put("copyright", "");
                innerMap.put("hidden", false);
                innerMap.put("themes", "");

                // The field map sits under the single key song in the map handed to the facade.
                outerMap.put("song", innerMap);

                PlanningCenterFacade.getInstance().postJsonContentRequest("https://www.planningcenteronline.com/songs.json", outerMap);
                return null;
            }

            @Override
            protected void done() {
                // Runs after the post ends, failed or not. A failed post is logged.
                try {
                    get();
                } catch (InterruptedException | ExecutionException ex) {
                    Logger.getLogger(SongCreator.class).error("Failed to create the song " + title, ex);
                }
                context.updateChildren();
            }
        };
        worker.execute();

    }
}
