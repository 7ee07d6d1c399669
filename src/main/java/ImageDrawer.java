/*
 * Shows a selectable list of thirty emote tags and acts as its own command listener. owner must
 * point at the ChatInputForm to write into before this list is shown. Picking an entry appends its
 * text to owner's input field if it fits, then returns the display to owner.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

/**
 * The emote picker (Game.emoteForm). The emotes have no art, so each is listed by its tag;
 * choosing emote n writes [表情n] into the field of owner and shows owner again.
 */
public final class ImageDrawer extends List implements CommandListener {
    public static ChatInputForm owner;

    public ImageDrawer() {
        super("\u8868\u60c5", List.IMPLICIT);
        // Tags run from 0 to 29, so each entry's index equals its emote number.
        for (int i = 0; i < 30; i++) {
            append("[\u8868\u60c5" + i + "]", null);
        }
        setCommandListener(this);
    }

    public void commandAction(Command command, Displayable displayable) {
        TextField field = owner.inputField;
        String tag = getString(getSelectedIndex());
        // If the tag would pass the field's maximum, it is dropped and owner is shown unchanged.
        if (field.size() + tag.length() <= field.getMaxSize()) {
            field.insert(tag, field.size());
        }
        Game.display.setCurrent(owner);
    }
}
