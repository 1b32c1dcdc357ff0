package org.cyberix.model;

import jakarta.persistence.Column;
import jakarta.persistence.Convert;
import jakarta.persistence.Entity;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.util.Map;

import org.cyberix.model.billing.UserAccount;

/**
 * Home information of a user account at a point of delivery: consents and yearly consumption (CAR) by period.
 */
@Entity
@Table(name = "home_info")
public class HomeInfo extends BusinessCFEntity {

    /**
     * Many home infos may share a user account or a point of delivery. HomeInfoService looks one
     * up by both ids, or by the point of delivery alone.
     */
    @ManyToOne
    private UserAccount userAccount;

    @ManyToOne
    private PointOfDelivery pointOfDelivery;

    /**
     * The consents are Integer, not int, so an unset consent reads as null, which is distinct from
     * 0.
     */
    private Integer consentHourlyElec;

    private Integer consentDailyElec;

    private Integer consentMonthlyElec;

    private Integer consentMaxpowerElec;

    /**
     * Written as JSON text into a jsonb column by CarConverter. A null map stays NULL, and a value
     * that Jackson cannot write or read becomes an IllegalArgumentException.
     */
    @Convert(converter = CarConverter.class)
    @Column(columnDefinition = "jsonb")
    private Map<String, Integer> car;

    /**
     * Kept in its own jsonb column through the same converter, so car and carUpdated are stored
     * and loaded independently and may differ.
     */
    @Convert(converter = CarConverter.class)
    @Column(columnDefinition = "jsonb")
    private Map<String, Integer> carUpdated;

    /** @return the user account */
    public UserAccount getUserAccount() {
        return userAccount;
    }

    /** @param userAccount the user account */
    public void setUserAccount(UserAccount userAccount) {
        this.userAccount = userAccount;
    }

    /** @return the point of delivery */
    public PointOfDelivery getPointOfDelivery() {
        return pointOfDelivery;
    }

    /** @param pointOfDelivery the point of delivery */
    public void setPointOfDelivery(PointOfDelivery pointOfDelivery) {
        this.pointOfDelivery = pointOfDelivery;
    }

    /** @return the consent hourly elec */
    public Integer getConsentHourlyElec() {
        return consentHourlyElec;
    }

    /** @param consentHourlyElec the consent hourly elec */
    public void setConsentHourlyElec(Integer consentHourlyElec) {
        this.consentHourlyElec = consentHourlyElec;
    }

    /** @return the consent daily elec */
    public Integer getConsentDailyElec() {
        return consentDailyElec;
    }

    /** @param consentDailyElec the consent daily elec */
    public void setConsentDailyElec(Integer consentDailyElec) {
        this.consentDailyElec = consentDailyElec;
    }

    /** @return the consent monthly elec */
    public Integer getConsentMonthlyElec() {
        return consentMonthlyElec;
    }

    /** @param consentMonthlyElec the consent monthly elec */
    public void setConsentMonthlyElec(Integer consentMonthlyElec) {
        this.consentMonthlyElec = consentMonthlyElec;
    }

    /** @return the consent maxpower elec */
    public Integer getConsentMaxpowerElec() {
        return consentMaxpowerElec;
    }

    /** @param consentMaxpowerElec the consent maxpower elec */
    public void setConsentMaxpowerElec(Integer consentMaxpowerElec) {
        this.consentMaxpowerElec = consentMaxpowerElec;
    }

    /** @return the car */
    public Map<String, Integer> getCar() {
        return car;
    }

    /** @param car the car */
    public void setCar(Map<String, Integer> car) {
        this.car = car;
    }

    /** @return the car updated */
    public Map<String, Integer> getCarUpdated() {
        return carUpdated;
    }

    /** @param carUpdated the car updated */
    public void setCarUpdated(Map<String, Integer> carUpdated) {
        this.carUpdated = carUpdated;
    }
}
