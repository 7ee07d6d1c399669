/*
 * Starts the client. startApp builds the main screen, the input form and the emote list, reads
 * both properties and makes the connection. It then calls ActionDispatcher.show, makes the main
 * screen current and only then starts the connection's thread, so every static field is set before
 * that thread runs.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. Its JAD properties are its settings: Game-Server, the server's host:port, and
 * Game-Simple, "true" for the simple UI.
 */
public final class Tribe extends MIDlet {
    public static LineView mainScreen;
    /** The one form every input line opens. */
    public static ChatInputForm inputForm;

    protected void startApp() {
        Game.display = Display.getDisplay(this);
        mainScreen = new LineView();
        GameUI.chatView = mainScreen;
        inputForm = new ChatInputForm();
        Game.emoteForm = new ImageDrawer();
        // A missing property, or any value other than exactly "true", gives the full UI.
        Game.simple = "true".equals(getAppProperty("Game-Simple"));
        Game.net = new Connection(getAppProperty("Game-Server"));
        ActionDispatcher.show();
        Game.display.setCurrent(mainScreen);
        new Thread(Game.net).start();
    }

    protected void pauseApp() {
        // Nothing to release: the connection stays open while the phone pauses the game.
    }

    protected void destroyApp(boolean unconditional) {
        // The connection ends with the program.
    }
}
