package org.cyberix.model;

import jakarta.persistence.DiscriminatorColumn;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.Inheritance;
import jakarta.persistence.InheritanceType;
import jakarta.persistence.NamedQuery;
import jakarta.persistence.Table;

import java.util.Date;

/**
 * Point of delivery (PRM/PCE) of electricity or gas, valid from its validity start date to its end date.
 * Electricity and gas points share the table, told apart by {@code energy_type}.
 */
@Entity
@Table(name = "point_of_delivery")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "energy_type")
@NamedQuery(name = "PointOfDelivery.findByPodCode", query = "select p from PointOfDelivery p where p.code = :podCode")
@NamedQuery(name = "PointOfDelivery.findByPodCodeAndGrid", query = "select p from PointOfDelivery p where p.code = :podCode and p.grid = :grid")
@NamedQuery(name = "PointOfDelivery.findByPodCodeAndDate", query = "select p from PointOfDelivery p where p.code = :podCode"
+ " and cast(p.validityStartDate as LocalDate) <= cast(:date as LocalDate)"
+ " and (p.validityEndDate is null or cast(p.validityEndDate as LocalDate) >= cast(:date as LocalDate)) order by p.validityStartDate desc")
@NamedQuery(name = "PointOfDelivery.findByPodCodeAndGridAndDate", query = "select p from PointOfDelivery p where p.code = :podCode and p.grid = :grid"
+ " and cast(p.validityStartDate as LocalDate) <= cast(:date as LocalDate)"
+ " and (p.validityEndDate is null or cast(p.validityEndDate as LocalDate) >= cast(:date as LocalDate)) order by p.validityStartDate desc")
public abstract class PointOfDelivery extends BusinessCFEntity {

    /**
     * Stored by constant name. The grid named queries compare p.grid = :grid, and a comparison
     * with null is never true in JPQL. So a null grid, on either side, finds no point of delivery;
     * it does not mean any grid. Renaming a PointOfDeliveryGridEnum constant leaves stored rows
     * unmatched.
     */
    @Enumerated(EnumType.STRING)
    private PointOfDeliveryGridEnum grid;

    /**
     * Free text, unlike grid. No value set is enforced here.
     */
    private String status;

    private String gridContractStatus;

    private String statementPeriodicity;

    private String residenceClient;

    private String emergencyNumber;

    /**
     * A primitive boolean, so a new point of delivery starts with false rather than null.
     */
    private boolean meterAccess;

    private boolean fixedBollard;

    /**
     * The date named queries cast both this date and :date to LocalDate. The time of day is
     * dropped on both sides, so the start day and the end day each count whole. For example, :date
     * 2023-12-31 18:00 still matches a point whose end date is 2023-12-31. A point whose start
     * date is after :date never matches.
     */
    private Date validityStartDate;

    /**
     * A null end date means the point is still valid, and the date queries match it for any :date
     * on or after the start. Periods may overlap. The queries order by validity start date
     * descending, so a caller taking the first row gets the latest start.
     */
    private Date validityEndDate;

    private String addressStreetNum;

    private String addressStreet;

    private String addressStaircase;

    private String addressFloor;

    private String locality;

    private String zipCode;

    private String city;

    private String country;

    /**
     * The numeric measures are Long objects, so an unknown value is null rather than 0.
     */
    private Long meterReading;

    private Long circuitBreakerCurrent;

    private Long connectPower;

    private String circuitBreakerCaliber;

    private String voltageDomain;

    private String deliveryVoltage;

    private String accommodationType;

    /** @return the grid */
    public PointOfDeliveryGridEnum getGrid() {
        return grid;
    }

    /** @param grid the grid */
    public void setGrid(PointOfDeliveryGridEnum grid) {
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

    /** @param meterAccess the meter access */
    public void setMeterAccess(boolean meterAccess) {
        this.meterAccess = meterAccess;
    }

    /** @return the fixed bollard */
    public boolean isFixedBollard() {
        return fixedBollard;
    }

    /** @param fixedBollard the fixed bollard */
    public void setFixedBollard(boolean fixedBollard) {
        this.fixedBollard = fixedBollard;
    }

    /** @return the validity start date */
    public Date getValidityStartDate() {
        return validityStartDate;
    }

    /** @param validityStartDate the validity start date */
    public void setValidityStartDate(Date validityStartDate) {
        this.validityStartDate = validityStartDate;
    }

    /** @param validityEndDate the validity end date */
    public void setValidityEndDate(Date validityEndDate) {
        this.validityEndDate = validityEndDate;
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

    /** @return the country */
    public String getCountry() {
        return country;
    }

    /** @param country the country */
    public void setCountry(String country) {
        this.country = country;
    }

    /** @return the meter reading */
    public Long getMeterReading() {
        return meterReading;
    }

    /** @param meterReading the meter reading */
    public void setMeterReading(Long meterReading) {
        this.meterReading = meterReading;
    }

    /** @return the circuit breaker current */
    public Long getCircuitBreakerCurrent() {
        return circuitBreakerCurrent;
    }

    /** @param circuitBreakerCurrent the circuit breaker current */
    public void setCircuitBreakerCurrent(Long circuitBreakerCurrent) {
        this.circuitBreakerCurrent = circuitBreakerCurrent;
    }

    /** @return the connect power */
    public Long getConnectPower() {
        return connectPower;
    }

    /** @param connectPower the connect power */
    public void setConnectPower(Long connectPower) {
        this.connectPower = connectPower;
    }

    /** @return the circuit breaker caliber */
    public String getCircuitBreakerCaliber() {
        return circuitBreakerCaliber;
    }

    /** @param circuitBreakerCaliber the circuit breaker caliber */
    public void setCircuitBreakerCaliber(String circuitBreakerCaliber) {
        this.circuitBreakerCaliber = circuitBreakerCaliber;
    }

    /** @return the voltage domain */
    public String getVoltageDomain() {
        return voltageDomain;
    }

    /** @param voltageDomain the voltage domain */
    public void setVoltageDomain(String voltageDomain) {
        this.voltageDomain = voltageDomain;
    }

    /** @return the delivery voltage */
    public String getDeliveryVoltage() {
        return deliveryVoltage;
    }

    /** @param deliveryVoltage the delivery voltage */
    public void setDeliveryVoltage(String deliveryVoltage) {
        this.deliveryVoltage = deliveryVoltage;
    }

    /** @return the accommodation type */
    public String getAccommodationType() {
        return accommodationType;
    }

    /** @param accommodationType the accommodation type */
    public void setAccommodationType(String accommodationType) {
        this.accommodationType = accommodationType;
    }

    /** @return the energy delivered at this point */
    public abstract PointOfDeliveryEnergyTypeEnum getEnergyType();
}
