package org.cyberix;

import java.util.Map;

import org.cyberix.api.dto.BaseEntityDto;
import org.cyberix.api.dto.CustomFieldsDto;

/**
 * Home info to create or update: the point of delivery and user account by id, CAR maps and consents.
 */
public class HomeInfosDto {

    /**
     * Map of point of delivery ids. The setter keeps the caller's map itself, so entries added or
     * removed afterwards show through the getter.
     */
    private Map<String, Long> pointOfDeliveryDto;

    private BaseEntityDto userAccountDto;

    /**
     * car and carUpdated are two independent maps; nothing here keeps them in step or requires the
     * same keys.
     */
    private Map<String, Integer> car;

    private Map<String, Integer> carUpdated;

    /**
     * The consents are boxed Integer so that an absent value stays null and is not read as 0.
     * Unboxing a null one throws NullPointerException.
     */
    private Integer consentHourlyElec;

    private Integer consentDailyElec;

    private Integer consentMonthlyElec;

    private Integer consentMaxpowerElec;

    /**
     * Kept as the same reference that was passed to the setter.
     */
    private CustomFieldsDto customFields;

    /** @return the point of delivery dto */
    public Map<String, Long> getPointOfDeliveryDto() {
        return pointOfDeliveryDto;
    }

    /** @param pointOfDeliveryDto the point of delivery dto */
    public void setPointOfDeliveryDto(Map<String, Long> pointOfDeliveryDto) {
        this.pointOfDeliveryDto = pointOfDeliveryDto;
    }

    /** @return the user account dto */
    public BaseEntityDto getUserAccountDto() {
        return userAccountDto;
    }

    /** @param userAccountDto the user account dto */
    public void setUserAccountDto(BaseEntityDto userAccountDto) {
        this.userAccountDto = userAccountDto;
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

    /** @return the custom fields */
    public CustomFieldsDto getCustomFields() {
        return customFields;
    }

    /** @param customFields the custom fields */
    public void setCustomFields(CustomFieldsDto customFields) {
        this.customFields = customFields;
    }
}
