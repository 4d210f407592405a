package gov.nasa.giss.gui.filechooser;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.Document;

/** Subclass of the <code>JFileChooser</code> for a Save As... dialog box.
 *  Implements custom extension-based file filters as subclass of
 * <code>javax.swing.filechooser.FileFilter</code>. When the user types a file
 * name without an extension, <code>SaveFileChooser</code> will automatically append
 * an extension based on the current file mode.
 */
public class SaveFileChooser extends JFileChooser
	implements ActionListener, DocumentListener, PropertyChangeListener
{
	/**
	 * Shared by every chooser and updated only when a selection is approved, so the next dialog
	 * opens in the last folder used.
	 */
	private static File recentPath; // Static so it stays set even after file chooser is recreated
	private static String recentFname	= "Unnamed file"; // Updated by DocumentListener
	private JTextField fnameField;
	private Document fnameDocument;
	private boolean directoryJustChanged = false;
	private boolean textInProgress = false;

/** Constructs a new file chooser. The parameter should either be the default directory
 *  or a File object containing a default directory and/or file name.
 */
	public SaveFileChooser(File f)
	{
		this(); // Set up for dialog box

		// Given a plain file rather than a directory, JFileChooser starts in that file's parent
		// directory.
		setCurrentDirectory(f);
		setSelectedFile(f);

		// Need to store this to replace if suggested name changes when directory changes
		if (f != null && f.isFile())
		{
			recentFname = f.getName();
		}
	}


/** Constructs a new file chooser. The parameter should be the default file name.
 */
	public SaveFileChooser(String name)
	{
		this(); // Set up for dialog box
		setFileName(name);
	}


/** Constructs a new file chooser. The parameters should be a default directory
 *  and file name.
 */
	public SaveFileChooser(File folder, String name)
	{
		this(); // Set up for dialog box

		try
		{
			// Need to store this to replace if suggested name changes when directory changes
			File f = new File(folder, name);
			setSelectedFile(f);
			recentFname = name;
		}
		catch (Exception exc) { }
		recentFname = name;
	}


/** Constructs a new file chooser.
 */
	private SaveFileChooser()
	{
		// Every public constructor calls this first, so the listeners and the name field lookup
		// are in place before a directory or name is set.
		setDialogType(JFileChooser.SAVE_DIALOG);
		setDialogTitle("Save as" + "\u2026");
		setMultiSelectionEnabled(false);

		if (recentPath != null)
		{
			setCurrentDirectory(recentPath);
		}

		setAcceptAllFileFilterUsed(false);
		addPropertyChangeListener(this);
		addActionListener(this);

		// Attempt to find the JTextField so we can get file names. Ugly.
		fnameField = (JTextField) findTextField(this);
		if (fnameField != null)
		{
			fnameDocument = fnameField.getDocument();
			fnameDocument.addDocumentListener(this);
			addPropertyChangeListener(this);
		}
	}


/** Sets the current file name within the current directory.
 *  @param fname String containing the file name
 *  @throws IllegalArgumentException if <code>fname</code> is <code>null</code>
 */
	public void setFileName(String fname)
	{
		// Checked here because new File(dir, null) would throw before the catch below.
		if (fname == null)
		{
			throw new IllegalArgumentException("Filename is null");
		}

		try
		{
			File f = new File(getCurrentDirectory(), fname);
			setSelectedFile(f);
		}
		catch (Exception exc) { }

		recentFname = fname;
	}


/** Finds the text field containing the file name.
 */
	private Component findTextField(Component c)
	{
		// Only an exact JTextField counts, so subclasses such as JFormattedTextField are skipped.
		// The search is depth-first and the first match wins.
		if (c.getClass() == JTextField.class)
		{
			return c;
		}
		else if (c instanceof Container)
		{
			Component[] children = ((Container) c).getComponents();
			for (int i = 0; i < children.length; i++)
			{
				Component child = findTextField(children[i]);
				if (child != null)
				{
					return child;
				}
			}
		}

		return null;
	}


/** Verifies that the chosen file is valid. If the user does not choose
 *  a file, the dialog box is cancelled. If the chosen file name is empty
 *  or lacks a legal extension, the first legal extension is appended. If
 * the selected file already exists, the user is asked to confirm.
 */
   public void approveSelection()
   {
		File file = getSelectedFile();

		if (file == null)
		{
			// User didn't type anything in
			cancelSelection();
			return;
		}

		// Check extension and append new extension if necassary
		FileFilter ff = getFileFilter();
		if (ff instanceof ExtFileFilter)
		{
			ExtFileFilter eff = (ExtFileFilter) ff;
			// A rejected name gets the filter's primary extension appended, e.g. "data" under a
			// "csv" filter becomes "data.csv".
			if (!new ExtFileFilter(eff.getExtensions(), null, false).accept(file.getName()))
			{
				// Construct filter and add first legal extension
				file = new File(file.getParentFile(), file.getName()
					+ "." + eff.getExtension());
				setSelectedFile(file);
			}
		}

		// Check to ensure this file doesn't already exist
		if (file.exists())
		{
			// Options are indexed in array order: 0 is "Replace" and 1 is "Cancel". Closing the
			// prompt returns -1, which matches neither, so the dialog stays open.
			int choice = JOptionPane.showOptionDialog(this, "A file by that name" +
				" already exists.\nDo you want to replace it?", null,
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
				null, new String[] {"Replace", "Cancel"}, null);

			if (choice == 0) // "Replace"
			{
				super.approveSelection();
			}
			else if (choice == 1) // "Cancel"
			{
				return;
			}
		}
		else
		{
    		super.approveSelection();
		}
	}


/** Implements the ActionListener interface. Used to catch the "ApproveSelection"
 *  action.
 */
	public void actionPerformed(ActionEvent e)
	{
		// "ApproveSelection" is the JFileChooser.APPROVE_SELECTION command, fired only after
		// super.approveSelection runs.
		if (e.getActionCommand().equals("ApproveSelection"))
		{
			recentPath = getCurrentDirectory();
		}
    }


/** Implements the DocumentListener interface. Used to detect changes in the
 *  file name.
 */
	public void changedUpdate(DocumentEvent e)
	{
		if (textInProgress)
		{
			return;
		}

		if (fnameField != null)
		{
			recentFname = fnameField.getText();
		}
	}


/** Implements the DocumentListener interface. Used to detect changes in the
 *  file name.
 */
	public void insertUpdate(DocumentEvent e)
	{
		// This handler does not check textInProgress. Restoring the name writes recentFname back
		// into recentFname, so nothing changes.
		if (fnameField != null)
		{
			recentFname = fnameField.getText();
		}
	}


/** Implements the DocumentListener interface. Used to detect changes in the
 *  file name.
 */
	public void removeUpdate(DocumentEvent e)
	{
		// setText below fires a removal of its own. The flag keeps that removal from scheduling
		// another restore.
		if (textInProgress)
		{
			return;
		}

		// Restore the remembered file name after a directory change
		if (directoryJustChanged)
		{
			// Deferred so the restore runs after the chooser's own update of the field has
			// finished.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					textInProgress = true;
					if (fnameField != null)
					{
						fnameField.setText(recentFname);
					}
					textInProgress = false;
				}
			});
			// Cleared at once so later removals made by the user are not undone.
			directoryJustChanged = false;
		}
    }


