/*
 * Opens a modeless chord-chart editor for an arrangement node, using the editor kit registered for
 * "text/chordpro". Apply copies the text into the node and leaves the dialog open, while OK copies
 * it and closes the dialog; closing by other means saves nothing. The dialog's position and size
 * are saved to module preferences whenever it moves or resizes, and restored the next time it
 * opens.
 */
package org.valnefen.planningcenterapi.actions;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.text.EditorKit;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.valnefen.planningcenterapi.nodes.ArrangementNode;
import org.netbeans.api.editor.mimelookup.MimeLookup;
import org.netbeans.modules.editor.NbEditorDocument;
import org.openide.util.NbPreferences;
import org.openide.windows.WindowManager;

/**
 * Creates an editor for chord charts.
 */
@ActionID(category = "PlanningCenter", id = "org.valnefen.planningcenterapi.actions.EditChordChartAction")
@ActionRegistration(displayName = "#CTL_EditChordChartAction")
@ActionReference(path = "PlanningCenter/Actions/Arrangement", position = 300)
public final class EditChordChartAction implements ActionListener {

    /**
     * Both keys hold "x,y" or "width,height" strings, written by the component listener and parsed
     * back when the dialog opens.
     */
    private static final String PREF_CHORD_CHART_EDITOR_LOCATION = "org.valnefen.planningcenterapi.ChordChartEditorLocation";
    private static final String PREF_CHORD_CHART_EDITOR_SIZE = "org.valnefen.planningcenterapi.ChordChartEditorSize";
    private final ArrangementNode context;
    /**
     * Set anew on every actionPerformed call, and read by updateArrangementNode. The pane must
     * therefore be built before either button can act on it.
     */
    private JEditorPane editorPane;

    public EditChordChartAction(ArrangementNode context) {
        this.context = context;
    }

    /**
     * Writes only when the text differs, so pressing Apply or OK without edits does not call the
     * setter.
     */
    private void updateArrangementNode() {
        String newText = editorPane.getText();
        if (!context.getChord_chart().equals(newText)) {
            context.setChord_chart(newText);
        }
    }

    /**
     * Display the chord chart editor and update contents on termination of
     * edit.
     *
     * @param ev the triggering action event
     */
    @Override
    public void actionPerformed(ActionEvent ev) {
        JPanel contentPane = new JPanel(new BorderLayout());
        // The document supplies the wrapped editor component and its toolbar around the pane; the
        // kit is set on the pane before createEditor runs.
        NbEditorDocument editorDoc = new NbEditorDocument("text/chordpro");
        EditorKit editorKit = MimeLookup.getLookup("text/chordpro").lookup(EditorKit.class);
        editorPane = new JEditorPane();
        editorPane.setEditorKit(editorKit);
        Component editor = editorDoc.createEditor(editorPane);
        JToolBar toolbar = editorDoc.createToolbar(editorPane);
        // Loads the current chart after the editor is assembled, so the pane shows the node's text
        // when it opens.
        editorPane.setText(context.getChord_chart());
        JDialog dialog = new JDialog(WindowManager.getDefault().getMainWindow(), Bundle.LBL_ChordChartDialogTitle());
        // Modeless, so the main window stays usable while the chart is open.
        dialog.setModalityType(Dialog.ModalityType.MODELESS);
        contentPane.add(toolbar, BorderLayout.NORTH);
        contentPane.add(editor, BorderLayout.CENTER);
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton btnApply = new JButton("Apply");
        btnApply.addActionListener(e -> updateArrangementNode());
        buttonPanel.add(btnApply);
        JButton btnOK = new JButton("OK");
        btnOK.addActionListener(e -> {
            updateArrangementNode();
            dialog.setVisible(false);
            dialog.dispose();
        });
        buttonPanel.add(btnOK);
        contentPane.add(buttonPanel, BorderLayout.SOUTH);
        dialog.setContentPane(contentPane);

        // Load previous location and size of dialog
        String dialogLocation = NbPreferences.forModule(this.getClass()).get(PREF_CHORD_CHART_EDITOR_LOCATION, null);
        // A saved value such as "120,80" becomes Point(120,80); with nothing saved, the dialog
        // opens at the main window's top-left corner.
        if (dialogLocation != null) {
            String[] locParams = dialogLocation.split(",");
            dialog.setLocation(new Point(Integer.parseInt(locParams[0]), Integer.parseInt(locParams[1])));
        } else {
            dialog.setLocation(WindowManager.getDefault().getMainWindow().getLocation());
        }

        // Falls back to 600×600 when no size has been saved yet.
        String sizeString = NbPreferences.forModule(this.getClass()).get(PREF_CHORD_CHART_EDITOR_SIZE, "600,600");
        String[] sizeParams = sizeString.split(",");
        int width = Integer.parseInt(sizeParams[0]);
        int height = Integer.parseInt(sizeParams[1]);
        dialog.setSize(new Dimension(width, height));
        // Persists every resize and move, so the next dialog opens where this one was last left.
        dialog.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                int width = e.getComponent().getWidth();
                int height = e.getComponent().getHeight();
                NbPreferences.forModule(this.getClass()).put(PREF_CHORD_CHART_EDITOR_SIZE, String.format("%1$d,%2$d", width, height));
            }

            @Override
            public void componentMoved(ComponentEvent e) {
                Point p = e.getComponent().getLocation();
                NbPreferences.forModule(this.getClass()).put(PREF_CHORD_CHART_EDITOR_LOCATION, String.format("%1$d,%2$d", p.x, p.y));
            }
        });

        dialog.setVisible(true);

    }
}
