/*
 * Serializable bean holding a count and five text fields; each getter and setter only reads or
 * assigns the matching public field.
 */
package app.util;

public class Details implements java.io.Serializable {
    
    /**
     * Zero until set; no range is enforced.
     */
    public int count;
    /**
     * All five start null and setters accept null, so readers of a fresh instance must handle
     * null.
     */
    public String title, summary, note, author, label;


    public String getLabel() {
        return label;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public int getCount() {
        return count;
    }

    public String getNote() {
        return note;
    }

    public String getAuthor() {
        return author;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setAuthor(String author) {
        this.author = author;
    }
}
