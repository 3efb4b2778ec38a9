/*
 * Checks that copying an attachment node offers a paste into a folder but not into a plain file,
 * and that the paste writes exactly the bytes the server serves. The paste target is an in-memory
 * file system, so nothing touches disk.
 */
package org.valnefen.planningcenterapi.nodes;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.InputStream;

import org.junit.Test;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.nodes.NodeTransfer;
import org.openide.util.datatransfer.PasteType;
import org.valnefen.planningcenterapi.PlanningCenterFacade;
import org.valnefen.planningcenterapi.StandIn;

import static org.junit.Assert.*;

public class AttachmentPasteTest {

    @Test
    public void copiedAttachmentPastesOnlyIntoAFolderAsTheServedPdf() throws Exception {
        StandIn.start();
        PlanningCenterFacade facade = PlanningCenterFacade.getInstance();
        JsonNode choir = facade.getArrangements(101).get(0).get("attachments").get(0);
        AttachmentNode attachment = new AttachmentNode(choir);
        assertTrue(attachment.canCopy());
        // findPaste takes the paste capability out of the transferable that the node's clipboard
        // copy produced.
        NodeTransfer.Paste paste = NodeTransfer.findPaste(attachment.clipboardCopy());

        FileObject folder = FileUtil.createMemoryFileSystem().getRoot();
        DataObject file = DataObject.find(folder.createData("notes.txt"));
        // A data object whose file is a plain file gets no paste types at all.
        assertEquals(0, paste.types(file.getNodeDelegate()).length);

        PasteType[] types = paste.types(DataObject.find(folder).getNodeDelegate());
        assertEquals(1, types.length);
        // paste runs synchronously, so the file exists once it returns.
        types[0].paste();
        FileObject pdf = folder.getFileObject("How Great Thou Art_Choir.pdf");
        try (InputStream served = facade.getAttachment(choir.get("url").asText())) {
            // The downloaded file must match a second, independent download of the same URL byte
            // for byte.
            assertArrayEquals(served.readAllBytes(), pdf.asBytes());
        }
    }
}
