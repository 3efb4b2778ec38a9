/*
 * Supplies, through the global lookup, a PasteType that downloads an attachment URL into a file.
 * On paste it creates an empty file named title inside the primary file of the given data object.
 * It then streams the facade's answer into that file.
 */
package org.valnefen.planningcenterapi.services;

import java.awt.datatransfer.Transferable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.valnefen.planningcenterapi.PlanningCenterFacade;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.util.datatransfer.PasteType;
import org.openide.util.lookup.ServiceProvider;

/**
 * Pastes a PDF attachment by downloading it into the folder of the target data object.
 */
@ServiceProvider(service = PdfAttachmentPasteTypeProviderService.class)
public class PdfAttachmentPasteTypeProvider implements PdfAttachmentPasteTypeProviderService {

    @Override
    public PasteType createPdfPasteType(DataObject dob, final String title, final String url) {
        return new PasteType() {
            @Override
            public Transferable paste() throws IOException {
                // The primary file must be a folder, and createData throws an IOException if a
                // file with that name already exists.
                FileObject pdfFile = dob.getPrimaryFile().createData(title);
                try ( InputStream inStream = PlanningCenterFacade.getInstance().getAttachment(url);
                      OutputStream outStream = pdfFile.getOutputStream() ) {
                    FileUtil.copy(inStream, outStream);
                }
                // Returning null leaves the clipboard unchanged after the paste.
                return null;
            }
        };
    }
}
