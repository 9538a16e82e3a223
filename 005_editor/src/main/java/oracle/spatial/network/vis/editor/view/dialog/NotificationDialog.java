package oracle.spatial.network.vis.editor.view.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

  /**
   * The NotificationDialog is a container class for static methods which
   * allows the NetEdit to show warning or error messages as a Dialog.
   */
public class NotificationDialog
  {
    /**
     * Shows an error dialog.
     * 
     * @param parent
     *          the parent component.
     * @param title
     *          the dialog's title.
     * @param message
     *          the message.
     * @param exc
     *          the exception.
     */
    public static void showErrorDialog(Component parent, String title,
        String message, Throwable exc)
    {
      showDialog(parent, title, message, exc, Level.SEVERE);
    }

    /**
     * Shows a warning dialog.
     * 
     * @param parent
     *          the parent component.
     * @param title
     *          the dialog's title.
     * @param message
     *          the message.
     * @param exc
     *          the exception.
     */
    public static void showWarningDialog(Component parent, String title,
        String message, Throwable exc)
    {
      showDialog(parent, title, message, exc, Level.WARNING);
    }

    /**
     * Shows a confirm warning dialog
     * 
     * @param parent
     *          the parent component
     * @param message
     *          the message
     * @param title
     *          the dialog's title
     * @return true if user presses OK button, false otherwise.
     */
    public static boolean showWarningConfirmDialog(Component parent,
        String message, String title)
    {
      // Closing the dialog without pressing a button returns CLOSED_OPTION, which counts as false.
      int dialogResult = JOptionPane.showConfirmDialog(parent, message,
          title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
      if (dialogResult == JOptionPane.OK_OPTION)
        return true;
      else
        return false;

    }

    /**
     * Shows a dialog.
     * 
     * @param parent
     *          the parent component.
     * @param title
     *          the dialog's title.
     * @param message
     *          the message.
     * @param exc
     *          the exception.
     * @param level
     *          the level.
     */
    private static void showDialog(Component parent, String title,
        String message, Throwable exc, Level level)
    {

      // textArea is used to show detailed messages related to the raised
      // error/warning
      JTextArea textArea = new JTextArea();
      textArea.setEditable(false);

      StringWriter sw = new StringWriter();
      // exc must not be null; its full stack trace becomes the details text.
      exc.printStackTrace(new PrintWriter(sw));
      textArea.setText(sw.toString());

      // detailedMessages is the container for the textArea
      final JScrollPane detailedMessages = new JScrollPane(textArea);
      // Details start hidden; the button below toggles them.
      detailedMessages.setPreferredSize(new Dimension(500, 200));
      detailedMessages.setVisible(false);

      // The JLabel and JPanel are custom to work with Java Swing API restrain
      // (not wrapping labels to the next line)
      JLabel dialogMessage = new JLabel(message);
      JPanel messagePanel = new JPanel(new BorderLayout());
      // The message row has a fixed height of 50 and does not grow with longer text.
      messagePanel.setPreferredSize(new Dimension(500, 50));
      messagePanel.add(dialogMessage, BorderLayout.CENTER);

      // Set the size for the main panel
      final JPanel mainPan = new JPanel(new BorderLayout());
      // 85 is the collapsed height. Showing details raises it to 210, and hiding them restores 85.
      mainPan.setPreferredSize(new Dimension(520, 85));

      // Create the Show Details button
      final JButton btn = new JButton("Show Details");

      // Set the right position for the button
      JPanel buttonPan = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      buttonPan.add(btn);

      // JOptionPane supplies the OK button that closes the dialog; mainPan is its message content.
      final JDialog dlg = new JOptionPane(mainPan,
          level == Level.WARNING ? JOptionPane.WARNING_MESSAGE
              : JOptionPane.ERROR_MESSAGE)
          .createDialog(parent, title);

      // Sets the button's action and value update
      btn.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // Each branch changes mainPan's preferred size and then packs, because pack sizes the
          // dialog from preferred sizes. Without it the window would not grow or shrink.
          if (detailedMessages.isVisible())
          {
            btn.setText("Show Details");
            mainPan.setPreferredSize(new Dimension(520, 85));
            // The pane is hidden here, so this size takes effect only after showing details resets
            // it to 520x200.
            detailedMessages.setPreferredSize(new Dimension(520, 100));
            detailedMessages.setVisible(false);
            dlg.validate();
            dlg.pack();
          }
          else
          {
            btn.setText("Hide Details");
            mainPan.setPreferredSize(new Dimension(520, 210));
            detailedMessages.setPreferredSize(new Dimension(520, 200));
            detailedMessages.setVisible(true);
            dlg.validate();
            dlg.pack();
          }
        }
      });
      // Details sit in CENTER, so they take the height added when the panel grows from 85 to 210.
      mainPan.add(detailedMessages, BorderLayout.CENTER);
      mainPan.add(messagePanel, BorderLayout.NORTH);
      mainPan.add(buttonPan, BorderLayout.SOUTH);

      dlg.setResizable(true);
      // Modal, so setVisible blocks and callers continue only after the user dismisses the dialog.
      dlg.setModal(true);
      dlg.setVisible(true);
    }
  }
