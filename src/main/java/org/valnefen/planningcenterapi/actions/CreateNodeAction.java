package org.valnefen.planningcenterapi.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.valnefen.planningcenterapi.CreateNodeCookie;

/**
 * Delegates to the cookie's create(), so the target must supply a CreateNodeCookie.
 */
public final class CreateNodeAction implements ActionListener {

    private final CreateNodeCookie context;

    public CreateNodeAction(CreateNodeCookie context) {
        this.context = context;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        context.create();
    }
}
