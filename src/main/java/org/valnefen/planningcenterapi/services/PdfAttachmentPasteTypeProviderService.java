/*
 * Declares a service that builds a paste type for a PDF attachment from a data object, a title and
 * a URL.
 */
package org.valnefen.planningcenterapi.services;

import org.openide.loaders.DataObject;
import org.openide.util.datatransfer.PasteType;

public interface PdfAttachmentPasteTypeProviderService {
    
    PasteType createPdfPasteType(DataObject dob, final String title, final String url);
}
