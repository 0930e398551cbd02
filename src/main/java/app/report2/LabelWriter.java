package app.report2;

public class LabelWriter {
    public int yOffset = 0;

    public int getYOffset() {
        return yOffset;
    }

    public String formatField(String text, int xPos, int yPos, boolean bold, boolean autoFeed) {
        String formatted = "^FO" + xPos + ",";
        // A negative yPos means the running offset.
        formatted += (yPos >= 0 ? yPos : yOffset) + "^FD" + text + "^FS";
        String result = formatted;
        if (bold) {
            result = "^PA1,1,1,1^FS^FS" + formatted + "^PA0,0,0,0^FS^FS";
        }
        else {
            // Without the bold wrapper the field is used as built
            result = formatted;
        }
        // The offset moves after the field is built, so this field still uses the old position.
        if (autoFeed) {
            yOffset += 30;
        }
        return result;
    }

    public void advanceY() {
        yOffset += 30;
    }
}
