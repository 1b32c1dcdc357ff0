package org.cyberix;

import java.util.Map;

/**
 * Home info carried by an order offer: consents and CAR map.
 */
public class HomeInfoDto {

    /**
     * The consent flags are false until set.
     */
    private boolean consentHourly;

    private boolean consentDaily;

    private boolean consentMonthly;

    private boolean consentMaxpower;

    /**
     * Period code to yearly consumption, in the shape given by OcJobHelper.convertStringToMap;
     * null until set.
     */
    private Map<String, Integer> car;

    /** @return the consent hourly */
    public boolean isConsentHourly() {
        return consentHourly;
    }

    /** @param consentHourly the consent hourly */
    public void setConsentHourly(boolean consentHourly) {
        this.consentHourly = consentHourly;
    }

    /** @return the consent daily */
    public boolean isConsentDaily() {
        return consentDaily;
    }

    /** @param consentDaily the consent daily */
    public void setConsentDaily(boolean consentDaily) {
        this.consentDaily = consentDaily;
    }

    /** @return the consent monthly */
    public boolean isConsentMonthly() {
        return consentMonthly;
    }

    /** @param consentMonthly the consent monthly */
    public void setConsentMonthly(boolean consentMonthly) {
        this.consentMonthly = consentMonthly;
    }

    /** @return the consent maxpower */
    public boolean isConsentMaxpower() {
        return consentMaxpower;
    }

    /** @param consentMaxpower the consent maxpower */
    public void setConsentMaxpower(boolean consentMaxpower) {
        this.consentMaxpower = consentMaxpower;
    }

    /** @return the car */
    public Map<String, Integer> getCar() {
        return car;
    }

    /** @param car the car */
    public void setCar(Map<String, Integer> car) {
        // Stores the given map itself, so later changes by the caller show through.
        this.car = car;
    }
}
