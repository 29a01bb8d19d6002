package app.ui.attrs;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Changing fields or
 * members makes copies serialized earlier fail to read.
 */
public class ItemInfo implements Serializable {

    private String name;
    private String title;
    private String label;
    private String note;
    private int id;
    private int depth;
    private int width;
    private int height;
    private int count;

    /**
     * Stays -1 until setState runs. Score and ratio stay 0.0 until their setters run.
     */
    private int state = -1;
    private double score;
    private double ratio;


    /**
     * Swapping title with name, or label with note, still compiles. After construction, only id,
     * state, score and ratio can change.
     */
    public ItemInfo(
            int id, String title,
            int depth, String name,
            int width, int height,
            String label, int count, String note) {
        this.title = title;
        this.id = id;
        this.depth = depth;
        this.name = name;
        this.width = width;
        this.height = height;
        this.label = label;
        this.count = count;
        this.note = note;
    }


    public int getId() {
        return id;
    }

    public int getState() {
        return state;
    }

    public int getCount() {
        return count;
    }

    public String getLabel() {
        return label;
    }

    public int getWidth() {
        return width;
    }

    public String getName() {
        return name;
    }

    public int getHeight() {
        return height;
    }

    public int getDepth() {
        return depth;
    }

    public double getScore() {
        return score;
    }

    public String getNote() {
        return note;
    }

    public double getRatio() {
        return ratio;
    }

    public String getTitle() {
        return title;
    }


    public void setId(int id) {
        this.id = id;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    /**
     * One line for logs: the geofence name, its location and its id.
     */
    public String getSummary() {
        return title + " @ " + note + " (id " + state + ")";
    }
}
