/*
 * Holds the three input fields of the dialog that adds a key to an arrangement, laid out as label
 * and field rows in a three-by-two grid. Callers read the values through the getters after the
 * dialog closes.
 */
package org.valnefen.planningcenterapi.actions.view;

import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * The fields of a new arrangement key: a starting key, an optional ending key (nothing selected at
 * first) and an optional name.
 */
public class AddNewArrangementKeyPanel extends javax.swing.JPanel {

    /**
     * Sharps and flats are listed separately, so enharmonic keys such as C# and Db are distinct
     * choices.
     */
    private static final String[] MUSICAL_KEYS = {"C", "C#", "Db", "D", "D#", "Eb", "E", "F", "F#", "Gb", "G", "G#", "Ab", "A", "A#", "Bb", "B"};
    private final JComboBox<String> cboStarting = new JComboBox<>(MUSICAL_KEYS);
    private final JComboBox<String> cboEnding = new JComboBox<>(MUSICAL_KEYS);
    private final JTextField txtName = new JTextField(20);

    public AddNewArrangementKeyPanel() {
        super(new GridLayout(3, 2, 5, 5));
        // Index -1 leaves the ending key unselected, so getSelectedItem returns null until the
        // user picks one, while the starting box keeps its default of C.
        cboEnding.setSelectedIndex(-1);
        add(new JLabel("Starting key:"));
        add(cboStarting);
        add(new JLabel("Ending key:"));
        add(cboEnding);
        add(new JLabel("Name:"));
        add(txtName);
    }

    public JComboBox<String> getCboStarting() {
        return cboStarting;
    }

    public JComboBox<String> getCboEnding() {
        return cboEnding;
    }

    public JTextField getTxtName() {
        return txtName;
    }
}
