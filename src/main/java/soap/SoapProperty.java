package soap;

/**
 * One named parameter of a SOAP call. The value is sent as its String.valueOf text; a null value
 * is sent as an empty element.
 */
public class SoapProperty {

    public String name;
    public Object value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
