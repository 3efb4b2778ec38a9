package org.valnefen.planningcenterapi;

import java.awt.Dialog;
import java.util.function.Consumer;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

/**
 * Answers every dialog with OK, as a user would after filling it in: an input line gets the text
 * of {@link #input}, a dialog's panel is handed to {@link #fill}.
 */
public class TestDialogDisplayer extends DialogDisplayer {

    public static volatile String input = "";
    public static volatile Consumer<Object> fill = panel -> { };

    @Override
    public Object notify(NotifyDescriptor descriptor) {
        if (descriptor instanceof NotifyDescriptor.InputLine) {
            ((NotifyDescriptor.InputLine) descriptor).setInputText(input);
        } else if (descriptor instanceof DialogDescriptor) {
            fill.accept(descriptor.getMessage());
        }
        return NotifyDescriptor.OK_OPTION;
    }

    @Override
    public Dialog createDialog(DialogDescriptor descriptor) {
        throw new UnsupportedOperationException();
    }
}
