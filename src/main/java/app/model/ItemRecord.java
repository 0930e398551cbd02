package app.model;

/**
 * Mutable record with public fields, so values can be set directly or through the setters. Counts,
 * sizes and flags start at 0, code and title at the empty string, rank at 0, and label stays null
 * until setLabel is called.
 */
public class ItemRecord {

    public String label;
    public int rank;
    public int count = 0;
    public int weight = 0;
    public int level = 0;
    public String code = "";
    public String title = "";
    public int total = 0;
    public int size = 0;
    public int flags = 0;

    public int getTotal() {
        return total;
    }

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }

    public int getSize() {
        return size;
    }

    public int getCount() {
        return count;
    }

    public int getFlags() {
        return flags;
    }

    public int getRank() {
        return rank;
    }

    public int getLevel() {
        return level;
    }

    public String getLabel() {
        return label;
    }

    public int getWeight() {
        return weight;
    }

    public void setTotal(int i) {
        total = i;
    }

    public void setTitle(String s) {
        title = s;
    }

    public void setCode(String s) {
        code = s;
    }

    public void setSize(int i) {
        size = i;
    }

    public void setCount(int i) {
        count = i;
    }

    public void setFlags(int i) {
        flags = i;
    }

    public void setWeight(int i) {
        weight = i;
    }

    public void setNote(String s) {}

    public void setRank(int i) {
        rank = i;
    }

    public void setLevel(int i) {
        level = i;
    }

    public void setLabel(String s) {
        label = s;
    }
}
