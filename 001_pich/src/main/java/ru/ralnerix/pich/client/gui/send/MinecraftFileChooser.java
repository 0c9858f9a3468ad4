/*
 * In-game file browser. It lists a directory's non-hidden entries in a FilesScrollingList, with
 * the parent directory inserted first. The filter passed in, which by default is directories plus
 * images, is given to that list. Picking a directory re-lists the chooser through setDirectory,
 * and picking anything else hands the file to the callback. The last directory that could be
 * listed is kept in a static field, so a chooser built without a directory opens where the
 * previous one stopped.
 */
package ru.ralnerix.pich.client.gui.send;

import com.google.common.collect.Lists;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

import javafx.util.Callback;

import ru.ralnerix.pich.client.gui.PichGui;
import ru.ralnerix.pich.client.overlay.CenteredTextOverlay;
import ru.ralnerix.pich.helper.IOHelper;

public class MinecraftFileChooser extends PichGui {
    /**
     * Shared by all choosers and starts at the user's home directory.
     */
    private static String lastDirectory = System.getProperty("user.home");

    private String directory;
    private FilesScrollingList scrollingList;
    private FileFilter filter;
    private Callback<File, Void> callback;

    public MinecraftFileChooser(String directory, final FileFilter filter, final Callback<File, Void> callback) {
        clear();
        this.filter = filter;
        this.callback = callback;
        // setDirectory throws a RuntimeException for a path that isn't a directory, so a bad
        // starting directory fails construction.
        setDirectory(directory);
        addOverlay(new CenteredTextOverlay(50, 2, "title.chooser").localize());
        addOverlay(new ChooserDescriptionPanel(40, 82, 20, 15));
    }

    public MinecraftFileChooser(String directory, Callback<File, Void> callback) {
        this(directory, new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isDirectory() || IOHelper.isImage(file);
            }
        }, callback);
    }

    public MinecraftFileChooser(Callback<File, Void> callback) {
        this(lastDirectory, callback);
    }

    public void setDirectory(String directory) {
        this.directory = directory;
        changeDirectory();
    }

    private void changeDirectory() {
        File dir = new File(directory);
        // Fails loudly for a missing path or a plain file; an unreadable directory is handled just
        // below instead.
        if (!dir.isDirectory()) throw new RuntimeException(dir.getAbsolutePath() + " isn't a directory");
        File[] files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return !pathname.isHidden();
            }
        });
        // An unreadable directory lists as null: it isn't entered, and the old list stays.
        if (files == null) return;
        // The previous list is destroyed only once the new directory has been listed, so a failed
        // listing leaves the old one in place.
        if (scrollingList != null) scrollingList.destroy();
        ArrayList<File> filesArray = Lists.newArrayList(files);
        // The parent is found by cutting at the last separator, e.g. "/home/user/Pictures" gives
        // "/home/user". A path without a separator makes substring throw.
        File upDir = new File(directory.substring(0, directory.lastIndexOf(File.separatorChar)));
        // Inserted at index 0 so the parent is the first entry. Choosing it goes up a level
        // through onFileSelected like any other directory.
        filesArray.add(0, upDir);
        scrollingList = new FilesScrollingList(filesArray, filter, this, new Callback<File, Void>() {
            @Override
            public Void call(File param) {
                onFileSelected(param);
                return null;
            }
        });
        // Only a directory that could be listed is remembered for the next chooser.
        lastDirectory = directory;
    }

    private void onFileSelected(File file) {
        // A directory's path string becomes the new directory, so navigation re-runs the listing
        // and the checks in changeDirectory.
        if (file.isDirectory()) setDirectory(file.toString());
        else callback.call(file);
    }

    @Override
    protected void doDraw() {

    }
}
