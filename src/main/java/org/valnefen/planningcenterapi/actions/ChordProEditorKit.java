package org.valnefen.planningcenterapi.actions;

import javax.swing.text.EditorKit;

import org.netbeans.api.editor.mimelookup.MimeRegistration;
import org.netbeans.modules.editor.NbEditorKit;

/**
 * The editor kit that MimeLookup finds for chord charts ("text/chordpro"), which the chord chart
 * editor installs in its pane.
 */
@MimeRegistration(mimeType = "text/chordpro", service = EditorKit.class)
public class ChordProEditorKit extends NbEditorKit {

    @Override
    public String getContentType() {
        return "text/chordpro";
    }
}
