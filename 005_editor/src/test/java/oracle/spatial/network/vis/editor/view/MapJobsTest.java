/*
 * Exercises printing, PNG export and feature search through the File and Edit menus of the MAPS
 * project. The one-time setup registers a print-service lookup whose only printer, also the
 * default, is a stream print service that writes PostScript into a file in a temporary directory.
 * The print test reads that file back, the export test reads the written PNG, and the search test
 * sets feature attributes and steps through matches. Each test first returns to home(), and every
 * modal dialog is opened with invokeLater so the test thread can wait for its buttons.
 */
package oracle.spatial.network.vis.editor.view;

import static oracle.spatial.network.vis.editor.view.EditorSession.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.AttributeSet;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.session.SessionManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The map printed, exported to PNG and searched, from the File and Edit menus.
 */
public class MapJobsTest {

    /**
     * Static, so a single temporary directory is shared by the whole class and holds printed.ps
     * and map.png.
     */
    @TempDir
    static Path dir;

    static OutputStream printed;

    static PrintService printer;

    @BeforeAll
    static void project() throws Exception {
        open("MAPS", false);
        // a printer that writes PostScript to a file
        printed = new FileOutputStream(dir.resolve("printed.ps").toFile());
        // Takes the first JDK stream factory that turns a Printable into application/postscript
        // and binds it to the file stream.
        printer = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
            DocFlavor.SERVICE_FORMATTED.PRINTABLE, "application/postscript")[0].getPrintService(printed);
        // Every query to this lookup, whatever the flavor or attributes, gets only the stream
        // printer, and it is also the default. No multi-document services are offered.
        PrintServiceLookup.registerServiceProvider(new PrintServiceLookup() {
            public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
                return new PrintService[] {printer};
            }

            public PrintService[] getPrintServices() {
                return new PrintService[] {printer};
            }

            public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
                return new MultiDocPrintService[0];
            }

