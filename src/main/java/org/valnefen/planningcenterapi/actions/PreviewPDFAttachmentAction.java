/*
 * Opens a modeless preview dialog that loads an attachment node's file into a PdfViewerPanel. Like
 * the chord-chart editor, it restores its last position and size from module preferences and saves
 * them again on every move or resize.
 */
package org.valnefen.planningcenterapi.actions;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JDialog;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.valnefen.planningcenterapi.actions.view.PdfViewerPanel;
import org.valnefen.planningcenterapi.nodes.AttachmentNode;
import org.openide.util.NbPreferences;
import org.openide.windows.WindowManager;

@ActionID(category = "PlanningCenter", id = "org.valnefen.planningcenterapi.actions.PreviewPDFAttachmentAction")
@ActionRegistration(displayName = "#CTL_PreviewPDFAttachmentAction", key = "Default")
@ActionReference(path = "PlanningCenter/Actions/Attachment", position = 100)
public final class PreviewPDFAttachmentAction implements ActionListener {

    /**
     * Public keys holding "width,height" and "x,y" strings; the listener below writes them, and
     * actionPerformed parses them.
     */
    public static final String PREF_PREVIEWER_PANEL_SIZE = "org.valnefen.planningcenterapi.AttachmentPreviewerSize";
    public static final String PREF_PREVIEWER_LOCATION = "org.valnefen.planningcenterapi.AttachmentPreviewerLocation";
    private final AttachmentNode context;

    public PreviewPDFAttachmentAction(AttachmentNode context) {
        this.context = context;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        // A fresh panel and dialog are created on each invocation, so several previews can be open
        // at once.
        PdfViewerPanel pdfViewPanel = new PdfViewerPanel();
        JDialog dialog = new JDialog(WindowManager.getDefault().getMainWindow(), Bundle.LBL_AttachmentPreview());
        dialog.setModalityType(Dialog.ModalityType.MODELESS);
        dialog.setContentPane(pdfViewPanel);
        // Passes both the attachment's file name and its URL from the node to the viewer.
        pdfViewPanel.setDocumentURL(context.getAttachmentFileName(), context.getAttachmentURL());

        // Load previous location and size of dialog
        String dialogLocation = NbPreferences.forModule(this.getClass()).get(PREF_PREVIEWER_LOCATION, null);
        // A stored value such as "200,150" becomes Point(200,150); with nothing stored, the dialog
        // is placed at the main window's location.
        if (dialogLocation != null) {
            String[] locParams = dialogLocation.split(",");
            dialog.setLocation(new Point(Integer.parseInt(locParams[0]), Integer.parseInt(locParams[1])));
        } else {
            dialog.setLocation(WindowManager.getDefault().getMainWindow().getLocation());
        }

        // Default size 600×600 when none has been saved.
        String sizeString = NbPreferences.forModule(this.getClass()).get(PREF_PREVIEWER_PANEL_SIZE, "600,600");
        String[] sizeParams = sizeString.split(",");
        int width = Integer.parseInt(sizeParams[0]);
        int height = Integer.parseInt(sizeParams[1]);
        dialog.setSize(new Dimension(width, height));
        // Saves the dialog's size and location after each resize or move, for the next preview to
        // reuse.
        dialog.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                int width = e.getComponent().getWidth();
                int height = e.getComponent().getHeight();
                NbPreferences.forModule(this.getClass()).put(PREF_PREVIEWER_PANEL_SIZE, String.format("%1$d,%2$d", width, height));
            }

            @Override
            public void componentMoved(ComponentEvent e) {
                Point p = e.getComponent().getLocation();
                NbPreferences.forModule(this.getClass()).put(PREF_PREVIEWER_LOCATION, String.format("%1$d,%2$d", p.x, p.y));
            }
        });
        dialog.setVisible(true);
    }
}
