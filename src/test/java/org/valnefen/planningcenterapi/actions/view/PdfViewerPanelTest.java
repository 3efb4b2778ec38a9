/*
 * Checks that PdfViewerPanel keeps showing the most recently requested document when an earlier
 * load answers last. A throwaway HTTP server on a free port serves the same PDF bytes for every
 * path. It holds /slow.pdf back for one second and counts down two latches: one when that request
 * arrives and one when its answer is written. The test reads the swingController field by
 * reflection and inspects the origin of the shown document on the event thread.
 */
package org.valnefen.planningcenterapi.actions.view;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import javax.swing.SwingUtilities;

import org.icepdf.core.pobjects.Document;
import org.icepdf.ri.common.SwingController;
import org.junit.Test;
import org.valnefen.planningcenterapi.PlanningCenterFacade;
import org.valnefen.planningcenterapi.StandIn;

import static org.junit.Assert.*;
import static org.valnefen.planningcenterapi.StandIn.await;

public class PdfViewerPanelTest {

    /**
     * Reads on the event thread, where the controller's document changes; null means nothing is
     * open yet.
     */
    private static String shownOrigin(SwingController controller) throws Exception {
        String[] origin = new String[1];
        SwingUtilities.invokeAndWait(() -> {
            Document document = controller.getDocument();
            origin[0] = document == null ? null : document.getDocumentOrigin();
        });
        return origin[0];
    }

    /**
     * A refresh while a slow load runs: the newer document is shown, the earlier answer that comes
     * later is not. Without a display ICEpdf prints HeadlessExceptions when it sets its cursor and
     * buttons; the document is opened before that.
     */
    @Test
    public void newerLoadStaysShownOverASlowerEarlierOne() throws Exception {
        StandIn.start();
        PlanningCenterFacade facade = PlanningCenterFacade.getInstance();
        byte[] pdf;
        // The PDF bytes are fetched once from the first attachment of song 101's first
        // arrangement, and the test server then replays them for both paths.
        try (InputStream served = facade.getAttachment(facade.getArrangements(101).get(0).get("attachments").get(0).get("url").asText())) {
            pdf = served.readAllBytes();
        }
        CountDownLatch slowAsked = new CountDownLatch(1);
        CountDownLatch slowAnswered = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A pooled executor lets the fast request be answered while the slow handler still sleeps;
        // without it the fast request would queue behind the slow one.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            boolean slow = exchange.getRequestURI().getPath().equals("/slow.pdf");
            if (slow) {
                slowAsked.countDown();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            exchange.sendResponseHeaders(200, pdf.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(pdf);
            }
            if (slow) {
                slowAnswered.countDown();
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // ICEpdf keeps its settings under swingri.home, so a fresh temporary directory gives each
        // run empty settings.
        System.setProperty("swingri.home", Files.createTempDirectory("icepdf").toString());

        PdfViewerPanel[] panel = new PdfViewerPanel[1];
        SwingUtilities.invokeAndWait(() -> {
            panel[0] = new PdfViewerPanel();
            panel[0].setDocumentURL("Slow", base + "/slow.pdf");
        });
        // Waiting until the slow request reaches the server makes sure the second load starts
        // while the first is still in flight.
        slowAsked.await();
        SwingUtilities.invokeAndWait(() -> panel[0].setDocumentURL("Fast", base + "/fast.pdf"));
        Field field = PdfViewerPanel.class.getDeclaredField("swingController");
        field.setAccessible(true);
        SwingController controller = (SwingController) field.get(panel[0]);
        // The test polls until the fast document shows, then waits for the slow answer to be
        // written plus 500 ms, so a late slow result would already have replaced it before the
        // final check.
        await(() -> (base + "/fast.pdf").equals(shownOrigin(controller)));
        slowAnswered.await();
        Thread.sleep(500);
        assertEquals(base + "/fast.pdf", shownOrigin(controller));
        server.stop(0);
    }
}
