package evvidor.PincodeDictionary.x;

/**
 * One row of the pincode search: an office with its type, pincode and place.
 */
public final class OfficeSuggestion {
    public String facilityId;
    public String facilityType;
    public String facilityIdDescription;
    public String receiverPincode;
    public String receiverCityDistrict;
    public String taluk;
    public String facilityTypeDescription;
    public String deliveryNonDeliveryOffice;
}