/** Implements the PropertyChangeListener interface. Used to detect when the
 *  current directory changes.
 */
	public void propertyChange(PropertyChangeEvent e)
	{
		String pname = e.getPropertyName();
		// Any other property event cancels a pending restore. Only a directory change arms it.
		directoryJustChanged = false;

		if (pname.equals(JFileChooser.DIRECTORY_CHANGED_PROPERTY))
		{
			directoryJustChanged = true;
		}
	}


/** Adds a legal extension to the list of choosable extension filters.
 */
	public void addExtension(String ext, String description)
	{
		// Created with saving=true, so the filter never hides files that lack its extension.
		addChoosableFileFilter(new ExtFileFilter(ext, description, true));
	}


/** Adds a legal extension to the list of choosable extension filters.
 *  @param exts List of extensions this file mode accepts. The first
 * entry in the list is the primary extension,
 */
	public void addExtension(String[] exts, String description)
	{
		addChoosableFileFilter(new ExtFileFilter(exts, description, true));
	}


/** Sets the file mode to the first one that accepts this extension.
 *  No action is taken if no file mode recognizes the extension.
 */
	public void setExtension(String ext)
	{
		FileFilter[] filters = getChoosableFileFilters();
		// A dummy name lets the filter's own suffix test decide, e.g. "csv" becomes "foo.csv".
		String fauxname = "foo." + ext;

		for (int i = 0; i < filters.length; i++)
		{
			// Every choosable filter is cast to ExtFileFilter. This holds only while filters are
			// added through addExtension, since the accept-all filter is turned off.
			ExtFileFilter f = (ExtFileFilter) filters[i];
			if (new ExtFileFilter(f.getExtensions(), null, false).accept(fauxname))
			{
				setFileFilter(f);
				return;
			}
		}
	}


/** Changes the current file extension to match the extension of the
 *  current mode.
 */
	private void validateExtension()
	{
		if (recentFname.lastIndexOf(".") < 1)
		{
			return; // No period, nothing to do
		}

		FileFilter currentFilter = getFileFilter();
		FileFilter[] filters	 = getChoosableFileFilters();

		for (int i = 0; i < filters.length; i++)
		{
			if (filters[i] instanceof ExtFileFilter)
			{
				ExtFileFilter eff = (ExtFileFilter) filters[i];

				// Did user type in a name matching this mode?
				if (eff.accept(recentFname))
				{
					if (currentFilter == filters[i])
					{
						return; // Mode hasn't changed, nothing to do
					}

					// Replace the extension
					int lastDot = recentFname.lastIndexOf(".");

					for (int j = 0; j < filters.length; j++)
					{
						if (currentFilter == filters[j])
						{
							recentFname = recentFname.substring(0, lastDot + 1)
								+ eff.getExtension();
							if (fnameField != null)
							{
								fnameField.setText(recentFname);
							}
							return;
						}
					}
				}
			}
		}
	}

// end of class SaveFileChooser
}
