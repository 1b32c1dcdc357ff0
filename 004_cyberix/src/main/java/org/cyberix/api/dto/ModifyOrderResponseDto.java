package org.cyberix.api.dto;

/**
 * Answer of a modify order request: status, message and the order with its first offer.
 */
public class ModifyOrderResponseDto {

    /**
     * status and message are final and set only through the constructor.
     */
    private final ActionStatusEnum status;

    private final String message;

    /**
     * Null until setOrder is called.
     */
    private OrderInfoDto order;

    /**
     * @param status the status
     * @param message the message
     */
    public ModifyOrderResponseDto(ActionStatusEnum status, String message) {
        this.status = status;
        this.message = message;
    }

    /** @return the status */
    public ActionStatusEnum getStatus() {
        return status;
    }

    /** @return the message */
    public String getMessage() {
        return message;
    }

    /** @return the order */
    public OrderInfoDto getOrder() {
        return order;
    }

    /** @param order the order */
    public void setOrder(OrderInfoDto order) {
        this.order = order;
    }

    /**
     * Code and id of the order and of its first offer.
     */
    public static class OrderInfoDto {

        private final String code;

        /**
         * A boxed Long: a null id is accepted, and unboxing it throws NullPointerException.
         */
        private final Long id;

        /**
         * Only one offer fits here, the first; any further offers of the order are not carried. It
         * stays null until setOrderOffer is called.
         */
        private OrderOfferInfoDto orderOffer;

        /**
         * @param code order code
         * @param id order id
         */
        public OrderInfoDto(String code, Long id) {
            this.code = code;
            this.id = id;
        }

        /** @return the order code */
        public String getCode() {
            return code;
        }

        /** @return the order id */
        public Long getId() {
            return id;
        }

        /** @return the first order offer */
        public OrderOfferInfoDto getOrderOffer() {
            return orderOffer;
        }

        /** @param orderOffer the first order offer */
        public void setOrderOffer(OrderOfferInfoDto orderOffer) {
            this.orderOffer = orderOffer;
        }
    }

    /**
     * Code and id of an order offer.
     */
    public static class OrderOfferInfoDto {

        private final String code;

        private final Long id;

        /**
         * @param code offer code
         * @param id offer id
         */
        public OrderOfferInfoDto(String code, Long id) {
            this.code = code;
            this.id = id;
        }

        /** @return the offer code */
        public String getCode() {
            return code;
        }

        /** @return the offer id */
        public Long getId() {
            return id;
        }
    }
}
