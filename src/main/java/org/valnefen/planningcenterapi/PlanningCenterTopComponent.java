/*
 * Shows the Planning Center organization as a tree in the explorer window. One RequestProcessor
 * task fetches the organization through the facade off the event thread and hands the built root
 * node to the ExplorerManager on the event thread. The constructor schedules that task once, and
 * it runs again whenever the e-mail or password preference changes, so a new sign-in reloads the
 * tree. The copy action in the lookup is enabled only while the window is active.
 */
package org.valnefen.planningcenterapi;

import java.awt.BorderLayout;
import java.io.IOException;

import javax.swing.ActionMap;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultEditorKit;

import org.apache.log4j.Logger;
import org.valnefen.planningcenterapi.nodes.OrganizationNode;
import org.valnefen.planningcenterapi.option.PlanningCenterOptions;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.explorer.view.BeanTreeView;
import org.openide.util.NbBundle.Messages;
import org.openide.util.NbPreferences;
import org.openide.util.RequestProcessor;
import org.openide.windows.TopComponent;

/**
 * Explorer window whose root is the organization. It is loaded off the event thread at start and
 * again whenever the sign-in in the options changes.
 */
@TopComponent.Description(preferredID = "PlanningCenterTopComponent", persistenceType = TopComponent.PERSISTENCE_NEVER)
@TopComponent.Registration(mode = "explorer", openAtStartup = true)
@ActionID(category = "Window", id = "org.valnefen.planningcenterapi.PlanningCenterTopComponent")
@ActionReference(path = "Menu/Window", position = 100)
@TopComponent.OpenActionRegistration(displayName = "#CTL_PlanningCenterAction", preferredID = "PlanningCenterTopComponent")
@Messages({"CTL_PlanningCenterAction=Planning Center", "CTL_PlanningCenterTopComponent=Planning Center"})
public final class PlanningCenterTopComponent extends TopComponent implements ExplorerManager.Provider {

    private final ExplorerManager manager = new ExplorerManager();
    // A single task object is used, so scheduling it again before it runs moves the pending run
    // instead of queueing a second load.
    private final RequestProcessor.Task loader = new RequestProcessor(PlanningCenterTopComponent.class).create(this::loadOrganization);

    public PlanningCenterTopComponent() {
        setName(Bundle.CTL_PlanningCenterTopComponent());
        setLayout(new BorderLayout());
        // BeanTreeView finds its ExplorerManager by searching its ancestors for an
        // ExplorerManager.Provider, which this component is.
        add(new BeanTreeView(), BorderLayout.CENTER);
        ActionMap map = getActionMap();
        map.put(DefaultEditorKit.copyAction, ExplorerUtils.actionCopy(manager));
        associateLookup(ExplorerUtils.createLookup(manager, map));
        NbPreferences.forModule(PlanningCenterOptions.class).addPreferenceChangeListener(e -> {
            // Only the two sign-in keys trigger a reload, and the 100 ms delay lets the separate
            // e-mail and password puts from one Apply fold into a single load.
            if (PlanningCenterOptions.EMAIL.equals(e.getKey()) || PlanningCenterOptions.PASSWORD.equals(e.getKey())) {
                loader.schedule(100);
            }
        });
        loader.schedule(0);
    }

    private void loadOrganization() {
        try {
            OrganizationNode root = new OrganizationNode(PlanningCenterFacade.getInstance().getOrganization());
            // setRootContext updates Swing components, so it is posted to the event thread, while
            // the network call above stays on the task's thread.
            SwingUtilities.invokeLater(() -> manager.setRootContext(root));
        } catch (IOException e) {
            // On failure nothing is replaced, so the previous root stays shown.
            Logger.getLogger(getClass()).error("Exception while loading the organization", e);
        }
    }

    @Override
    public ExplorerManager getExplorerManager() {
        return manager;
    }

    @Override
    protected void componentActivated() {
        // This enables the copy action bound in the constructor only while this window has focus.
        ExplorerUtils.activateActions(manager, true);
    }

    @Override
    protected void componentDeactivated() {
        ExplorerUtils.activateActions(manager, false);
    }
}
