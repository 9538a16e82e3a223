/*
 * Shows a modal progress bar with a Cancel button over a parent window. The dialog is itself a
 * PropertyChangeListener. Once it is registered with a source that fires "progress" events
 * carrying an Integer, each event moves the bar to that value. The Cancel button gets no handler
 * here, so callers fetch it through getCancelButton and attach their own.
 */
package oracle.spatial.network.vis.editor.view.dialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import oracle.spatial.network.vis.editor.view.panels.AbstractApplicationPanel;

public class ProgressDialog
    extends AbstractApplicationDialog implements PropertyChangeListener 
{
    private Window parentWindow;

    private final JPanel contentPanel = new JPanel();
    private JProgressBar progressBar = null;
    private JButton cancelButton = null;

    /**
     * Create the dialog.
     */
    public ProgressDialog(Window parent, String title, boolean indeterminate) 
    {      
        super(parent, title, Dialog.ModalityType.APPLICATION_MODAL, 300, 100); 

        this.parentWindow = parent;

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(contentPanel, BorderLayout.CENTER);
        progressBar = new JProgressBar();
        // Indeterminate mode animates without a value. Determinate mode shows the values delivered
        // through propertyChange, which by default fall in the bar's 0 to 100 range.
        progressBar.setIndeterminate(indeterminate);
        progressBar.setStringPainted(true);

        contentPanel.setLayout(new BorderLayout());
        contentPanel.add(progressBar, BorderLayout.CENTER);

        {
            JPanel buttonPane = new JPanel();
            buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
            getContentPane().add(buttonPane, BorderLayout.SOUTH);
            {
                cancelButton = new JButton("Cancel");
                cancelButton.setActionCommand("Cancel");
                buttonPane.add(cancelButton);
            }
        }
    }

    public JProgressBar getProgressBar()
    {
        return progressBar;
    }
    
    public JButton getCancelButton()
    {
        return cancelButton;
    }

    @Override
    public AbstractApplicationPanel getMainPanel() {
        return null;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        if ("progress" == evt.getPropertyName()) {
            // The new value is unboxed from Integer, so a value of any other type for this
            // property throws ClassCastException.
            int progress = (Integer) evt.getNewValue();
            getProgressBar().setValue(progress);
        }
    }

    @Override
    public void windowOpened(WindowEvent winEvt) {
        validate();
        // Packs the dialog to its content's preferred size and then centres it over the parent
        // window.
        pack();
        setLocationRelativeTo(parentWindow);

    }

}
