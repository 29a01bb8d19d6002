/*
 * Holds one fixed row of the user-attribute list; every value is set in the constructor and cannot
 * change, and only the label and data text are read back through getters.
 */
package items;

/**
 * One row of the user-attribute list: a label, its value and a message line, each with its colour,
 * plus an optional icon.
 */
public class AttributeItem {

    private final String label;
    private final String data;
    private final String message;
    private final int labelColor;
    private final int dataColor;
    private final int messageColor;
    private final int drawableId;
    /**
     * Typed as Object, so any kind of image value can be passed; nothing here looks inside it.
     */
    private final Object dataDrawable;

    public AttributeItem(String label, String data, String message, int labelColor, int dataColor,
                         int messageColor, int drawableId, Object dataDrawable) {
        this.label = label;
        this.data = data;
        this.message = message;
        this.labelColor = labelColor;
        this.dataColor = dataColor;
        this.messageColor = messageColor;
        this.drawableId = drawableId;
        this.dataDrawable = dataDrawable;
    }

    public String getLabel() {
        return label;
    }

    public String getData() {
        return data;
    }
}
