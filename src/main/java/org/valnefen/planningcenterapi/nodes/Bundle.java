/*
 * Looks up the localized chord queue template label from this package's message bundle.
 */
package org.valnefen.planningcenterapi.nodes;

import org.openide.util.NbBundle;

class Bundle {

    static String LBL_ChordQueueTemplate() {
        return NbBundle.getMessage(Bundle.class, "LBL_ChordQueueTemplate");
    }

    private Bundle() {
    }
}
