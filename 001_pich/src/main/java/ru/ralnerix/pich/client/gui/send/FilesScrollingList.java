package ru.ralnerix.pich.client.gui.send;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

import javafx.util.Callback;

import net.minecraft.client.Minecraft;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

import ru.ralnerix.pich.client.gui.PichGui;
import ru.ralnerix.pich.client.overlay.ClickableOverlay;
import ru.ralnerix.pich.client.overlay.Typable;

/**
 * The files of a chooser, one a row, the first one (the parent folder) shown as "..". It puts
 * itself on the parent screen. The wheel, Up and Down scroll by a row, Page Up and Page Down by a
 * page. Only what the filter accepts can be picked; a pick goes to the callback.
 */
public class FilesScrollingList extends ClickableOverlay implements Typable {

    public static final int ROW_HEIGHT = 11;
    /**
     * Colours of ChooserDescriptionPanel's legend.
     */
    public static final int FOLDER = 0xFFFF55;
    public static final int ACCEPTED = 0x5555FF;
    public static final int REFUSED = 0xFF5555;

    private final List<File> files;
    private final FileFilter filter;
    private final PichGui parent;
    private final Callback<File, Void> callback;
    private int first = 0;
    private boolean shown;

    public FilesScrollingList(List<File> files, FileFilter filter, PichGui parent, Callback<File, Void> callback) {
        super(10, 8, 80, 72);
        this.files = files;
        this.filter = filter;
        this.parent = parent;
        this.callback = callback;
        parent.addOverlay(this);
    }

    public void destroy() {
        parent.removeOverlay(this);
    }

    public List<File> getFiles() {
        return files;
    }

    public int getColor(File file) {
        if (file.isDirectory()) return FOLDER;
        return filter.accept(file) ? ACCEPTED : REFUSED;
    }

    public String getName(int index) {
        return index == 0 ? ".." : files.get(index).getName();
    }

    public int getFirstVisible() {
        return first;
    }

    private int rows() {
        return Math.max(1, (int) (getScaledHeight() / ROW_HEIGHT));
    }

    public void scroll(int rows) {
        first = Math.max(0, Math.min(first + rows, files.size() - rows()));
    }

    @Override
    public boolean onKey(char c, int code) {
        if (code == Keyboard.KEY_UP) scroll(-1);
        else if (code == Keyboard.KEY_DOWN) scroll(1);
        else if (code == Keyboard.KEY_PRIOR) scroll(-rows());
        else if (code == Keyboard.KEY_NEXT) scroll(rows());
        else return false;
        return true;
    }

    @Override
    protected void doClick(double xPos, double yPos) {
        int index = first + (int) (yPos / ROW_HEIGHT);
        if (index < files.size() && filter.accept(files.get(index))) callback.call(files.get(index));
    }

    @Override
    protected void doDraw(double xPos, double yPos, double width, double height, float partialTick) {
        // The wheel turned since the last frame scrolls a row a notch; turns from before the list
        // was first drawn are dropped.
        int wheel = Mouse.getDWheel();
        if (wheel != 0 && shown) scroll(wheel > 0 ? -1 : 1);
        shown = true;
    }

    @Override
    protected void doDrawText(double xPos, double yPos, double width, double height, float partialTick) {
        int rows = rows();
        for (int i = first; i < files.size() && i < first + rows; i++) {
            Minecraft.func_71410_x().field_71466_p.func_78261_a(getName(i), (int) xPos + 2, (int) yPos + (i - first) * ROW_HEIGHT + 1, getColor(files.get(i)));
        }
    }
}
