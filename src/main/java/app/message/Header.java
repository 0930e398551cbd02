package app.message;

/**
 * One HTTP header line of a reply: a name and one of its values.
 */
public class Header {

    public String key;
    public String value;

    public Header(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
