/*
 * Looks up the options panel's display name and search keywords from this package's message
 * bundle, each by its fixed key.
 */
package org.valnefen.planningcenterapi.option;

import org.openide.util.NbBundle;

class Bundle {

    static String AdvancedOption_DisplayName_PlanningCenter() {
        return NbBundle.getMessage(Bundle.class, "AdvancedOption_DisplayName_PlanningCenter");
    }

    static String AdvancedOption_Keywords_PlanningCenter() {
        return NbBundle.getMessage(Bundle.class, "AdvancedOption_Keywords_PlanningCenter");
    }

    private Bundle() {
    }

}
