package org.cyberix;

import org.cyberix.api.dto.CustomFieldsDto;

/**
 * Point of delivery to create or update; validityStartDate is in epoch milliseconds.
 */
public class PointOfDeliveryCrudDto {

    /**
     * Unlike PointOfDeliveryDto, this class uses wrapper types throughout. Every field may be null
     * when not sent, and no -1 markers are used.
     */
    private String code;

    private String energyType;

    private String grid;

    private String status;

    private String gridContractStatus;

    private String statementPeriodicity;

    private String residenceClient;

    private String emergencyNumber;

    /**
     * Boolean, not boolean: null means the flag was not sent and is distinct from false. The same
     * holds for fixedBollard. Unboxing a null value throws NullPointerException.
     */
    private Boolean meterAccess;

    private Boolean fixedBollard;

    /**
     * Epoch milliseconds, so 86400000 is exactly one day after the epoch. A value given in seconds
     * must be multiplied by 1000 first, or it lands about a thousand times too close to the epoch.
     */
    private Long validityStartDate;

    private String addressStreetNum;

    private String addressStreet;

    private String addressStaircase;

    private String addressFloor;

    private String locality;

    /**
     * Kept as text, so leading zeros survive: "01000" stays five characters, whereas an int would
     * hold 1000.
     */
    private String zipCode;

    private String city;

    /**
     * Kept as the same reference that was passed to the setter.
     */
    private CustomFieldsDto customFields;

    /**
     * Long, so an absent billing account stays null rather than becoming 0.
     */
    private Long billingAccountId;

    /** @return the code */
    public String getCode() {
        return code;
    }

    /** @param code the code */
    public void setCode(String code) {
        this.code = code;
    }

    /** @return the energy type */
    public String getEnergyType() {
        return energyType;
    }

    /** @param energyType the energy type */
    public void setEnergyType(String energyType) {
        this.energyType = energyType;
    }

    /** @return the grid */
    public String getGrid() {
        return grid;
    }

    /** @param grid the grid */
    public void setGrid(String grid) {
        this.grid = grid;
    }

    /** @return the status */
    public String getStatus() {
        return status;
    }

    /** @param status the status */
    public void setStatus(String status) {
        this.status = status;
    }

    /** @return the grid contract status */
    public String getGridContractStatus() {
        return gridContractStatus;
    }

    /** @param gridContractStatus the grid contract status */
    public void setGridContractStatus(String gridContractStatus) {
        this.gridContractStatus = gridContractStatus;
    }

    /** @return the statement periodicity */
    public String getStatementPeriodicity() {
        return statementPeriodicity;
    }

    /** @param statementPeriodicity the statement periodicity */
    public void setStatementPeriodicity(String statementPeriodicity) {
        this.statementPeriodicity = statementPeriodicity;
    }

    /** @return the residence client */
    public String getResidenceClient() {
        return residenceClient;
    }

    /** @param residenceClient the residence client */
    public void setResidenceClient(String residenceClient) {
        this.residenceClient = residenceClient;
    }

    /** @return the emergency number */
    public String getEmergencyNumber() {
        return emergencyNumber;
    }

    /** @param emergencyNumber the emergency number */
    public void setEmergencyNumber(String emergencyNumber) {
        this.emergencyNumber = emergencyNumber;
    }

    /** @return the meter access */
    public Boolean getMeterAccess() {
        return meterAccess;
    }

    /** @param meterAccess the meter access */
    public void setMeterAccess(Boolean meterAccess) {
        this.meterAccess = meterAccess;
    }

    /** @return the fixed bollard */
    public Boolean getFixedBollard() {
        return fixedBollard;
    }

    /** @param fixedBollard the fixed bollard */
    public void setFixedBollard(Boolean fixedBollard) {
        this.fixedBollard = fixedBollard;
    }

    /** @return the validity start date */
    public Long getValidityStartDate() {
        return validityStartDate;
    }

    /** @param validityStartDate the validity start date */
    public void setValidityStartDate(Long validityStartDate) {
        this.validityStartDate = validityStartDate;
    }

    /** @return the address street num */
    public String getAddressStreetNum() {
        return addressStreetNum;
    }

    /** @param addressStreetNum the address street num */
    public void setAddressStreetNum(String addressStreetNum) {
        this.addressStreetNum = addressStreetNum;
    }

    /** @return the address street */
    public String getAddressStreet() {
        return addressStreet;
    }

    /** @param addressStreet the address street */
    public void setAddressStreet(String addressStreet) {
        this.addressStreet = addressStreet;
    }

    /** @return the address staircase */
    public String getAddressStaircase() {
        return addressStaircase;
    }

    /** @param addressStaircase the address staircase */
    public void setAddressStaircase(String addressStaircase) {
        this.addressStaircase = addressStaircase;
    }

    /** @return the address floor */
    public String getAddressFloor() {
        return addressFloor;
    }

    /** @param addressFloor the address floor */
    public void setAddressFloor(String addressFloor) {
        this.addressFloor = addressFloor;
    }

    /** @return the locality */
    public String getLocality() {
        return locality;
    }

    /** @param locality the locality */
    public void setLocality(String locality) {
        this.locality = locality;
    }

    /** @return the zip code */
    public String getZipCode() {
        return zipCode;
    }

    /** @param zipCode the zip code */
    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    /** @return the city */
    public String getCity() {
        return city;
    }

    /** @param city the city */
    public void setCity(String city) {
        this.city = city;
    }

    /** @return the custom fields */
    public CustomFieldsDto getCustomFields() {
        return customFields;
    }

    /** @param customFields the custom fields */
    public void setCustomFields(CustomFieldsDto customFields) {
        this.customFields = customFields;
    }

    /** @return the billing account id */
    public Long getBillingAccountId() {
        return billingAccountId;
    }

    /** @param billingAccountId the billing account id */
    public void setBillingAccountId(Long billingAccountId) {
        this.billingAccountId = billingAccountId;
    }
}
