/*
 * Edits the e-mail and password stored in the module preferences, which PlanningCenterFacade reads
 * on every request. The options dialog calls update to copy the stored values into the fields,
 * isChanged to compare the fields with them, and applyChanges to write them back. Each put fires a
 * preference change that the explorer window listens to. The panel is built once and reused, and
 * the fields live as long as the controller.
 */
package org.valnefen.planningcenterapi.option;

import java.beans.PropertyChangeListener;
import java.util.prefs.Preferences;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.netbeans.spi.options.OptionsPanelController;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;
import org.openide.util.NbPreferences;

/**
 * The Planning Center sign-in under Tools > Options > Miscellaneous: the e-mail and password that
 * every request carries.
 */
@OptionsPanelController.SubRegistration(location = "Advanced",
        displayName = "#AdvancedOption_DisplayName_PlanningCenter",
        keywords = "#AdvancedOption_Keywords_PlanningCenter",
        keywordsCategory = "Advanced/PlanningCenter")
public final class PlanningCenterOptionsPanelController extends OptionsPanelController {

    private final JTextField txtEmail = new JTextField(30);
    private final JPasswordField txtPassword = new JPasswordField(30);
    private JPanel panel;

    private Preferences getPreferences() {
        // This is the same preference node that the facade and the explorer window read, since all
        // three key it by the PlanningCenterOptions class.
        return NbPreferences.forModule(PlanningCenterOptions.class);
    }

    @Override
    public void update() {
        txtEmail.setText(getPreferences().get(PlanningCenterOptions.EMAIL, ""));
        txtPassword.setText(getPreferences().get(PlanningCenterOptions.PASSWORD, ""));
    }

    @Override
    public void applyChanges() {
        getPreferences().put(PlanningCenterOptions.EMAIL, txtEmail.getText());
        // getPassword returns a char array, which is turned into a String for storage.
        getPreferences().put(PlanningCenterOptions.PASSWORD, new String(txtPassword.getPassword()));
    }

    @Override
    public void cancel() {
    }

    @Override
    public boolean isValid() {
        // No check is made on the fields, so an empty e-mail or password can be applied.
        return true;
    }

    @Override
    public boolean isChanged() {
        // Fields are compared with the stored values, where missing values read as empty, so blank
        // fields over an unset preference count as unchanged.
        return !txtEmail.getText().equals(getPreferences().get(PlanningCenterOptions.EMAIL, ""))
                || !new String(txtPassword.getPassword()).equals(getPreferences().get(PlanningCenterOptions.PASSWORD, ""));
    }

    @Override
    public JComponent getComponent(Lookup masterLookup) {
        // The panel is built on first request; later calls return the same panel with the same two
        // fields.
        if (panel == null) {
            panel = new JPanel();
            panel.add(new JLabel("E-mail:"));
            panel.add(txtEmail);
            panel.add(new JLabel("Password:"));
            panel.add(txtPassword);
        }
        return panel;
    }

    @Override
    public HelpCtx getHelpCtx() {
        return null;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
    }
}
