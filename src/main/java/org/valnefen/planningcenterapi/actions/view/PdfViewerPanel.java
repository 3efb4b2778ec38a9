/*
 * Shows a PDF fetched through PlanningCenterFacade inside an ICEpdf viewer. A refresh button is
 * added to the viewer toolbar, and a progress label and bar are placed in its status bar.
 * setDocumentURL starts a DocumentLoaderWorker that reads the stream off the event thread; its
 * done method then swaps the loaded document into the one shared SwingController. The controller
 * subclass saves the user's zoom to NetBeans preferences on each zoom change unless the isLoading
 * flag is set. pnlProgress is shared by all workers: each adds its own components and removes them
 * when it finishes.
 */
package org.valnefen.planningcenterapi.actions.view;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingWorker;

import org.apache.log4j.Logger;
import org.icepdf.core.exceptions.PDFException;
import org.icepdf.core.exceptions.PDFSecurityException;
import org.icepdf.core.pobjects.Document;
import org.icepdf.ri.common.SwingController;
import org.icepdf.ri.common.SwingViewBuilder;
import org.icepdf.ri.common.views.DocumentViewController;
import org.icepdf.ri.common.views.DocumentViewControllerImpl;
import org.icepdf.ri.util.PropertiesManager;
import org.valnefen.planningcenterapi.PlanningCenterFacade;
import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.util.Cancellable;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbPreferences;

/**
 * A simple panel that can be used to display a PDF given a URL to the PDF.
 */
public class PdfViewerPanel extends javax.swing.JPanel
{

    /** The preference identifier for the {@link PdfViewerPanel PDF viewer pane}'s document zoom level */
    public static final String PREF_PREVIEWER_ZOOM = "org.valnefen.planningcenterapi.AttachmentZoomFactor";
    
    private static final String ICON_PATH = "org/valnefen/planningcenterapi/icons/refresh24.png";
    /**
     * Loaded once for the class; the false argument asks for no localized variant of the image.
     */
    private static final ImageIcon REFRESH_ICON = ImageUtilities.loadImageIcon(ICON_PATH, false);
    /**
     * Holds the open document and its view; created once in the constructor and reused for every
     * loaded document.
     */
    private final SwingController swingController;
    /**
     * Read by the controller's zoom overrides; true only while a worker's done method is opening a
     * document and applying the stored zoom.
     */
    private boolean isLoading = false;
    /**
     * Each worker adds its label and bar here in its constructor, and done removes them again.
     */
    private JPanel pnlProgress;
    /**
     * Kept together with documentDisplayName so the refresh button can reload the same URL under
     * the same label.
     */
    private String currDocumentURL;
    private String documentDisplayName;
    /**
     * The latest worker started; a newer setDocumentURL call cancels it before starting its own.
     */
    private DocumentLoaderWorker loaderWorker;
    
    /**
     * Creates an empty PDF viewer panel; the document is set with {@link #setDocumentURL(String, String)}.
     */
    public PdfViewerPanel()
    {
        initComponents();
        // Centered flow layout with 5-pixel gaps; it is placed in the center of the viewer's
        // status bar below.
        pnlProgress = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
        swingController = new SwingController() 
        {
            
            // Saves the controller's current user zoom under PREF_PREVIEWER_ZOOM, but skips the
            // write while a load is applying the stored zoom.
            private void updateZoomPreferences() 
            {
                if ( !isLoading ) 
                {
                    NbPreferences.forModule(PdfViewerPanel.class).putFloat(PREF_PREVIEWER_ZOOM, swingController.getUserZoom());
                }
            }

            // Each zoom-changing override calls the superclass first, so getUserZoom already
            // returns the new value when it is saved.
            @Override
            public void setPageFitMode(int fitMode, boolean refresh) 
            {
                super.setPageFitMode(fitMode, refresh);
                updateZoomPreferences();
            }

            @Override
            public void setZoom(float zoom) 
            {
                super.setZoom(zoom);
                updateZoomPreferences();
            }

            @Override
            public void zoomOut() 
            {
                super.zoomOut();
                updateZoomPreferences();
            }

            @Override
            public void zoomIn() 
            {
                super.zoomIn();
                updateZoomPreferences();
            }
        };
        // ICEpdf's message bundle is loaded through the class loader found in the global lookup,
        // with system properties as the base settings.
        PropertiesManager propManager = new PropertiesManager(System.getProperties(), ResourceBundle.getBundle("org.icepdf.ri.resources.MessageBundle", Locale.getDefault(), Lookup.getDefault().lookup(ClassLoader.class)));
        // Hides the view-mode controls in the status bar, and sets the default page fit to the
        // window width.
        propManager.setBoolean(PropertiesManager.PROPERTY_SHOW_STATUSBAR_VIEWMODE, false);
        propManager.setInt(PropertiesManager.PROPERTY_DEFAULT_PAGEFIT, DocumentViewController.PAGE_FIT_WINDOW_WIDTH);
        // The one-column view and width fit passed here match the default page fit set just above.
        SwingViewBuilder builder = new SwingViewBuilder(swingController, propManager, null, false, SwingViewBuilder.TOOL_BAR_STYLE_FIXED, null, DocumentViewControllerImpl.ONE_COLUMN_VIEW, DocumentViewController.PAGE_FIT_WINDOW_WIDTH);
        JButton btnRefresh = new JButton(REFRESH_ICON);
        btnRefresh.setToolTipText(Bundle.LBL_RefreshAttachment());
        // Reloads the last URL through setDocumentURL, which also cancels any load still running.
        btnRefresh.addActionListener((ActionEvent e) -> refreshDocument());
        JPanel viewPanel = builder.buildViewerPanel();
        // Takes the third child of the built viewer panel as the status bar. This relies on the
        // component order SwingViewBuilder produces, and the cast fails if that child is not a
        // JPanel.
        JPanel statusPanel = (JPanel) viewPanel.getComponent(2);
        statusPanel.add(pnlProgress, BorderLayout.CENTER);
        // Puts the refresh button first in the first toolbar found; the break keeps it out of any
        // later toolbar.
        for ( Component comp : viewPanel.getComponents() )
        {
            if ( comp instanceof JToolBar )
            {
                ((JToolBar) comp).add(btnRefresh, 0);
                break;
            }
        }
        // The viewer fills the center of the BorderLayout set by initComponents.
        super.add(viewPanel, BorderLayout.CENTER);
    }

