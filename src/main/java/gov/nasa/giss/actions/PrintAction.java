/*
 * Prints the Printable it was built with: each action event makes a fresh PrinterJob, shows the
 * print dialog and prints, and reports a PrinterException in an error dialog.
 */
package gov.nasa.giss.actions;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.print.PrinterException;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Prints its Printable through a PrinterJob, after the print dialog.
 */
public class PrintAction extends AbstractAction
{
	private Printable target;

	public PrintAction(Printable target)
	{
		this.target = target;
	}

	public void actionPerformed(ActionEvent e)
	{
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(target);
		// Cancelling the dialog ends here with nothing printed.
		if (!job.printDialog()) return;
		try {
			job.print();
		} catch (PrinterException ex) {
			JOptionPane.showMessageDialog(target instanceof Component ? (Component) target : null,
				"Could not print:\n" + ex.getMessage(), "Print Error", JOptionPane.ERROR_MESSAGE);
		}
	}
}
