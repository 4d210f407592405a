package gov.nasa.giss.gui.filechooser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/** Extended file filter that operates on multiple file extensions. <code>Modes</code>
 *  associate a list of file extensions with a text description.
 */
public class ExtFileFilter extends FileFilter
{
	private String[] extensions;
	private String description;
	private boolean saving = false;


/** Constructs a new mode with a single extension.
 *  @param extension File extension without the period, e.g. "jpg"
 *  @param description Name of file type this extension indicates
 */
	public ExtFileFilter(String extension, String description)
	{
		this(extension, description, false);
	}


/** Constructs a new mode with a single extension.
 *  @param extension File extension without the period, e.g. "JPG"
 *  @param description Name of file type this extension indicates
 *  @param saving Indicates whether this filter will be used for saving files
 * (true) or opening them (false)
 */
	public ExtFileFilter(String extension, String description, boolean saving)
	{
		this.extensions =  new String[1];
		// Extensions are stored in lower case so that matching ignores case, e.g. "JPG" matches
		// "photo.jpg".
		this.extensions[0] = extension.toLowerCase();
		this.description = description;
		this.saving = saving;
	}


/** Constructs a new mode with a list of extensions.
 *  @param extensions List of extensions without the period, e.g.
 * <code>{"txt", "dat", "csv"}</code>
 *  @param description Name of file type these extensions indicate
 */
	public ExtFileFilter(String[] extensions, String description)
	{
		this(extensions, description, false);
	}


/** Constructs a new mode with a list of extensions.
 *  @param extensions List of extensions without the period, e.g. <code>{"txt",
 * "dat", "CSV"}</code>
 *  @param description Name of file type these extensions indicate
 *  @param saving Indicates whether this filter will be used for saving files
 * (true) or opening them (false)
 */
	public ExtFileFilter(String[] extensions, String description, boolean saving)
	{
		// Every element must be non-null. An empty array builds a filter that matches nothing, and
		// getExtension on it then throws.
		this.extensions =  new String[extensions.length];
		for (int i = 0; i < extensions.length; i++)
		{
			this.extensions[i] = extensions[i].toLowerCase();
		}
		this.description = description;
		this.saving = saving;
	}


/** Returns true if files with these extensions are accepted and false otherwise.
 *  Implementation of the abstract method in the super class.
 */
	public boolean accept(File f)
	{
		// Directories are always shown so the user can move through folders.
		if (f.isDirectory())
		{
			return true;
		}
		return accept(f.getName());
	}


/** Returns true if the file name ends with one of these extensions, otherwise
 *  whether this filter is used for saving.
 */
	public boolean accept(String fname)
	{
		String lcname = fname.toLowerCase();

		for (int i = 0; i < extensions.length; i++)
		{
			// The dot is part of the test, so "jpg" matches "a.JPG" but not "ajpg" or "a.jpeg".
			if (lcname.endsWith("." + extensions[i]))
			{
				return true;
			}
		}
		// When no extension matches, a saving filter still accepts the file and an opening filter
		// rejects it.
		return saving;
	}


/** Returns the first extension in the list.
 */
	public String getExtension()
	{
		return extensions[0]; // First in list is main extension
	}


/** Accessor for private variable <code>extensions</code>.
 */
	public String[] getExtensions()
	{
		// This is the internal array itself, so changing its elements changes what this filter
		// matches.
		return extensions;
	}


/** Accessor for private variable <code>description</code>.
 *  Implementation of the abstract method in the super class.
 */
	public String getDescription()
	{
		return description;
	}

// end of class ExtFileFilter
}
