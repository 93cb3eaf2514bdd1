/*
 * Lets a file chooser list folders, so the user can browse, and files whose names end in .pd. The
 * check is case-sensitive.
 */
package com.talsarix.util;

import com.talsarix.poker.ClientContext;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and bot profiles (.pd files) in a file chooser.
 */
public class OpponentFileFilter extends FileFilter {
    public boolean accept(File f) {
        return f.isDirectory() || f.getName().endsWith(".pd");
    }

    public String getDescription() {
        // The label shown in the chooser's filter list comes from the text resources.
        return ClientContext.getString("OpponentFileFilter.Description");
    }
}
