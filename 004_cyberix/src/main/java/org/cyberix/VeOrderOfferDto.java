package org.cyberix;

import java.util.Date;

import org.cyberix.api.dto.cpq.order.OrderOfferDto;

/**
 * Order offer line with the energy data: termination, payment day, supplier case number, home info and point of delivery.
 */
public class VeOrderOfferDto extends OrderOfferDto {

    /**
     * terminationDate is a mutable Date stored by reference. terminationReasonCode is a separate
     * field, and nothing ties one to the other.
     */
    private Date terminationDate;

    private String terminationReasonCode;

    /**
     * paymentDay is kept as text and is not parsed or range-checked here.
     */
    private String paymentDay;

    private String caseNumber;

    /**
     * Typed HomeInfoDto, a different class from HomeInfosDto in this package.
     */
    private HomeInfoDto homeInfoDto;

    private PointOfDeliveryDto pointOfDeliveryDto;

    /** @return the termination date */
    public Date getTerminationDate() {
        return terminationDate;
    }

    /** @param terminationDate the termination date */
    public void setTerminationDate(Date terminationDate) {
        this.terminationDate = terminationDate;
    }

    /** @return the termination reason code */
    public String getTerminationReasonCode() {
        return terminationReasonCode;
    }

    /** @param terminationReasonCode the termination reason code */
    public void setTerminationReasonCode(String terminationReasonCode) {
        this.terminationReasonCode = terminationReasonCode;
    }

    /** @return the payment day */
    public String getPaymentDay() {
        return paymentDay;
    }

    /** @param paymentDay the payment day */
    public void setPaymentDay(String paymentDay) {
        this.paymentDay = paymentDay;
    }

    /** @return the case number */
    public String getCaseNumber() {
        return caseNumber;
    }

    /** @param caseNumber the case number */
    public void setCaseNumber(String caseNumber) {
        this.caseNumber = caseNumber;
    }

    /** @return the home info dto */
    public HomeInfoDto getHomeInfoDto() {
        return homeInfoDto;
    }

    /** @param homeInfoDto the home info dto */
    public void setHomeInfoDto(HomeInfoDto homeInfoDto) {
        this.homeInfoDto = homeInfoDto;
    }

    /** @return the point of delivery dto */
    public PointOfDeliveryDto getPointOfDeliveryDto() {
        return pointOfDeliveryDto;
    }

    /** @param pointOfDeliveryDto the point of delivery dto */
    public void setPointOfDeliveryDto(PointOfDeliveryDto pointOfDeliveryDto) {
        this.pointOfDeliveryDto = pointOfDeliveryDto;
    }
}
