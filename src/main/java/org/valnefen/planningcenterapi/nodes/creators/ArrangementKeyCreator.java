/*
 * Shows a panel dialog for a new key of an arrangement. On OK, a worker reads the starting key,
 * the optional ending key and the name from the panel and posts a key record tied to the
 * arrangement node's id. The post runs on a SwingWorker background thread, and the arrangement
 * node's children are refreshed when it ends. The panel is built once per creator and reused, so a
 * later dialog shows the same panel instance with its last values.
 */
package org.valnefen.planningcenterapi.nodes.creators;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import org.apache.log4j.Logger;
import org.valnefen.planningcenterapi.PlanningCenterFacade;
import org.valnefen.planningcenterapi.actions.view.AddNewArrangementKeyPanel;
import org.valnefen.planningcenterapi.nodes.ArrangementNode;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;

public final class ArrangementKeyCreator {

    private final ArrangementNode context;
    private final ObjectMapper objMapper;

    /**
     * Created lazily by getPanel. Both the dialog and the worker reach it only through that
     * method, so they share one instance.
     */
    private AddNewArrangementKeyPanel pnlAddArrangementKey;
    
    public ArrangementKeyCreator(ArrangementNode context) {
        this.context = context;
        
        this.objMapper = new ObjectMapper();
    }
    
    private AddNewArrangementKeyPanel getPanel() {
        if(pnlAddArrangementKey == null) {
            pnlAddArrangementKey = new AddNewArrangementKeyPanel();
        }
        
        return pnlAddArrangementKey;
    }

    public void doCreate() {
        DialogDescriptor dd = new DialogDescriptor(getPanel(), Bundle.CTL_AddNewArrangementKeyTitle());
        
        // Only OK starts the worker. The panel's values are read inside the worker, not here.
        if(DialogDisplayer.getDefault().notify(dd) == DialogDescriptor.OK_OPTION) {
            
            SwingWorker sWorker = new SwingWorker() {

                @Override
                protected Object doInBackground() throws Exception {
                    Map<String, Object> outerMap = new HashMap<>();
                    Map<String, Object> innerMap = new HashMap<>();
                    
                    // The starting key is required. If nothing is selected, toString on the null
                    // item throws, and done logs the failure without any post.
                    String starting = getPanel().getCboStarting().getSelectedItem().toString();
                    // A selection index of -1 leaves ending null, and the ending field is then
                    // left out of the request.
                    String ending = getPanel().getCboEnding().getSelectedIndex() >= 0 ? getPanel().getCboEnding().getSelectedItem().toString() : null;
                    // Without an explicit name, the key is named after its starting and optional ending key
                    String name = getPanel().getTxtName().getText().length() == 0 ? starting + ((ending != null) ? "-" + ending : "") : getPanel().getTxtName().getText();
                    
                    innerMap.put("starting", starting);
                    
                    if(ending != null) {
                        innerMap.put("ending", ending);
                    }
                    
                    // For starting C, ending D and an empty name field, the name sent is C-D. With
                    // no ending it is just C.
                    innerMap.put("name", name);
                    innerMap.put("arrangement_id", context.getId());
                    
                    // The field map is nested under the key entry of the outer map.
                    outerMap.put("key", innerMap);
                    
                    PlanningCenterFacade.getInstance().postJsonContentRequest("https://www.planningcenteronline.com/keys.json", outerMap);
                    return null;
                }

                @Override
                protected void done() {
                    // Runs whether or not the post succeeded. A failure, of the post or of reading
                    // the panel, is logged.
                    try {
                        get();
                    } catch (InterruptedException | ExecutionException ex) {
                        Logger.getLogger(ArrangementKeyCreator.class).error("Failed to create the arrangement key", ex);
                    }
                    context.updateChildren();
                }
            };
            
            sWorker.execute();
        }
    }
}
