/*
 * Context action shown in the AllSongs, Song and Arrangement action folders; when invoked, it only
 * calls create() on the CreateNodeCookie it was built with.
 */
package org.valnefen.planningcenterapi.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.awt.ActionRegistration;
import org.valnefen.planningcenterapi.CreateNodeCookie;

@ActionID(category = "PlanningCenter", id = "org.valnefen.planningcenterapi.actions.CreateNodeAction")
@ActionRegistration(displayName = "#CTL_CreateNodeAction")
@ActionReferences({
    @ActionReference(path = "PlanningCenter/Actions/AllSongs", position = 200),
    @ActionReference(path = "PlanningCenter/Actions/Song", position = 200),
    @ActionReference(path = "PlanningCenter/Actions/Arrangement", position = 200)
})
public final class CreateNodeAction implements ActionListener {

    private final CreateNodeCookie context;

    // The platform builds the action with the cookie from the current selection; the action itself
    // holds no other state.
    public CreateNodeAction(CreateNodeCookie context) {
        this.context = context;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        context.create();
    }
}