            public PrintService getDefaultPrintService() {
                return printer;
            }
        });
    }

    @BeforeEach
    void atHome() throws Exception {
        home();
    }

    /** File > Print; cancelled prints nothing, Print on the test's printer puts the whole map, as drawn, on the page. */
    @Test
    public void printTheMap() throws Exception {
        int w = canvas.getWidth(), h = canvas.getHeight();
        // Draws a MAIN line along the top and right edges, inset by a twentieth of the canvas. For
        // an 800x600 canvas the points are (40,30), (760,30) and (760,570), so the drawing spans
        // 720 by 540 pixels.
        draw("MAIN", new int[] {w / 20, h / 20}, new int[] {w - w / 20, h / 20}, new int[] {w - w / 20, h - h / 20});
        SwingUtilities.invokeLater(() -> item("File", "Print...").doClick());
        AbstractButton cancel = awaitButton("Cancel");
        edt(() -> cancel.doClick());
        // The cancelled dialog must not have written anything.
        assertEquals(0, Files.size(dir.resolve("printed.ps")));
        SwingUtilities.invokeLater(() -> item("File", "Print...").doClick());
        AbstractButton print = awaitButton("Print");
        edt(() -> {
            // Picks the registered stream printer in the dialog's printer combo before confirming.
            ProjectDialogsTest.select(find(SwingUtilities.getWindowAncestor(print), JComboBox.class), printer.getName());
            print.doClick();
        });
        String ps = "";
        // Polls every 50 ms for up to 100 rounds (about 5 s) until the PostScript end marker
        // appears. ISO-8859-1 maps each byte to one character.
        for (int i = 0; i < 100 && !ps.contains("%%EOF"); i++) {
            Thread.sleep(50);
            ps = new String(Files.readAllBytes(dir.resolve("printed.ps")), "ISO-8859-1");
        }
        // the page's first path is its imageable area (the clip), the map's paths follow
        Rectangle2D[] bounds = new Rectangle2D[2];
        // Matches the coordinate pairs of moveto (M) and lineto (L) lines.
        Matcher m = Pattern.compile("(\\S+) (\\S+) [ML]\n").matcher(ps);
        while (m.find()) {
            // Points before the first "\nWC\n" go to the clip bounds at index 0, and points after
            // it go to the map bounds at index 1.
            int i = m.start() < ps.indexOf("\nWC\n") ? 0 : 1;
            Rectangle2D point = new Rectangle2D.Double(Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)), 0, 0);
            bounds[i] = bounds[i] == null ? point : bounds[i].createUnion(point);
        }
        assertTrue(bounds[0].contains(bounds[1]), bounds[1] + " not in " + bounds[0]);
        // The map's paths must keep the canvas aspect ratio within 0.05. In the 800x600 example
        // that is 720/540 = 1.333 against 800/600 = 1.333.
        assertEquals((double) w / h, bounds[1].getWidth() / bounds[1].getHeight(), 0.05);
    }

    /** File > Export To PNG Image; a name without ".png" gets it. */
    @Test
    public void exportTheMapToPng() throws Exception {
        draw("SERVICE", at(400, 450), at(500, 450));
        SwingUtilities.invokeLater(() -> item("File", "Export To PNG Image").doClick());
        JFileChooser chooser = await(JFileChooser.class);
        edt(() -> {
            // The chosen name has no extension, and the file is expected at map.png.
            chooser.setSelectedFile(dir.resolve("map").toFile());
            chooser.approveSelection();
        });
        File png = dir.resolve("map.png").toFile();
        BufferedImage image = null;
        // Polls for up to about 5 s. ImageIO.read returns null when no reader recognises the
        // content, and the catch covers a file that cannot be read yet.
        for (int i = 0; i < 100 && image == null; i++) {
            Thread.sleep(50);
            try {
                image = ImageIO.read(png);
            } catch (java.io.IOException e) {
                // still being written
            }
        }
        // The export is expected at the canvas's width, which is why at() pixel positions can be
        // used on the image.
        assertEquals(canvas.getWidth(), image.getWidth());
        int[] p = at(450, 450);
        // getRGB returns ARGB, so >>> 24 is the alpha. A non-zero alpha at the line's midpoint
        // (450,450) means the line was drawn there.
        assertTrue((image.getRGB(p[0], p[1]) >>> 24) > 0);
    }

    /**
     * Posts the action to the event thread, waits for the dialog button with the given text, and
     * clicks it on the event thread.
     */
    static void answer(Runnable action, String button) throws Exception {
        SwingUtilities.invokeLater(action);
        AbstractButton b = awaitButton(button);
        edt(() -> b.doClick());
    }

    /** Edit > Find: the second pipe wider than 5 is selected and shown; a search with no layer is refused. */
    @Test
    public void findFeatures() throws Exception {
        NFEFeature thin = draw("MAIN", at(400, 400), at(450, 400));
        NFEFeature wide = draw("MAIN", at(550, 400), at(600, 400));
        NFEFeature wider = draw("SERVICE", at(550, 380), at(600, 380));
        // Diameters 2, 8 and 9, so only wide and wider pass "DIAMETER > 5". They are saved before
        // the dialog's SQL-expression search runs.
        thin.setAttribute("DIAMETER", 2.0);
        wide.setAttribute("DIAMETER", 8.0);
        wider.setAttribute("DIAMETER", 9.0);
        SessionManager.getSessionManager().getServiceProvider().getFeatureService().saveModelContent();

        edt(() -> item("Edit", "Find...").doClick());
        FindFeaturesDialog find = FindFeaturesDialog.getInstance();
        assertTrue(find.isVisible());
        AbstractButton next = button(find.getContentPane(), "Find Next");
        // With no layer chosen, Find Next brings up a message. Answering OK must leave nothing
        // selected.
        answer(() -> next.doClick(), "OK");
        assertTrue(NFEManager.getInstance().getNfeSelectedFeatures().isEmpty());

        edt(() -> {
            javax.swing.JComboBox<?> layers = find.findFeaturesSearchParamPanel.getCmbFeatureLayer();
            for (int i = 0; i < layers.getItemCount(); i++) {
                // Selects the item whose text ends in "_PIPES"; if several match, the last one
                // wins. The MAIN and SERVICE pipes are both expected to be found in that layer.
                if (layers.getItemAt(i).toString().endsWith("_PIPES")) {
                    layers.setSelectedIndex(i);
                }
            }
            find.findFeaturesSearchParamPanel.getTextSQLExpression().setText("DIAMETER > 5");
        });
        edt(() -> next.doClick());
        // Each Find Next selects the next single match: wide first, then wider.
        assertEquals(Collections.singletonList(wide), NFEManager.getInstance().getNfeSelectedFeatures());
        edt(() -> next.doClick());
        assertEquals(Collections.singletonList(wider), NFEManager.getInstance().getNfeSelectedFeatures());
        // a node added while the dialog is shown keeps the found pipe selected
        edt(() -> ExistingNetworkJobsTest.node(model(), 10, 10));
        assertEquals(Collections.singletonList(wider), NFEManager.getInstance().getNfeSelectedFeatures());
        java.awt.geom.Rectangle2D window = canvas.getMapRegion().getDataWindow();
        // The map window must cover wider's midpoint (575,380), and it must not both show thin's
        // midpoint (425,400) and be narrower than 100.
        assertTrue(window.contains(575, 380));
        assertFalse(window.contains(425, 400) && window.getWidth() < 100);
        // With no further match, Find Next shows a message that is answered OK.
        answer(() -> next.doClick(), "OK");
        edt(() -> button(find.getContentPane(), "Cancel").doClick());
        assertFalse(find.isVisible());
    }
}
