/*
 * Supplies localized labels and titles for the creator dialogs and actions. Each method fetches
 * one message from this package's resource bundle by a fixed key through NbBundle, so a key
 * missing from the bundle fails only when its method is called.
 */
package org.valnefen.planningcenterapi.nodes.creators;

import org.openide.util.NbBundle;

class Bundle {

    static String CTL_AddArrangementKeyAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_AddArrangementKeyAction");
    }

    static String CTL_AddNewArrangementAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_AddNewArrangementAction");
    }

    static String CTL_AddNewArrangementKeyTitle() {
        return NbBundle.getMessage(Bundle.class, "CTL_AddNewArrangementKeyTitle");
    }

    static String CTL_AddNewSongAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_AddNewSongAction");
    }

    static String LBL_AddArrangmentDialogTitle() {
        return NbBundle.getMessage(Bundle.class, "LBL_AddArrangmentDialogTitle");
    }

    static String LBL_AddSongDialogTitle() {
        return NbBundle.getMessage(Bundle.class, "LBL_AddSongDialogTitle");
    }

    static String LBL_ArrangementName() {
        return NbBundle.getMessage(Bundle.class, "LBL_ArrangementName");
    }

    static String LBL_SongName() {
        return NbBundle.getMessage(Bundle.class, "LBL_SongName");
    }

    /**
     * The private constructor keeps the class a holder of static lookups only.
     */
    private Bundle() {
    }

}