    /**
     * Before any setDocumentURL call, both fields are null and are passed on as they are.
     */
    private void refreshDocument() 
    {
        setDocumentURL(documentDisplayName, currDocumentURL);
    }

    /**
     * Loads the PDF at documentURL off the event thread and shows it when done. docDisplayName
     * labels the progress bar. Both values are kept for the refresh button. Each call cancels the
     * worker of the call before, if it still runs, and starts its own.
     */
    public void setDocumentURL(final String docDisplayName, final String documentURL)
    {
        // Stored before the new worker starts, because done reads documentDisplayName when it
        // opens the document.
        documentDisplayName = docDisplayName;
        currDocumentURL = documentURL;
        if ( loaderWorker != null )
        {
            // cancel(true) interrupts a background read still in progress. The old worker's done
            // still runs, but its get throws CancellationException.
            loaderWorker.cancel(true);
        }
        // A SwingWorker runs only once, so each load needs a new instance.
        loaderWorker = new DocumentLoaderWorker(docDisplayName, documentURL);
        loaderWorker.execute();
    }
       
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents()
    {

        setLayout(new BorderLayout());
    }

    /**
     * Loads one URL into an ICEpdf Document in the background, then opens it in the shared
     * controller on the event thread.
     */
    private class DocumentLoaderWorker extends SwingWorker<Document, Document>
    {
        private final String urlToLoad;
        private final ProgressHandle progressHandle;
        private final JComponent progressComponent;
        private final JLabel progLabel;
        /**
         * Runs inside setDocumentURL before execute, so this load's progress components show as
         * soon as the load is requested.
         */
        public DocumentLoaderWorker(final String docDisplayName, final String url)
        {
            urlToLoad = url;
            // Lets the user stop the load from the progress UI. It calls the worker's own
            // cancel(true), and returns false with a logged error only if that call throws.
            progressHandle = ProgressHandleFactory.createHandle(docDisplayName, new Cancellable()
            {
                @Override
                public boolean cancel()
                {
                    try
                    {
                        DocumentLoaderWorker.this.cancel(true);
                        return true;
                    }
                    catch( Exception e )
                    {
                        Logger.getLogger(PdfViewerPanel.class).error("Failed to cancel document loading", e);
                        return false;
                    }
                }
            });
            // The label and bar are kept in fields so done can remove exactly this worker's pair
            // from the shared panel.
            progLabel = ProgressHandleFactory.createMainLabelComponent(progressHandle);
            progressComponent = ProgressHandleFactory.createProgressComponent(progressHandle);
            pnlProgress.add(progLabel);
            pnlProgress.add(progressComponent);
            pnlProgress.setVisible(true);

        }
        @Override
        protected Document doInBackground()
        {
            // start and finish bracket the read on the background thread; finish sits in finally,
            // so it runs on both success and failure.
            progressHandle.start();
            // Created before the try so that a Document is returned even when the fetch or parse
            // fails, and done then opens that Document.
            Document doc = new Document();
            // try-with-resources closes the stream after setInputStream has read it.
            try ( InputStream inStream = PlanningCenterFacade.getInstance().getAttachment(urlToLoad) )
            {
                doc.setInputStream(inStream, urlToLoad);
            }
            catch( IOException | PDFException | PDFSecurityException ex )
            {
                Logger.getLogger(PdfViewerPanel.class).error("Error loading PDF document to preview", ex);
            }
            finally
            {
                progressHandle.finish();
            }
            return doc;
        }

        @Override
        protected void done()
        {
            try
            {
                // Set first so that openDocument and setZoom below do not overwrite the saved zoom
                // preference.
                isLoading = true;
                // Read before the old view model is invalidated, so a cancelled load leaves the
                // shown document as it is.
                Document doc = get();

                // Disposes the old view model only when a document is already open; the first load
                // skips this.
                if ( swingController.getDocument() != null )
                {
                    swingController.getDocumentViewController().getDocumentViewModel().dispose();
                }
                swingController.openDocument(doc, documentDisplayName);
                // Restores the stored zoom, or keeps the controller's current zoom when no
                // preference exists yet. The worker class is in the same package and module as
                // PdfViewerPanel, so this reads the node that updateZoomPreferences writes.
                swingController.setZoom(NbPreferences.forModule(getClass()).getFloat(PREF_PREVIEWER_ZOOM, swingController.getUserZoom()));
                // Lays out the panel again for the new document view.
                revalidate();
            }
            catch( InterruptedException | ExecutionException ex ) 
            {
                // The checked exceptions of the read are caught inside doInBackground, so an
                // ExecutionException here wraps an unchecked error thrown there.
                Logger.getLogger(PdfViewerPanel.class).error(ex);
            }
            catch( CancellationException ex )
            {
                // Cancelled from the progress UI or by a newer load: nothing to show.
            }
            finally
            {
                // Runs after every outcome, so zoom saving resumes and this worker's progress
                // components leave the shared panel.
                isLoading = false;
                pnlProgress.setVisible(false);
                pnlProgress.remove(progLabel);
                pnlProgress.remove(progressComponent);
            }
        }
        
    }
}
