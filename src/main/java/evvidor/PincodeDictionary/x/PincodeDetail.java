package evvidor.PincodeDictionary.x;

/**
 * Everything shown about one office: its address and place, and the names of the offices it
 * reports to.
 */
public final class PincodeDetail {
    public String type;
    public String description;
    public String address1;
    public String address2;
    public String address3;
    public String cityDistrict;
    public String pincode;
    public String deliveryStatus;
    public String latitude;
    public String longitude;
    public String taluk;
    public String mobileNumber;
    public String reportingOffice;
    public String reportingHo;
    public String reportingDivision;
    public String reportingRegion;
    public String reportingCircle;
    public String facilityTypeDescription;
    private String regionName;

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }
}
