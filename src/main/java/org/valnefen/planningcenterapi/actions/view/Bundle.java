/*
 * Looks up the localized refresh-button tooltip text from this package's message bundle.
 */
package org.valnefen.planningcenterapi.actions.view;

import org.openide.util.NbBundle;

class Bundle {

    static String LBL_RefreshAttachment() {
        return NbBundle.getMessage(Bundle.class, "LBL_RefreshAttachment");
    }

    private Bundle() {
    }
}
