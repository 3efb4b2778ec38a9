/*
 * Typed accessors for localised text: each method looks up its own key in this package's bundle
 * through NbBundle. This is the same bundle that the actions' "#CTL_..." display names resolve
 * against.
 */
package org.valnefen.planningcenterapi.actions;

import org.openide.util.NbBundle;

class Bundle {

    static String CTL_CreateNodeAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_CreateNodeAction");
    }

    static String CTL_EditChordChartAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_EditChordChartAction");
    }

    static String CTL_PreviewPDFAttachmentAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_PreviewPDFAttachmentAction");
    }

    static String CTL_UpdateNodeChildrenAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_UpdateNodeChildrenAction");
    }

    static String LBL_AttachmentPreview() {
        return NbBundle.getMessage(Bundle.class, "LBL_AttachmentPreview");
    }

    static String LBL_ChordChartDialogTitle() {
        return NbBundle.getMessage(Bundle.class, "LBL_ChordChartDialogTitle");
    }

    /**
     * Private constructor: the class only serves static lookups.
     */
    private Bundle() {
    }
}
