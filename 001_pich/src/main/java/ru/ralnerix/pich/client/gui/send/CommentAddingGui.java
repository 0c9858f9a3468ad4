/*
 * Screen for attaching a description and a message to a picture before sending it. It shows two
 * text fields, each capped at 15 characters, the picture preview, a live preview line and an
 * accept button. Every key press refreshes the preview line from the trimmed fields. Accepting, by
 * the button or by Enter, passes both trimmed texts to the callback as a two-element array.
 */
package ru.ralnerix.pich.client.gui.send;

import com.google.common.base.Strings;

import java.awt.image.BufferedImage;

import javafx.util.Callback;

import net.minecraft.client.resources.I18n;

import org.lwjgl.input.Keyboard;

import ru.ralnerix.pich.client.gui.PichGui;
import ru.ralnerix.pich.client.overlay.BufferedImageOverlay;
import ru.ralnerix.pich.client.overlay.ButtonOverlay;
import ru.ralnerix.pich.client.overlay.CenteredTextOverlay;
import ru.ralnerix.pich.client.overlay.TextInputOverlay;

public class CommentAddingGui extends PichGui {

    private final Callback<String[], Void> onAccepted;
    private TextInputOverlay desc;
    private TextInputOverlay message;
    private CenteredTextOverlay preview;

    public CommentAddingGui(BufferedImage preview, final Callback<String[], Void> onAccepted) {
        this.onAccepted = onAccepted;
        clear();
        desc = new TextInputOverlay(10, 15, 35, 20);
        desc.setMaxLength(15);
        message = new TextInputOverlay(55, 15, 35, 20);
        message.setMaxLength(15);
        addOverlay(desc);
        addOverlay(message);
        addOverlay(new CenteredTextOverlay(50, 2, "title.comment").localize());
        addOverlay(new BufferedImageOverlay(50, 60, 80, 50, preview));
        addOverlay(new ButtonOverlay(30, 90, 40, 5, "button.accept", new Runnable() {
            @Override
            public void run() {
                // Array order is message first, description second; callers of the callback index
                // it that way.
                onAccepted.call(new String[]{message.getText().trim(), desc.getText().trim()});
            }
        }).localize());
        addOverlay(this.preview = (CenteredTextOverlay) new CenteredTextOverlay(50, 20, "preview.empty").localize());
    }

    public TextInputOverlay getDesc() {
        return desc;
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) {
        super.func_73869_a(typedChar, keyCode);
        // §n§l are Minecraft underline and bold codes. Description "cat" and message "hi" give
        // "cat §n§lhi", and a blank message shows the localized placeholder instead.
        preview.setText(String.format("%s §n§l%s", desc.getText().trim(), Strings.isNullOrEmpty(message.getText().trim()) ? I18n.func_135052_a("message.empty") : message.getText().trim()));
        // Runs after super has handled the key, so the fields already contain the latest typing
        // when Enter accepts.
        if (keyCode == Keyboard.KEY_RETURN) onAccepted.call(new String[]{message.getText().trim(), desc.getText().trim()});
    }

    @Override
    protected void doDraw() {
    }
}
