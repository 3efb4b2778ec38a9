/*
 * Context action, listed in five node action folders, that runs updateChildren() on every selected
 * node offering UpdateChildrenCookie. It receives the whole selection as a list, so one click
 * covers a multi-node selection.
 */
package org.valnefen.planningcenterapi.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.awt.ActionRegistration;
import org.valnefen.planningcenterapi.UpdateChildrenCookie;

@ActionID(category = "PlanningCenter", id = "org.valnefen.planningcenterapi.actions.UpdateNodeChildrenAction")
@ActionRegistration(displayName = "#CTL_UpdateNodeChildrenAction")
@ActionReferences({
    @ActionReference(path = "PlanningCenter/Actions/AllSongs", position = 100),
    @ActionReference(path = "PlanningCenter/Actions/Song", position = 100),
    @ActionReference(path = "PlanningCenter/Actions/Arrangement", position = 100),
    @ActionReference(path = "PlanningCenter/Actions/Plan", position = 100),
    @ActionReference(path = "PlanningCenter/Actions/ServiceType", position = 100)
})
public final class UpdateNodeChildrenAction implements ActionListener {

    // Holds every selected cookie, not just one, so a single invocation reaches all selected
    // nodes.
    private final List<UpdateChildrenCookie> context;

    public UpdateNodeChildrenAction(List<UpdateChildrenCookie> context) {
        this.context = context;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        // Calls each cookie in list order on the invoking thread; an exception from one stops the
        // remaining calls.
        for (UpdateChildrenCookie node : context) {
            node.updateChildren();
        }
    }
}
