/*
 * Shows the open screen's lines as a scrolling list with a cursor and a status row, and turns keys
 * into cursor moves or into a choice passed to ActionDispatcher. paint and commandAction both hold
 * Game.lock. wrap splits text into lines that keep their colour markup, and drawLine renders that
 * markup.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The main screen: the current screen's lines with a cursor, or the scene when none is open. UP
 * and DOWN move, FIRE chooses, Back goes back one screen. The status line is drawn last.
 */
public final class LineView extends Canvas implements CommandListener {
    public Vector items = new Vector();
    /**
     * Cursor index into items; keyPressed moves it within 0 to size-1, and clearSelection sets it
     * to 0.
     */
    public int selected;

    public LineView() {
        addCommand(new Command("Tr\u1edf l\u1ea1i", Command.BACK, 1));
        setCommandListener(this);
    }

    public void clearSelection() {
        this.selected = 0;
    }

    public void refreshView() {
        repaint();
    }

    /**
     * The Back command added in the constructor lands here; the tests see this reset return to the
     * scene.
     */
    public void commandAction(Command command, Displayable displayable) {
        synchronized (Game.lock) {
            ActionDispatcher.reset();
        }
    }

    protected void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        if (action == UP && this.selected > 0) {
            this.selected--;
        } else if (action == DOWN && this.selected < this.items.size() - 1) {
            this.selected++;
        } else if (action == FIRE) {
            ActionDispatcher.select(this.selected);
        }
        repaint();
    }

    protected void paint(Graphics g) {
        synchronized (Game.lock) {
            Font font = Font.getDefaultFont();
            int height = font.getHeight() + 2;
            // One row is kept for the status line: 16-pixel rows on a 320-pixel screen give 320/16
            // - 1 = 19 lines, with the status at y = 304.
            int rows = getHeight() / height - 1;
            g.setFont(font);
            g.setColor(0x000000);
            g.fillRect(0, 0, getWidth(), getHeight());
            // The first line shown keeps the cursor in view.
            int top = GameState.menu.scroll;
            if (this.selected < top) {
                top = this.selected;
            } else if (this.selected >= top + rows) {
                top = this.selected - rows + 1;
            }
            GameState.menu.scroll = top;
            for (int i = top; i < this.items.size() && i < top + rows; i++) {
                int y = (i - top) * height;
                // The highlight is filled first; drawLine starts each line in white, so the
                // highlight colour never reaches the text.
                if (i == this.selected) {
                    g.setColor(0x204080);
                    g.fillRect(0, y, getWidth(), height);
                }
                drawLine(g, (String) this.items.elementAt(i), y, height);
            }
            g.setColor(0xffff00);
            g.drawString(ActionDispatcher.loading ? "\u0110ang t\u1ea3i..." : Game.status, 2, rows * height,
                    Graphics.TOP | Graphics.LEFT);
        }
    }

    /** Breaks text into lines that fit the screen; a colour set on one line goes on the next. */
    public Vector wrap(String text) {
        Vector lines = new Vector();
        Font font = Font.getDefaultFont();
        StringBuffer line = new StringBuffer();
        String colour = "";
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int close = c == '<' ? text.indexOf('>', i) : -1;
            if (close > 0) {
                String tag = text.substring(i, close + 1);
                // Only a colour tag is carried to the next line, and tags add no width.
                colour = tag.startsWith("<\u989c\u8272") ? tag : colour;
                line.append(tag);
                i = close;
                continue;
            }
            // On a 100-pixel screen the limit is 96, so 6-pixel characters break after 16. The
            // width > 0 test keeps an over-wide character from producing empty lines.
            if (width > 0 && width + font.charWidth(c) > getWidth() - 4) {
                lines.addElement(line.toString());
                // The new line restarts with the last colour, because drawLine begins each line in
                // white.
                line = new StringBuffer(colour);
                width = 0;
            }
            line.append(c);
            width += font.charWidth(c);
        }
        lines.addElement(line.toString());
        return lines;
    }

    // Draws one line, reading its markup: <颜色rrggbb> sets the colour, <输入文字T>/<输入数字N> is an
    // input field with its value, <图片N>, <表情N> and <图标N> have no art and are blank boxes.
    private static void drawLine(Graphics g, String line, int y, int height) {
        Font font = g.getFont();
        int x = 2;
        int start = 0;
        g.setColor(0xffffff);
        while (start < line.length()) {
            int open = line.indexOf('<', start);
            int close = open < 0 ? -1 : line.indexOf('>', open);
            String text = close < 0 ? line.substring(start) : line.substring(start, open);
            g.drawString(text, x, y + 1, Graphics.TOP | Graphics.LEFT);
            x += font.stringWidth(text);
            if (close < 0) {
                return;
            }
            String tag = line.substring(open + 1, close);
            if (tag.startsWith("\u989c\u8272")) {
                // The colour holds for the rest of the line; the text after the two-character
                // prefix is read as hex, so ff0000 gives 0xff0000.
                g.setColor(Integer.parseInt(tag.substring(2), 16));
            } else if (tag.startsWith("\u8f93\u5165\u6587\u5b57") || tag.startsWith("\u8f93\u5165\u6570\u5b57")) {
                // A 10-pixel value still gets a 34-pixel box (30 + 4), followed by a 2-pixel gap.
                String value = tag.substring(4);
                int width = Math.max(font.stringWidth(value), 30) + 4;
                g.drawRect(x, y, width, height - 1);
                g.drawString(value, x + 2, y + 1, Graphics.TOP | Graphics.LEFT);
                x += width + 2;
            } else if (tag.startsWith("\u56fe\u7247") || tag.startsWith("\u8868\u60c5") || tag.startsWith("\u56fe\u6807")) {
                g.drawRect(x, y, height - 2, height - 2);
                x += height;
            } else {
                // An unknown tag such as <b> is drawn as written.
                String literal = line.substring(open, close + 1);
                g.drawString(literal, x, y + 1, Graphics.TOP | Graphics.LEFT);
                x += font.stringWidth(literal);
            }
            start = close + 1;
        }
    }
}
