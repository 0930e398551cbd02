/*
 * Holds raw finger image bytes, stored as given and not parsed, with a flag that picks which of
 * two interchange-format names toString reports.
 */
package fingerprint;

public class FingerImageRecord {
    
    public boolean iso;
    
    public byte [] data;
    
    public FingerImageRecord(byte [] data, boolean iso) {
        
        this.data = data;
        this.iso = iso;
        
    }
    
    @Override
    public String toString() {
        
        if(iso) {
            return "ISO/IEC 19794-4-2005 Finger Image-Based Data Interchange Format Record";
        }
        else {
            return "ANSI INCITS 381-2004 Finger Image-Based Data Interchange Format Record";
        }
    }
}
