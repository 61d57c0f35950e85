/*
 * Data record for one post office whose public fields are filled by callers; equality and hashCode
 * both use only code, which must be non-null before comparing or hashing.
 */
package evvidor.PincodeDictionary.x;

public final class PostOffice {
    public String pincode;
    public String code;
    public String type = "";
    public String deliveryStatus;
    public String title;
    public String latitude = "";
    public String longitude = "";
    public long distance;

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof PostOffice) {
            PostOffice postOffice = (PostOffice) obj;
            return code.equals(postOffice.code);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }
}
