package org.valnefen.planningcenterapi.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import org.valnefen.planningcenterapi.UpdateChildrenCookie;

public final class UpdateNodeChildrenAction implements ActionListener {

    private final List<UpdateChildrenCookie> context;

    public UpdateNodeChildrenAction(List<UpdateChildrenCookie> context) {
        this.context = context;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        // Runs in list order on the calling thread. An exception from one node stops the remaining
        // ones.
        for (UpdateChildrenCookie node : context) {
            node.updateChildren();
        }
    }
}
