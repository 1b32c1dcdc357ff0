package org.cyberix.api;

import com.google.gson.Gson;

import jakarta.ejb.Stateless;
import jakarta.inject.Inject;
import jakarta.persistence.Query;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.cyberix.HomeInfoDto;
import org.cyberix.PointOfDeliveryDto;
import org.cyberix.VeModifyOrderDto;
import org.cyberix.VeOrderOfferDto;
import org.cyberix.admin.exception.BusinessException;
import org.cyberix.admin.exception.ValidationException;
import org.cyberix.api.base.BaseApi;
import org.cyberix.api.cpq.CommercialOrderApi;
import org.cyberix.api.dto.ActionStatusEnum;
import org.cyberix.api.dto.CustomFieldDto;
import org.cyberix.api.dto.CustomFieldValueDto;
import org.cyberix.api.dto.CustomFieldsDto;
import org.cyberix.api.dto.ModifyOrderResponseDto;
import org.cyberix.api.dto.cpq.OrderAttributeDto;
import org.cyberix.api.dto.cpq.OrderProductDto;
import org.cyberix.api.dto.cpq.order.CommercialOrderDto;
import org.cyberix.api.dto.cpq.order.OrderOfferDto;
import org.cyberix.model.DatePeriod;
import org.cyberix.model.PointOfDelivery;
import org.cyberix.model.billing.BillingAccount;
import org.cyberix.model.billing.ServiceInstance;
import org.cyberix.model.billing.Subscription;
import org.cyberix.model.billing.SubscriptionStatusEnum;
import org.cyberix.model.billing.SubscriptionTerminationReason;
import org.cyberix.model.billing.UserAccount;
import org.cyberix.model.catalog.OfferTemplate;
import org.cyberix.model.cpq.Attribute;
import org.cyberix.model.cpq.Product;
import org.cyberix.model.cpq.ProductVersion;
import org.cyberix.model.cpq.commercial.CommercialOrder;
import org.cyberix.model.cpq.commercial.OfferLineTypeEnum;
import org.cyberix.model.cpq.commercial.OrderAttribute;
import org.cyberix.model.cpq.commercial.OrderOffer;
import org.cyberix.model.cpq.commercial.OrderProduct;
import org.cyberix.model.cpq.commercial.ProductActionTypeEnum;
import org.cyberix.model.crm.CustomFieldTemplate;
import org.cyberix.service.billing.impl.BillingAccountService;
import org.cyberix.service.billing.impl.ServiceInstanceService;
import org.cyberix.service.billing.impl.SubscriptionService;
import org.cyberix.service.billing.impl.UserAccountService;
import org.cyberix.service.catalog.impl.OfferTemplateService;
import org.cyberix.service.catalog.impl.ProductTemplateService;
import org.cyberix.service.cpq.AttributeService;
import org.cyberix.service.cpq.OfferComponentService;
import org.cyberix.service.cpq.ProductService;
import org.cyberix.service.cpq.ProductVersionService;
import org.cyberix.service.cpq.order.CommercialOrderService;
import org.cyberix.service.cpq.order.OrderAttributeService;
import org.cyberix.service.cpq.order.OrderOfferService;
import org.cyberix.service.cpq.order.OrderProductService;
import org.cyberix.service.cpq.order.OrderTypeService;
import org.cyberix.service.crm.impl.CustomFieldTemplateService;
import org.cyberix.service.script.ScriptInstanceService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stateless service that creates or updates a commercial order from a modify request. It validates
 * subscriptions and products, and it writes POD, HomeInfo, billing-account and MACO data along the
 * way.
 */
@Stateless
public class ModifySubscriptionApi extends BaseApi {
	
	private static final Logger log = LoggerFactory.getLogger(ModifySubscriptionApi.class);

	@Inject
	AttributeService attributeService;
	@Inject
	CustomFieldTemplateService customFieldTemplateService;
	@Inject
	OfferTemplateService offerTemplateService;
	@Inject
	OrderAttributeService orderAttributeService;
	@Inject
	OrderOfferService orderOfferService;
	@Inject
	OrderProductService orderProductService;
	@Inject
	OrderTypeService orderTypeService;
	@Inject
	ProductTemplateService productTemplateService;
	@Inject
	ProductVersionService productVersionService;
	@Inject
	ServiceInstanceService serviceInstanceService;
	@Inject
	private SubscriptionService subscriptionService;
	@Inject
	private ProductService productService;
	@Inject
	private OfferComponentService offerComponentService;
	@Inject
	private UserAccountService userAccountService;
	@Inject
	private BillingAccountService billingAccountService;
	@Inject
	private CommercialOrderService commercialOrderService;
	@Inject
	private CommercialOrderApi commercialOrderApi;
	@Inject
	private ScriptInstanceService scriptInstanceService;

	/**
	 * Modifie un bon de commande en fonction des informations fournies.
	 * <p>
	 * @param veModifyOrderDto DTO contenant les informations de modification du
	 *                         bon de commande.
	 * @return ModifyOrderResponseDto Réponse contenant le statut et les données du
	 *         bon de commande modifié.
	 */
	public ModifyOrderResponseDto modifyOrder(VeModifyOrderDto veModifyOrderDto) {
	    CommercialOrder commercialOrder = null;
	    try {
	        // Vérifie le format des paramètres
	        checkParametersFormat(veModifyOrderDto);
	        
	        // Récupère les comptes utilisateur et de facturation
	        UserAccount userAccount = getUserAccount(veModifyOrderDto.getUserAccountCode());
	        BillingAccount billingAccount = getBillingAccount(veModifyOrderDto.getBillingAccountCode());
	        
	     // Special case: If terminating a DRAFT subscription, just cancel it (no commercial order needed)
	        if (veModifyOrderDto.getCommercialOrderCode() == null || veModifyOrderDto.getCommercialOrderCode().isBlank()) {
	            List<VeOrderOfferDto> orderOfferDtos = veModifyOrderDto.getVeOrderOfferDtoList();
	            
	            for (VeOrderOfferDto orderOfferDto : orderOfferDtos) {
	                String subscriptionCode = orderOfferDto.getSubscriptionCode();
	                
	                if (!StringUtils.isBlank(subscriptionCode) && 
	                    orderOfferDto.getOrderLineType() == OfferLineTypeEnum.TERMINATE) {
	                    
	                    Subscription subscription = subscriptionService.findByCode(subscriptionCode);
	                    
	                    // A CREATED subscription has no commercial order created for it. It is
	                    // cancelled directly with today's date as its termination date.
	                    if (subscription != null && subscription.getStatus() == SubscriptionStatusEnum.CREATED) {
	                        // DRAFT subscription - cancel instead of terminate
	                        log.info("Cancelling DRAFT subscription: {}", subscriptionCode);
	                        subscription.setStatus(SubscriptionStatusEnum.CANCELED);
	                        subscription.setTerminationDate(new Date());
	                        subscriptionService.update(subscription);
	                        
	                        // Return success immediately without creating order
	                        return new ModifyOrderResponseDto(ActionStatusEnum.SUCCESS,"Subscription cancelled");
	                    }
	                }
	                
	                // If not DRAFT, continue with normal flow below
	                isSubscriptionModifiable(orderOfferDto);
	            }
	        }
	        
	        // Vérifie si un commercial order est fourni
	        if (veModifyOrderDto.getCommercialOrderCode() != null && 
	            !veModifyOrderDto.getCommercialOrderCode().isBlank()) {
	            var existingCommercialOrder = commercialOrderService
	                .findByCode(veModifyOrderDto.getCommercialOrderCode());
	            // An existing order can be modified only in DRAFT or FINALIZED status. VALIDATED
	            // gets its own message, and any other status is rejected.
	            if (existingCommercialOrder == null) {
	                throw new ValidationException("No commercial order with code : " + 
	                    veModifyOrderDto.getCommercialOrderCode());
	            } else if ("VALIDATED".equalsIgnoreCase(existingCommercialOrder.getStatus())) {
	                throw new ValidationException("Commercial order with code : " + 
	                    veModifyOrderDto.getCommercialOrderCode() + " is already validated");
	            } else if (!"DRAFT".equalsIgnoreCase(existingCommercialOrder.getStatus()) && 
	                    !"FINALIZED".equalsIgnoreCase(existingCommercialOrder.getStatus())) {
	                throw new ValidationException("Commercial order with code : " + 
	                    veModifyOrderDto.getCommercialOrderCode() + " has invalid status for modification: " + 
	                    existingCommercialOrder.getStatus());
	            } else {
	                commercialOrder = existingCommercialOrder;
	                updateExistingCommercialOrder(veModifyOrderDto, commercialOrder, userAccount, billingAccount);
	            }
	        } else {
	            // Création d'un nouveau bon de commande
	            CommercialOrderDto commercialOrderDto = new CommercialOrderDto();
	            commercialOrder = createCommercialOrder(veModifyOrderDto, commercialOrderDto, userAccount, billingAccount);
	            
	            // Check if order requires GRD or Enedis return
	            if (isGrdOrEnedisReturnExpected(veModifyOrderDto)) {
	                // Determine if this is a termination or other operation
	                // Check if first offer is TERMINATE
	                VeOrderOfferDto firstOffer = veModifyOrderDto.getVeOrderOfferDtoList().get(0);
	                // Only the first offer line decides whether this is a termination. Termination
	                // orders leave subscription descriptions untouched.
	                boolean isTerminate = (firstOffer.getOrderLineType() == OfferLineTypeEnum.TERMINATE);
	                
	                // Update subscription description ONLY for non-termination operations
	                if (!isTerminate) {
	                    List<OrderOffer> offers = commercialOrder.getOffers();
	                    for (OrderOffer orderOffer : offers) {
	                        Subscription subscription = orderOffer.getSubscription();
	                        if (subscription != null) {
	                            // This marker text is also written on the order itself in
	                            // createCommercialOrder.
	                            subscription.setDescription("ATTENTE RETOUR FOURNISSEUR");
	                            subscriptionService.update(subscription);
	                        }
	                    }
	                }
	                // For termination: only create/finalize the commercial order
	                
	                log.info("GRD return expected for order {}, isTerminate={}", commercialOrder.getCode(), isTerminate);
	            } else {
	                // Normal flow: validate immediately
	                commercialOrderApi.validateOrder(commercialOrder.getId());
	            }
	            
	        }
	        
	        // When an existing order was updated, no validation is triggered. The response only
	        // reports it.
	        return buildSuccessResponse(commercialOrder);
	        
	    } catch (Exception e) {
	        // Every failure, validation or technical, collapses into a FAIL response carrying only
	        // the exception message. Nothing is rethrown to the caller.
	        return new ModifyOrderResponseDto(ActionStatusEnum.FAIL, e.getMessage());
	    }
	}

	/**
	 * Construit une réponse de succès pour un bon de commande.
	 *
	 * @param commercialOrder Bon de commande créé ou mis à jour.
	 * @return ModifyOrderResponseDto Réponse contenant les données du bon de
	 *         commande.
	 */
	private ModifyOrderResponseDto buildSuccessResponse(CommercialOrder commercialOrder) {
	    ModifyOrderResponseDto response = new ModifyOrderResponseDto(
	        ActionStatusEnum.SUCCESS, 
	        "order lines are treated successfully"
	    );
	    
	    if (commercialOrder != null) {
	        ModifyOrderResponseDto.OrderInfoDto orderInfo = new ModifyOrderResponseDto.OrderInfoDto(
	            commercialOrder.getCode(), 
	            commercialOrder.getId()
	        );
	        
	        // Ajouter les informations des offres de commande
	        List<OrderOffer> offers = commercialOrder.getOffers();
	        // Only the first order offer is reported, which matches the single offer that creation
	        // and update process.
	        if (offers != null && !offers.isEmpty()) {
	            // Prendre la première offre
	            OrderOffer firstOffer = offers.get(0);
	            ModifyOrderResponseDto.OrderOfferInfoDto orderOfferInfo = 
	                new ModifyOrderResponseDto.OrderOfferInfoDto(
	                    firstOffer.getCode(), 
	                    firstOffer.getId()
	                );
	            orderInfo.setOrderOffer(orderOfferInfo);
	        }
	        
	        response.setOrder(orderInfo);
	    }
	    
	    return response;
	}

	/**
	 * Vérifie si un abonnement est modifiable en fonction de son statut.
	 *
	 * @param veOrderOfferDto DTO de l'offre de commande contenant le code de
	 *                        l'abonnement.
	 */
	public void isSubscriptionModifiable(VeOrderOfferDto veOrderOfferDto) {
	    String subscriptionCode = veOrderOfferDto.getSubscriptionCode();
	    if (StringUtils.isBlank(subscriptionCode)) {
	        return;
	    }

	    Subscription subscription = subscriptionService.findByCode(subscriptionCode);
	    if (subscription == null) {
	        throw new ValidationException("The subscription with code " + subscriptionCode + " does not exist.");
	    }

	    // Check if this is a subscription termination
	    OfferLineTypeEnum orderLineType = veOrderOfferDto.getOrderLineType();
	    boolean isTermination = (orderLineType != null && orderLineType == OfferLineTypeEnum.TERMINATE);
	    
	    if (isTermination) {
	        // Special validation for subscription termination
	        validateTotalTerminationRequest(veOrderOfferDto, subscription);
	    } else {
	        // ONLY apply status validation for non-termination operations
	        switch (subscription.getStatus().toString()) {
	            case "RESILIATED":
	                throw new ValidationException("Contract terminated, please submit a subscription request.");
	            case "SUSPENDED":
	                throw new ValidationException("Contract suspended, manual action required.");
	            default:
	                List<OrderProductDto> orderProductDtos = veOrderOfferDto.getOrderProducts();
	                if (orderProductDtos == null) {
	                    throw new ValidationException("The orderProducts field is mandatory.");
	                }
	                checkOrderProducts(orderProductDtos, subscription);
	                break;
	        }
	    }
	}

	/**
	 * Valide une demande de résiliation totale d'un abonnement.
	 * <p>
	 * Cette méthode vérifie le statut de l'abonnement, la présence de la date de
	 * fin souhaitée et du motif de résiliation, et signale une date de fin
	 * antérieure à la date de fin d'engagement.
	 *
	 * @param veOrderOfferDto DTO contenant les informations de la demande de
	 *                        résiliation (date de fin, motif, etc.).
	 * @param subscription    Abonnement concerné par la demande de résiliation.
	 * @throws ValidationException si la demande ne répond pas aux critères métier.
	 */
	private void validateTotalTerminationRequest(VeOrderOfferDto veOrderOfferDto, Subscription subscription) {
	    // 1. Valider le statut de l'abonnement
	    if (subscription.getStatus() == SubscriptionStatusEnum.RESILIATED) {
	        throw new ValidationException("subscription already terminated");
	    }
	    
	    // Only ACTIVE or SUSPENDED subscriptions can be terminated here. A CREATED one is
	    // cancelled earlier in modifyOrder, but only on the path without a commercial order code.
	    if (subscription.getStatus() != SubscriptionStatusEnum.ACTIVE && 
	        subscription.getStatus() != SubscriptionStatusEnum.SUSPENDED) {
	        throw new ValidationException("Subscription status " + subscription.getStatus() + 
	                                    " is not valid for termination");
	    }

	    // 2. Valider la date de fin souhaitée
	    Date terminationDate = veOrderOfferDto.getTerminationDate();
	    if (terminationDate == null) {
	        throw new ValidationException("Termination date is mandatory for subscription termination");
	    }

	    // 3. Valider le motif de résiliation
	    String terminationReasonCode = veOrderOfferDto.getTerminationReasonCode();
	    if (terminationReasonCode == null || terminationReasonCode.trim().isEmpty()) {
	        throw new ValidationException("Termination reason is mandatory for subscription termination");
	    }

	    // Validation de la date de fin par rapport à la date de fin d'engagement (alerte uniquement)
	    Date commitmentEndDate = subscription.getEndAgreementDate();
	    // Terminating before the commitment end date is allowed. It only logs a warning.
	    if (commitmentEndDate != null && terminationDate.before(commitmentEndDate)) {
	        log.warn("ALERT: Termination date {} is before commitment end date {} for subscription {}. Manual action may be required.", 
	                terminationDate, commitmentEndDate, subscription.getCode());
	    }

	    log.info("Total termination validation passed for subscription {}", subscription.getCode());
	}

	/**
	 * Vérifie les produits associés à un abonnement.
	 *
	 * @param orderProductDtos Liste des produits à vérifier.
	 * @param subscription     Abonnement associé.
	 */
	public void checkOrderProducts(List<OrderProductDto> orderProductDtos, Subscription subscription) {
	    OfferTemplate offerTemplate = subscription.getOffer();
	    for (OrderProductDto orderProductDto : orderProductDtos) {
	        String productCode = orderProductDto.getProductCode();
	        Product product = productService.findByCode(productCode);
	        if (product == null) {
	            throw new ValidationException("The product with code " + productCode + " does not exist.");
	        }
	        
	        ProductActionTypeEnum actionType = orderProductDto.getActionType();
	        Integer isMandatory = isMandatory(product, offerTemplate);
	        
	        // Interdire la suspension des produits obligatoires
	        if (actionType != null && "SUSPEND".equalsIgnoreCase(actionType.toString()) && isMandatory.equals(1)) {
	            throw new ValidationException("Cannot cancel a mandatory product " + productCode);
	        }
	        
	        // Validation pour la résiliation partielle d'un produit
	        if (actionType != null && "TERMINATE".equalsIgnoreCase(actionType.toString())) {
	            validatePartialProductTermination(orderProductDto, product, subscription, isMandatory);
	        }
	    }
	}

	/**
	 * Valide une demande de résiliation partielle d'un produit spécifique.
	 * La résiliation d'un produit individuel n'est autorisée que si :
	 * 1. Le produit n'est pas obligatoire
	 * 2. Un motif de résiliation est fourni
	 * 
	 * @param orderProductDto DTO contenant les informations de la demande de résiliation du produit.
	 * @param product         Produit à résilier.
	 * @param subscription    Abonnement associé.
	 * @param isMandatory     Statut obligatoire du produit.
	 * @throws ValidationException si la demande ne répond pas aux critères métier.
	 */
	private void validatePartialProductTermination(OrderProductDto orderProductDto, Product product, 
	                                             Subscription subscription, Integer isMandatory) {
	    String productCode = orderProductDto.getProductCode();
	    
	    log.info("Validating partial termination for product {}", productCode);

	    // 1. Vérifier que le produit n'est pas obligatoire
	    if (isMandatory.equals(1)) {
	        throw new ValidationException("Cannot terminate mandatory product " + productCode + 
	                                    ". Partial termination is only allowed for optional services.");
	    }

	    // 2. Valider le motif de résiliation fourni
	    String terminationReason = orderProductDto.getTerminationReasonCode();
	    if (terminationReason == null || terminationReason.trim().isEmpty()) {
	        throw new ValidationException("Termination reason not provided for product " + productCode);
	    }

	    log.info("Termination reason validated for product {}: {}", productCode, terminationReason);

	    log.info("Partial termination validation passed for product {}", productCode);
	}

	private Integer isMandatory(Product product, OfferTemplate offerTemplate) {
	    // Takes the mandatory flag from the most recent offer component (highest id) that links
	    // this product to the offer. No link at all is a validation error.
	    String query = "select mandatory from cpq_offer_component where product_id = :productID and offer_template_id = :offerTemplateID order by id desc limit 1";
	    @SuppressWarnings("unchecked")
	    List<Object> productsList = offerComponentService.getEntityManager().createNativeQuery(query)
	        .setParameter("offerTemplateID", offerTemplate.getId())
	        .setParameter("productID", product.getId())
	        .getResultList();
	    if (productsList.isEmpty()) {
	        throw new ValidationException("The product with code " + product.getCode() + " is not linked to : " + offerTemplate);
	    }
	    // The native column value is cast straight to Integer. Callers compare it with 1, so any
	    // other value means optional.
	    return (Integer) productsList.get(0);
	}

	private void checkParametersFormat(VeModifyOrderDto veModifyOrderDto){
        checkMandatoryParams(veModifyOrderDto);
        boolean isNull = false;
        if(veModifyOrderDto.getDeliveryDate() == null)
            isNull = true;

        List<VeOrderOfferDto> orderOfferDtos = veModifyOrderDto.getVeOrderOfferDtoList();
        // The scan stops at the first missing date among the global date, each offer date and each
        // product date. Any single null rejects the whole request.
        for(int i = 0; !isNull && i<orderOfferDtos.size(); i++){
            if(orderOfferDtos.get(i).getDeliveryDate() == null){
                isNull = true;
                break;
            }
            List<OrderProductDto> orderProducts = orderOfferDtos.get(i).getOrderProducts();
            if(orderProducts != null){
                for(OrderProductDto orderProductDto : orderProducts ){
                    if(orderProductDto.getDeliveryDate() == null){
                        isNull = true;
                        break;
                    }
                }
            }
        }

        if(isNull)
            throw new ValidationException("Delivery dates shouldn't be null");

    }

    private void checkMandatoryParams(VeModifyOrderDto veModifyOrderDto) {
        String errorReport = "";
        
        if (veModifyOrderDto.getBillingAccountCode() == null || 
            veModifyOrderDto.getBillingAccountCode().isBlank()) {
            errorReport = errorReport.concat("Missed mandatory parameter : billingAccountCode\n");
        }
        
        if (veModifyOrderDto.getSalesPersonName() == null || 
            veModifyOrderDto.getSalesPersonName().isBlank()) {
            errorReport = errorReport.concat("Missed mandatory parameter : salesPersonName \n");
        }
        
        if (veModifyOrderDto.getSellerCode() == null || 
            veModifyOrderDto.getSellerCode().isBlank()) {
            errorReport = errorReport.concat("Missed mandatory parameter : sellerCode \n");
        }
        
        List<VeOrderOfferDto> veOrderOfferDtos = veModifyOrderDto.getVeOrderOfferDtoList();
        // A subscription code is required on every offer line only when a new order will be
        // created. When updating an existing order it may be omitted.
        boolean isSubscriptionMandatory = StringUtils.isBlank(veModifyOrderDto.getCommercialOrderCode());

        for (OrderOfferDto veOrderOfferDto : veOrderOfferDtos) {
            if (isSubscriptionMandatory && StringUtils.isBlank(veOrderOfferDto.getSubscriptionCode())) {
                errorReport = errorReport.concat(
                    "Missed mandatory parameter : subscriptionCode on orderOffer number : " 
                    + (veOrderOfferDtos.indexOf(veOrderOfferDto) + 1) + "\n"
                );
            }
            if (veOrderOfferDto.getOrderLineType() == null) {
                errorReport = errorReport.concat(
                    "Missed mandatory parameter : orderLineType on orderOffer number : " 
                    + (veOrderOfferDtos.indexOf(veOrderOfferDto) + 1) + "\n"
                );
            }
        }
        
        // All missing parameters are gathered into one message, with one per line, before
        // throwing.
        if (!errorReport.isBlank()) {
            throw new ValidationException(errorReport);
        }
    }

    /**
     * Creates a new commercial order based on the provided data.
     * Handles termination date and reason persistence for TotalTermination.
     *
     * @param veModifyOrderDto   DTO containing the modification details
     * @param commercialOrderDto DTO for the commercial order
     * @param userAccount        User account associated with the order
     * @param billingAccount     Billing account associated with the order
     * @return Created commercial order
     * @throws BusinessException if there is an error creating the order
     */
    private CommercialOrder createCommercialOrder(VeModifyOrderDto veModifyOrderDto,
                                                  CommercialOrderDto commercialOrderDto,
                                                  UserAccount userAccount,
                                                  BillingAccount billingAccount) throws BusinessException {
        List<OrderOffer> orderOffers = new ArrayList<>();

        try {
            commercialOrderDto.setOrderDate(new Date());
            commercialOrderDto.setUserAccountCode(userAccount.getCode());
            commercialOrderDto.setBillingAccountCode(billingAccount.getCode());
            // The seller is taken from the user account's billing, customer account and customer
            // chain, not from the request.
            commercialOrderDto.setSellerCode(userAccount.getBillingAccount().getCustomerAccount().getCustomer().getSeller().getCode());
            commercialOrderDto.setSalesPersonName(veModifyOrderDto.getSalesPersonName());

            // Determine order type
            String orderType = null;
            if (veModifyOrderDto.getVeOrderOfferDtoList() != null && !veModifyOrderDto.getVeOrderOfferDtoList().isEmpty()) {
                orderType = veModifyOrderDto.getVeOrderOfferDtoList().get(0).getOrderLineType().name();
            }
            veModifyOrderDto.getVeOrderOfferDtoList().get(0).getOrderLineType().name();
            String orderTypeCode = null;
            // Maps the first line's type to an order type code: CREATE gives "new", AMEND gives
            // "maj", and TERMINATE gives "res". Any other type leaves the order type code null.
            switch (orderType) {
                case "CREATE":
                    orderTypeCode = "new";
                    break;
                case "AMEND":
                    orderTypeCode = "maj";
                    break;
                case "TERMINATE":
                    orderTypeCode = "res";
                    break;
                default:
                    break;
            }
            commercialOrderDto.setOrderTypeCode(orderTypeCode);

            // Set label and custom fields if provided
            try {
                if (veModifyOrderDto.getLabel() != null) {
                    commercialOrderDto.setLabel(veModifyOrderDto.getLabel());
                }
            } catch (Exception e) {
            }
            try {
                if (veModifyOrderDto.getCustomFields() != null) {
                    commercialOrderDto.setCustomFields(veModifyOrderDto.getCustomFields());
                }
            } catch (Exception e) {
            }

            // The API create returns a DTO. The entity is reloaded by id so that offers and status
            // can be attached to it.
            commercialOrderDto = commercialOrderApi.create(commercialOrderDto);
            CommercialOrder commercialOrder = commercialOrderService.findById(commercialOrderDto.getId());

            // Create order offers (similar to updateExistingCommercialOrder logic)
            if (veModifyOrderDto.getVeOrderOfferDtoList() != null && !veModifyOrderDto.getVeOrderOfferDtoList().isEmpty()) {
                // Only process the first offer
                VeOrderOfferDto first = veModifyOrderDto.getVeOrderOfferDtoList().get(0);
                OrderOffer orderOffer = createOrderOffer(first, commercialOrder); // handles persistence
                orderOffers.add(orderOffer);
            }

            // The order is stored as FINALIZED. Whether it is validated next is decided by the
            // caller.
            commercialOrder.setStatus("FINALIZED");
            commercialOrder.setOffers(orderOffers);
            // The order number is set equal to the generated order code.
            commercialOrder.setOrderNumber(commercialOrder.getCode());
            
            // Set description and label if GRD/Enedis return expected
            if (isGrdOrEnedisReturnExpected(veModifyOrderDto)) {
                commercialOrder.setDescription("ATTENTE RETOUR FOURNISSEUR");
                commercialOrder.setLabel("ATTENTE RETOUR FOURNISSEUR");
            }
            commercialOrderService.update(commercialOrder);

            return commercialOrder;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new BusinessException(
                "Error : failed to create commercial order " + e.getMessage() + 
                (e.getCause() != null ? " - Cause " + ExceptionUtils.getStackTrace(e.getCause()) : "")
            );
        }
    }

	/**
	 * Récupère un compte de facturation à partir de son code.
	 *
	 * @param billingAccountCode Code du compte de facturation.
	 * @return BillingAccount Compte de facturation correspondant.
	 * @throws BusinessException Si le compte est introuvable.
	 */
	private BillingAccount getBillingAccount(String billingAccountCode) {
	    // The BusinessException thrown inside is caught and rethrown with the same message.
	    // Callers always see a BusinessException.
	    try {
	        BillingAccount billingAccount = billingAccountService.findByCode(billingAccountCode);
	        if (billingAccount == null) {
	            throw new BusinessException("No billingAccount with code " + billingAccountCode);
	        }
	        return billingAccount;
	    } catch (Exception e) {
	        log.error(e.getMessage(), e);
	        throw new BusinessException(e.getMessage() != null ? e.getMessage() : "Error accessing billingAccount");
	    }
	}

	/**
	 * Récupère un compte utilisateur à partir de son code.
	 *
	 * @param userAccountCode Code du compte utilisateur.
	 * @return UserAccount Compte utilisateur correspondant.
	 * @throws BusinessException Si le compte est introuvable.
	 */
	private UserAccount getUserAccount(String userAccountCode) {
	    try {
	        UserAccount userAccount = userAccountService.findByCode(userAccountCode);
	        if (userAccount == null) {
	            throw new BusinessException("No userAccount with code " + userAccountCode);
	        }
	        return userAccount;
	    } catch (Exception e) {
	        log.error(e.getMessage(), e);
	        throw new BusinessException(e.getMessage() != null ? e.getMessage() : "Error accessing userAccount");
	    }
	}

	/**
	 * Creates a new order offer, handles scheduling, configuration, and termination details.
	 * Ensures termination date and reason are persisted for TotalTermination.
	 *
	 * @param veOrderOfferDto DTO containing the order offer details.
	 * @param commercialOrder   Associated commercial order.
	 * @return Created order offer.
	 */
	private OrderOffer createOrderOffer(VeOrderOfferDto veOrderOfferDto, CommercialOrder commercialOrder) {
	    List<OrderProductDto> orderProductDTOs = veOrderOfferDto.getOrderProducts();
	    
	    try {
	        OrderOffer orderOffer = new OrderOffer();
	        orderOffer.setOrder(commercialOrder);
	        orderOffer.setDeliveryDate(veOrderOfferDto.getDeliveryDate());
	        
	        // Configure offer template if provided
	        if (veOrderOfferDto.getOfferTemplateCode() != null) {
	            OfferTemplate offerTemplate = getOfferTemplate(veOrderOfferDto.getOfferTemplateCode());
	            orderOffer.setOfferTemplate(offerTemplate);
	        }
	        
	        // Configure user account
	        String userAccountCode = veOrderOfferDto.getUserAccountCode() != null 
	            ? veOrderOfferDto.getUserAccountCode() 
	            : commercialOrder.getUserAccount().getCode();
	        UserAccount userAccount = userAccountService.findByCode(userAccountCode);
	        orderOffer.setUserAccount(userAccount);
	        
	        // Handle paymentDay if provided (CREATE scenario)
	        if (veOrderOfferDto.getPaymentDay() != null && !veOrderOfferDto.getPaymentDay().trim().isEmpty()) {
	            BillingAccount billingAccount = userAccount.getBillingAccount();
	            if (billingAccount != null) {
	                // The billing account's payment day is updated before the order offer exists.
	                // A failure here aborts creation of the offer.
	                processPaymentDay(veOrderOfferDto.getPaymentDay(), billingAccount, veOrderOfferDto.getDeliveryDate());
	                billingAccountService.update(billingAccount);
	            } else {
	                log.warn("BillingAccount is null for UserAccount: {}, cannot process paymentDay", userAccountCode);
	            }
	        }
	        
	        // Configure subscription if provided
	        Subscription subscription = null;
	        if (veOrderOfferDto.getSubscriptionCode() != null) {
	            subscription = subscriptionService.findByCode(veOrderOfferDto.getSubscriptionCode());
	            orderOffer.setSubscription(subscription);
	        }
	        
	        // Set order line type
	        OfferLineTypeEnum orderLineType = veOrderOfferDto.getOrderLineType();
	        if (orderLineType != null) {
	            orderOffer.setOrderLineType(orderLineType);
	        } else {
	            // Set default to AMEND for modify operations if not specified
	            orderOffer.setOrderLineType(OfferLineTypeEnum.AMEND);
	        }
	        
	        // Handle total termination specific logic
	        if (orderLineType == OfferLineTypeEnum.TERMINATE) {
	            handleTotalTermination(orderOffer, veOrderOfferDto, subscription);
	        }
	        
	        // Initialize products collection
	        orderOffer.setProducts(new ArrayList<>());
	        
	        // Handle custom fields
	        List<CustomFieldDto> customFieldDtos = Optional.ofNullable(veOrderOfferDto.getCustomFields())
	            .map(CustomFieldsDto::getCustomField)
	            .orElse(Collections.emptyList());
	            
	        for (CustomFieldDto customFieldDto : customFieldDtos) {
	            Object cfValue = fetchCustomFieldValue(customFieldDto.getCode(), customFieldDto);
	            if (cfValue != null) {
	                // Offer custom fields are valid from the delivery date, with priority -1.
	                // Values the template cannot type, or that have no template, are skipped.
	                orderOffer.setCfValue(customFieldDto.getCode(), 
	                    periodFromDeliveryDate(veOrderOfferDto.getDeliveryDate()), -1, cfValue);
	            }
	        }

	        // Save request snapshots from API payload
	        Gson gson = new Gson();
	        if (veOrderOfferDto.getHomeInfoDto() != null) {
	            String homeInfoDto = gson.toJson(veOrderOfferDto.getHomeInfoDto());
	            orderOffer.setCfValue("ve_orderoffer_homeinfo_request", homeInfoDto);
	            
	            // IMPORTANT: Also persist HomeInfo in the database using direct operations
	            persistHomeInfoDirectly(veOrderOfferDto.getHomeInfoDto(), userAccount, veOrderOfferDto.getPointOfDeliveryDto(), false);
	            
	        }
	        if (veOrderOfferDto.getPointOfDeliveryDto() != null) {
	            String podDto = gson.toJson(veOrderOfferDto.getPointOfDeliveryDto());
	            orderOffer.setCfValue("ve_orderoffer_pod_request", podDto);
	            String podCode = veOrderOfferDto.getPointOfDeliveryDto().getPodNumber();
	            if (podCode != null && !podCode.isBlank()) {
	                orderOffer.setCfValue("ve_orderoffer_POD", podCode);
	            }
	            
	         // Update PointOfDelivery in database with new values
	            // SKIP POD update if GRD return is expected (case number present)
	            boolean hasGrdImpact = veOrderOfferDto.getCaseNumber() != null && !veOrderOfferDto.getCaseNumber().isBlank();
	            if (!hasGrdImpact) {
	                updatePointOfDelivery(veOrderOfferDto.getPointOfDeliveryDto());
	            } else {
	                log.info("Skipping POD update due to GRD impact (caseNumber: {}). POD will be updated after GRD return validation.", 
	                        veOrderOfferDto.getCaseNumber());
	            }
	        }
	        if (veOrderOfferDto.getCaseNumber() != null && !veOrderOfferDto.getCaseNumber().isBlank()) {
	            orderOffer.setCfValue("ve_orderoffer_case_number", veOrderOfferDto.getCaseNumber());
	        }
	        
	        // Create the order offer
	        orderOfferService.create(orderOffer);
	        
	        // After creation, find and set MACO ID from PRM
	        findAndSetMacoIdFromPrm(orderOffer);
	        
	        // After creation, update POD MACO payment day if a paymentDay was provided
	        if (veOrderOfferDto.getPaymentDay() != null && !veOrderOfferDto.getPaymentDay().trim().isEmpty()) {
	            updatePodMacoPaymentDay(orderOffer);
	        }

	        // Populate products if available
	        if (orderProductDTOs != null && !orderProductDTOs.isEmpty()) {
	            // Products are created after the offer is persisted because each product
	            // references it.
	            populateOrderProducts(commercialOrder, orderOffer, orderProductDTOs);
	        }
	        
	        return orderOffer;
	    } catch (Exception e) {
	        log.error(e.getMessage(), e);
	        throw new BusinessException("can not create a new orderOffer: " + 
	            (e.getMessage() != null ? e.getMessage() : "Unknown error"));
	    }
	}

	/**
	 * Handles total subscription termination by persisting termination date and reason.
	 *
	 * @param orderOffer      Order offer to update
	 * @param veOrderOfferDto DTO with termination details
	 * @param subscription    Subscription being terminated
	 */
	private void handleTotalTermination(OrderOffer orderOffer, VeOrderOfferDto veOrderOfferDto, Subscription subscription) {
	    log.info("Processing total termination for subscription {}", 
	            subscription != null ? subscription.getCode() : "unknown");
	    
	    // Set termination date
	    Date terminationDate = veOrderOfferDto.getTerminationDate();
	    orderOffer.setTerminationDate(terminationDate);
	    
	    // Set termination reason using SubscriptionTerminationReason entity
	    String terminationReasonCode = veOrderOfferDto.getTerminationReasonCode();
	    if (terminationReasonCode != null && !terminationReasonCode.trim().isEmpty()) {
	        try {
	            // Look up the SubscriptionTerminationReason by code
	            String query = "SELECT str FROM SubscriptionTerminationReason str WHERE str.code = :code";
	            @SuppressWarnings("unchecked")
	            List<SubscriptionTerminationReason> results = 
	                subscriptionService.getEntityManager().createQuery(query)
	                    .setParameter("code", terminationReasonCode)
	                    .getResultList();
	            
	            if (!results.isEmpty()) {
	                SubscriptionTerminationReason terminationReason = results.get(0);
	                orderOffer.setTerminationReason(terminationReason);
	                log.info("Set termination reason '{}' on OrderOffer for subscription {}", 
	                        terminationReasonCode, subscription != null ? subscription.getCode() : "unknown");
	            } else {
	                log.warn("SubscriptionTerminationReason with code '{}' not found", terminationReasonCode);
	            }
	        } catch (Exception e) {
	            log.error("Error setting termination reason: " + e.getMessage(), e);
	        }
	    }
	    
	    // Update PointOfDelivery validity_end_date
	    if (subscription != null && veOrderOfferDto.getPointOfDeliveryDto() != null) {
	        updatePointOfDeliveryValidityEndDate(veOrderOfferDto.getPointOfDeliveryDto(), terminationDate);
	    }

	    log.info("Total termination configuration completed for OrderOffer");
	}

	/**
	 * Updates the PointOfDelivery entity with validity_end_date after subscription termination
	 * @param pointOfDeliveryDto The PointOfDelivery data
	 * @param terminationDate The termination date to set as validity_end_date
	 */
	private void updatePointOfDeliveryValidityEndDate(PointOfDeliveryDto pointOfDeliveryDto, Date terminationDate) {
	    try {
	        if (pointOfDeliveryDto == null || pointOfDeliveryDto.getPodNumber() == null) {
	            log.debug("PointOfDeliveryDto or podNumber is null, skipping validity_end_date update");
	            return;
	        }

	        String podCode = pointOfDeliveryDto.getPodNumber();
	        log.info("Updating PointOfDelivery validity_end_date for POD code: {} with termination date: {}", podCode, terminationDate);

	        // Find existing PointOfDelivery by code
	        String query = "SELECT pod FROM PointOfDelivery pod WHERE pod.code = :podCode ORDER BY pod.validityStartDate DESC";
	        List<PointOfDelivery> results = attributeService.getEntityManager()
	            .createQuery(query, PointOfDelivery.class)
	            .setParameter("podCode", podCode)
	            .getResultList();

	        if (!results.isEmpty()) {
	            PointOfDelivery existingPod = results.get(0);
	            
	            // Update validity_end_date
	            existingPod.setValidityEndDate(terminationDate);
	            
	            // Save the updated entity
	            PointOfDelivery mergedPod = attributeService.getEntityManager().merge(existingPod);
	            
	            log.info("PointOfDelivery validity_end_date updated successfully for POD code: {} (ID: {})", 
	                    podCode, mergedPod.getId());
	        } else {
	            log.warn("PointOfDelivery with code '{}' not found, skipping validity_end_date update", podCode);
	        }

	    } catch (Exception e) {
	        log.error("Error updating PointOfDelivery validity_end_date: " + e.getMessage(), e);
	        // Don't throw exception here - termination processing should continue
	        log.warn("PointOfDelivery validity_end_date update failed but continuing with termination processing");
	    }
	}

	private OfferTemplate getOfferTemplate(String code) {
	    try {
	        return offerTemplateService.findByCode(code);
	    } catch (Exception e) {
	        throw new ValidationException("can not find offer template with code " + code);
	    }
	}
	
	/**
	 * Récupère la valeur d'un champ personnalisé (Custom Field) de l'order offer.
	 * <p>
	 * Cette méthode détermine le type du champ personnalisé défini dans le template (String, Date, Long, etc.)
	 * et extrait dynamiquement la valeur correspondante à partir du DTO fourni.
	 *
	 * @param code Le code unique du champ personnalisé (tel que défini dans {@link CustomFieldTemplate}).
	 * @param customFieldDto L’objet {@link CustomFieldDto} contenant les valeurs envoyées par l’utilisateur
	 *                       (code, label, et différentes représentations du champ).
	 * @return La valeur typée du champ personnalisé ({@link Object}) extraite du DTO : 
	 *         peut être une chaîne, une date, un booléen, un entier, une liste ou une map.
	 *         Retourne {@code null} si le champ n’est pas défini ou si le type est indéterminable.
	 */
	private Object fetchCustomFieldValue(String code, CustomFieldDto customFieldDto) {
	    
		CustomFieldTemplate customFieldTemplate = customFieldTemplateService
	        .findByCodeAndAppliesTo(code, "OrderOffer");
		
	    Object output = null;
	    if (customFieldTemplate != null) {
	        // Template types not listed here give null, so the caller skips that custom field.
	        switch (customFieldTemplate.getFieldType()) {
	            case DATE:
	                output = customFieldDto.getDateValue();
	                break;
	            case STRING:
	                output = customFieldDto.getStringValue();
	                break;
	            case BOOLEAN:
	                output = customFieldDto.getBooleanValue();
	                break;
	            case DOUBLE:
	                output = customFieldDto.getDoubleValue();
	                break;
	            case MULTI_VALUE:
	                Map<String, CustomFieldValueDto> cfMapValue = customFieldDto.getMapValue();
	                Map<String,Object> multiValueOutput = new HashMap<>();
	                for (String key : cfMapValue.keySet()) {
	                    multiValueOutput.put(key, cfMapValue.get(key).getValue());
	                }
	                // MULTI_VALUE returns a plain map of the raw entry values.
	                return multiValueOutput;
	            case LIST:
	                output = customFieldDto.getListValue();
	                break;
	            case LONG:
	                output = customFieldDto.getLongValue();
	                break;
	            default:break;
	        }
	    }
	    return output;
	}

	public DatePeriod periodFromDeliveryDate(Date deliveryDate) {
	    DatePeriod period = new DatePeriod();
	    period.setFrom(deliveryDate);
	    return period;
	}

	private void populateOrderProducts(CommercialOrder commercialOrder, OrderOffer orderOffer,
	                                  List<OrderProductDto> orderProductDTOs) {
	    try {
	        Subscription subscription = orderOffer.getSubscription();
	        List<OrderProduct> orderOfferProducts = new ArrayList<>();
	        
	        for (OrderProductDto orderProductDTO : orderProductDTOs) {
	            OrderProduct orderProduct = new OrderProduct();
	            List<OrderAttributeDto> orderAttributeDtos = orderProductDTO.getOrderAttributes();
	            
	            orderProduct.setOrder(commercialOrder);
	            orderProduct.setQuantity(orderProductDTO.getQuantity());
	            orderProduct.setDeliveryDate(orderProductDTO.getDeliveryDate());
	            orderProduct.setTerminationDate(orderProductDTO.getTerminationDate());
	            orderProduct.setProductActionType(orderProductDTO.getActionType());
	            
	            String code = orderProductDTO.getProductCode();
	            // Chooses the version row that sorts first by current_version descending. The id
	            // is narrowed to int.
	            int versionID = getCurrentVersion(getProductTemplateByCode(code));
	            ProductVersion version = productVersionService.findById((long) versionID);
	            
	            orderProduct.setProductVersion(version);
	            // The service instance is matched by product code within the offer's subscription.
	            ServiceInstance serviceInstance = serviceInstanceService.
	                findByCodeAndCodeSubscriptionId(orderProductDTO.getProductCode(), subscription);
	            orderProduct.setServiceInstance(serviceInstance);
	            orderProduct.setOrderOffer(orderOffer);
	            
	            orderProductService.create(orderProduct);
	            orderOfferProducts.add(orderProduct);
	            // Attributes are created after the product is persisted because they reference it.
	            populateOrderAttributes(commercialOrder, orderProduct, orderAttributeDtos, orderProductDTO);
	        }
	        
	        orderOffer.setProducts(orderOfferProducts);
	        orderOfferService.update(orderOffer);
	    } catch (Exception e) {
	        log.error(e.getMessage(), e);
	        throw new BusinessException("Can not populate order products: " + 
	            (e.getMessage() != null ? e.getMessage() : "Unknown error"));
	    }
	}

	private Integer getCurrentVersion(Long productTemplateId) {
	    try {
	        String query = "select id from cpq_product_version where product_id = :ProductTemplateId order by current_version desc";
	        List<?> versionIds = productVersionService.getEntityManager().createNativeQuery(query)
	            .setParameter("ProductTemplateId", productTemplateId).getResultList();
	        return ((Number) versionIds.get(0)).intValue();
	    } catch (Exception e) {
	        log.error(e.getMessage(), e);
	        throw new ValidationException(e.getMessage() != null ? e.getMessage() : "Error getting current version");
	    }
	}

	private Long getProductTemplateByCode(String productTemplateCode) {
	    try {
	        String query = "select id from cpq_product where code = :productTemplateCode ";
	        List<?> productIds = productTemplateService.getEntityManager().createNativeQuery(query)
	            .setParameter("productTemplateCode", productTemplateCode)
	            .getResultList();
	        return ((Number) productIds.get(0)).longValue();
	    } catch (Exception e) {
	        log.error(e.getMessage(), e);
	        throw new ValidationException(e.getMessage() != null ? e.getMessage() : "Error getting product template");
	    }
	}

	private void populateOrderAttributes(CommercialOrder commercialOrder, OrderProduct orderProduct,
	                                    List<OrderAttributeDto> orderAttributeDtos) {
	    populateOrderAttributes(commercialOrder, orderProduct, orderAttributeDtos, null);
	}

	private void populateOrderAttributes(CommercialOrder commercialOrder, OrderProduct orderProduct,
	                                    List<OrderAttributeDto> orderAttributeDtos, OrderProductDto orderProductDTO) {
	    
	    List<OrderAttribute> orderProductAttributes = new ArrayList<>();
	    
	    for (OrderAttributeDto orderAttributeDto : orderAttributeDtos) {
	        try {
	            OrderAttribute orderAttribute = new OrderAttribute();
	            orderAttribute.setCommercialOrder(commercialOrder);
	            
	            Attribute attribute = attributeService
	                .findByCode(orderAttributeDto.getOrderAttributeCode());
	            orderAttribute.setAttribute(attribute);
	            
	            orderAttribute.setStringValue(orderAttributeDto.getStringValue());
	            orderAttribute.setDoubleValue(orderAttributeDto.getDoubleValue());
	            orderAttribute.setBooleanValue(orderAttributeDto.getBooleanValue());
	            orderAttribute.setOrderProduct(orderProduct);
	            
	            orderAttributeService.create(orderAttribute);
	            orderProductAttributes.add(orderAttribute);
	        } catch (Exception e) {
	            log.error(e.getMessage(), e);
	            throw new BusinessException(" can not create attribute for element " + 
	                orderAttributeDto.getOrderAttributeCode() + " because " + e.getMessage());
	        }
	    }
	    
	    // Handle termination reason at OrderProduct level (not OrderAttribute level)
	    if (orderProductDTO != null && orderProductDTO.getActionType() != null &&
	        "TERMINATE".equalsIgnoreCase(orderProductDTO.getActionType().toString()) && 
	        orderProductDTO.getTerminationReasonCode() != null && 
	        !orderProductDTO.getTerminationReasonCode().trim().isEmpty()) {
	        
	        try {
	            // Look up the SubscriptionTerminationReason by code
	            String query = "SELECT str FROM SubscriptionTerminationReason str WHERE str.code = :code";
	            @SuppressWarnings("unchecked")
	            List<SubscriptionTerminationReason> results = 
	                attributeService.getEntityManager().createQuery(query)
	                    .setParameter("code", orderProductDTO.getTerminationReasonCode())
	                    .getResultList();
	            
	            if (!results.isEmpty()) {
	                SubscriptionTerminationReason terminationReason = results.get(0);
	                orderProduct.setTerminationReason(terminationReason);
	                log.info("Set termination reason '{}' on OrderProduct for product {}", 
	                        orderProductDTO.getTerminationReasonCode(), 
	                        orderProductDTO.getProductCode());
	            } else {
	                log.warn("SubscriptionTerminationReason with code '{}' not found", 
	                        orderProductDTO.getTerminationReasonCode());
	            }
	        } catch (Exception e) {
	            log.warn("Could not set termination reason: " + e.getMessage());
	        }
	    }
	    
	    // Replaces the product's attribute collection with the ones just created.
	    orderProduct.setOrderAttributes(orderProductAttributes);
	    orderProductService.update(orderProduct);
	}
	
	/**
	 * Checks if the order requires GRD or Enedis return before validation.
	 * Detects:
	 * - an offer line with a case number
	 * - an offer line of type TERMINATE
	 *
	 * @param veModifyOrderDto DTO containing order modification details
	 * @return true if GRD or Enedis return is expected, false otherwise
	 */
	private boolean isGrdOrEnedisReturnExpected(VeModifyOrderDto veModifyOrderDto) {
	    List<VeOrderOfferDto> orderOfferDtos = veModifyOrderDto.getVeOrderOfferDtoList();
	    
	    for (VeOrderOfferDto orderOfferDto : orderOfferDtos) {
	        // Check 1: case number present
	        if (orderOfferDto.getCaseNumber() != null && !orderOfferDto.getCaseNumber().isBlank()) {
	            return true;
	        }
	        
	        // Check 2: TERMINATE line type
	        if (orderOfferDto.getOrderLineType() == OfferLineTypeEnum.TERMINATE) {
	            return true;
	        }
	    }
	    
	    return false;
	}
	
	/**
	 * Checks the GRD return of each order offer by comparing the registered case number
	 * with the POD event case number. Cancels the order when they differ.
	 *
	 * @return true if every order offer has matching case numbers
	 */
	private boolean verifyGRDReturn(CommercialOrder commercialOrder) {
		List<OrderOffer> orderOffers = commercialOrder.getOffers();
		boolean orderToValidate = true;
		for (OrderOffer orderOffer : orderOffers) {
			String registeredCaseNumber = (String) orderOffer.getCfValue("ve_orderoffer_case_number");
			String podEventCaseNumber = (String) orderOffer.getCfValue("ve_orderoffer_podevent_case_number");
			// Missing case numbers leave the order untouched and unvalidated. Only a real mismatch
			// cancels the order.
			if (registeredCaseNumber == null || podEventCaseNumber == null) {
				orderToValidate = false;
				break;
			}
			if (registeredCaseNumber.equals(podEventCaseNumber) == false) {
				commercialOrder.setDescription("Retour GRD KO");
				commercialOrder.setStatus("CANCELED");
				commercialOrderService.update(commercialOrder);
				orderToValidate = false;
				break;
			}
		}
		return orderToValidate;
	}

	/**
	 * Updates an existing commercial order instead of creating a new one.
	 *
	 * @param veModifyOrderDto DTO containing order modification details
	 * @param commercialOrder  Existing commercial order to be updated
	 * @param userAccount      User account associated with the order
	 * @param billingAccount   Billing account associated with the order
	 */
	private void updateExistingCommercialOrder(VeModifyOrderDto veModifyOrderDto, 
	        CommercialOrder commercialOrder, UserAccount userAccount, BillingAccount billingAccount) {
	    try {
	        commercialOrder.setOrderDate(new Date());
	        commercialOrder.setSalesPersonName(veModifyOrderDto.getSalesPersonName());
	        
	        if (veModifyOrderDto.getDeliveryDate() != null) {
	            commercialOrder.setDeliveryDate(veModifyOrderDto.getDeliveryDate());
	        }

	        // Only the first offer line of the request is applied to the existing order.
	        VeOrderOfferDto veOrderOfferDto = veModifyOrderDto.getVeOrderOfferDtoList().get(0);
	        updateFirstOrderOfferOnly(veOrderOfferDto, commercialOrder);

	        commercialOrderService.update(commercialOrder);
	    } catch (Exception e) {
	        log.error("Error updating existing commercial order: " + e.getMessage(), e);
	        throw new BusinessException("Error updating commercial order: " + e.getMessage());
	    }
	}

	/**
	 * Updates only the first order offer and associated products.
	 * If no order offer exists, creates a new one.
	 *
	 * @param veOrderOfferDto DTO containing order offer details
	 * @param commercialOrder     Commercial order to be updated
	 */
	private void updateFirstOrderOfferOnly(VeOrderOfferDto veOrderOfferDto, CommercialOrder commercialOrder) {
	    OrderOffer targetOrderOffer = null;
	    List<OrderOffer> offers = commercialOrder.getOffers();
	    if (offers != null && !offers.isEmpty()) {
	        targetOrderOffer = offers.get(0);
	    }

	    if (targetOrderOffer != null) {
	        updateExistingOrderOffer(targetOrderOffer, veOrderOfferDto);
	    } else {
	        // Create a new order offer from the provided DTO
	        OrderOffer newOrderOffer = createOrderOffer(veOrderOfferDto, commercialOrder);
	        // Ensure the new offer is registered in the order
	        commercialOrder.setOffers(new ArrayList<>());
	        commercialOrder.getOffers().add(newOrderOffer);
	    }
	}

	/**
	 * Updates an existing order offer with new details.
	 *
	 * @param existingOrderOffer Existing order offer to be updated
	 * @param veOrderOfferDto   DTO containing new order offer details
	 */
	private void updateExistingOrderOffer(OrderOffer existingOrderOffer, VeOrderOfferDto veOrderOfferDto) {
	    try {
	        if (veOrderOfferDto.getDeliveryDate() != null) {
	            existingOrderOffer.setDeliveryDate(veOrderOfferDto.getDeliveryDate());
	        }
	        List<CustomFieldDto> customFieldDtos = Optional.ofNullable(veOrderOfferDto.getCustomFields())
	            .map(CustomFieldsDto::getCustomField)
	            .orElse(Collections.emptyList());
	        for (CustomFieldDto customFieldDto : customFieldDtos) {
	            Object cfValue = fetchCustomFieldValue(customFieldDto.getCode(), customFieldDto);
	            if (cfValue != null) {
	            	if("ve_orderoffer_requested_puissance_souscrite".equals(customFieldDto.getCode()) || 
	            		"ve_orderoffer_coefcaY".equals(customFieldDto.getCode()) || 
	            		"ve_orderoffer_prixfixe".equals(customFieldDto.getCode())) {
	            		// Assumes these fields already hold a Map. A different stored type fails
	            		// the cast and aborts the whole offer update through the catch below.
	            		Map<String, Object> existingValues = (Map<String, Object>) existingOrderOffer.getCfValue(customFieldDto.getCode());
	            		if(existingValues == null) existingValues = new HashMap<String, Object>();
	            		// A non-map value for one of these codes is ignored, and the existing map
	            		// is written back unchanged.
	            		if(cfValue instanceof Map) {
	            			existingValues.putAll((Map<String,Object>) cfValue);	
	            		}
            			// For these three map-valued fields the incoming keys are merged into the
            			// stored map: existing keys are kept, and incoming keys overwrite them.
            			// The old value is removed first so the merged map replaces it as a single
            			// value for the delivery-date period.
            			existingOrderOffer.removeCfValue(customFieldDto.getCode());
						existingOrderOffer.setCfValue(customFieldDto.getCode(),
								periodFromDeliveryDate(veOrderOfferDto.getDeliveryDate()), -1, existingValues);
	            	}else {
                        existingOrderOffer.setCfValue(customFieldDto.getCode(), 
                        		periodFromDeliveryDate(veOrderOfferDto.getDeliveryDate()), -1, cfValue);
	            	}
	            
	            }
	        }

	        // Update request snapshots from API payload
	        Gson gson = new Gson();
	        if (veOrderOfferDto.getHomeInfoDto() != null) {
	            String homeInfoDto = gson.toJson(veOrderOfferDto.getHomeInfoDto());
	            existingOrderOffer.setCfValue("ve_orderoffer_homeinfo_request", homeInfoDto);
	            // true means this is an existing order, so both car columns are overwritten.
	            persistHomeInfoDirectly(veOrderOfferDto.getHomeInfoDto(), existingOrderOffer.getUserAccount(), veOrderOfferDto.getPointOfDeliveryDto(), true);
	        }
	        if (veOrderOfferDto.getPointOfDeliveryDto() != null) {
	            String podDto = gson.toJson(veOrderOfferDto.getPointOfDeliveryDto());
	            existingOrderOffer.setCfValue("ve_orderoffer_pod_request", podDto);
	            String podCode = veOrderOfferDto.getPointOfDeliveryDto().getPodNumber();
	           
	            if (podCode != null && !podCode.isBlank()) {
	            	
	                existingOrderOffer.setCfValue("ve_orderoffer_POD", podCode);
	            }
	            
	         // Update PointOfDelivery in database with new values
	            // SKIP POD update if GRD return is expected (case number present)
	            boolean hasGrdImpact = veOrderOfferDto.getCaseNumber() != null && !veOrderOfferDto.getCaseNumber().isBlank();
	            if (!hasGrdImpact) {
	                updatePointOfDelivery(veOrderOfferDto.getPointOfDeliveryDto());
	            } else {
	                log.info("Skipping POD update due to GRD impact (caseNumber: {}). POD will be updated after GRD return validation.", 
	                        veOrderOfferDto.getCaseNumber());
	            }
	        }
	        if (veOrderOfferDto.getCaseNumber() != null) {
	            existingOrderOffer.setCfValue("ve_orderoffer_case_number", veOrderOfferDto.getCaseNumber());
	        }

	        // Handle paymentDay if provided in update scenario
	        if (veOrderOfferDto.getPaymentDay() != null && !veOrderOfferDto.getPaymentDay().trim().isEmpty()) {
	            // The billing account comes from the user account already stored on the offer. A
	            // user account change further below does not apply to this payment day.
	            UserAccount userAccount = existingOrderOffer.getUserAccount();
	            if (userAccount != null) {
	                BillingAccount billingAccount = userAccount.getBillingAccount();
	                if (billingAccount != null) {
	                    processPaymentDay(veOrderOfferDto.getPaymentDay(), billingAccount, veOrderOfferDto.getDeliveryDate());
	                    billingAccountService.update(billingAccount);
	                } else {
	                    log.warn("BillingAccount is null for UserAccount: {}, cannot process paymentDay", userAccount.getCode());
	                }
	            } else {
	                log.warn("UserAccount is null for OrderOffer, cannot process paymentDay");
	            }
	            // After updating, update POD MACO payment day
	            updatePodMacoPaymentDay(existingOrderOffer);
	        }

	        if (veOrderOfferDto.getOfferTemplateCode() != null && 
	            !veOrderOfferDto.getOfferTemplateCode().isBlank()) {
	            existingOrderOffer.setOfferTemplate(getOfferTemplate(veOrderOfferDto.getOfferTemplateCode()));
	        }
	        if (veOrderOfferDto.getUserAccountCode() != null && 
	            !veOrderOfferDto.getUserAccountCode().isBlank()) {
	            UserAccount ua = userAccountService.findByCode(veOrderOfferDto.getUserAccountCode());
	            if (ua != null) {
	                existingOrderOffer.setUserAccount(ua);
	            }
	        }

	        // Products present in the offer are updated in place. Unknown codes become new
	        // products. Products absent from the request are left as they are.
	        updateOrderProducts(existingOrderOffer, veOrderOfferDto.getOrderProducts());
	        orderOfferService.update(existingOrderOffer);
	    } catch (Exception e) {
	        log.error("Error updating existing order offer: " + e.getMessage(), e);
	        throw new BusinessException("Error updating order offer: " + e.getMessage());
	    }
	}

	/**
	 * Updates order products for an existing order offer.
	 * Creates new products if they don't exist.
	 *
	 * @param orderOffer      Order offer to update
	 * @param orderProductDTOs List of order product DTOs
	 */
	private void updateOrderProducts(OrderOffer orderOffer, List<OrderProductDto> orderProductDTOs) {
	    if (orderProductDTOs == null) {
	        return;
	    }
	    try {
	        for (OrderProductDto orderProductDTO : orderProductDTOs) {
	            OrderProduct existingOrderProduct = null;
	            String productCode = orderProductDTO.getProductCode();
	            
	            // Find existing product by code
	            for (OrderProduct orderProduct : orderOffer.getProducts()) {
	                if (orderProduct.getProductVersion() != null && 
	                    orderProduct.getProductVersion().getProduct() != null &&
	                    productCode.equals(orderProduct.getProductVersion().getProduct().getCode())) {
	                    existingOrderProduct = orderProduct;
	                    break;
	                }
	            }
	            
	            if (existingOrderProduct != null) {
	                updateExistingOrderProduct(existingOrderProduct, orderProductDTO);
	            } else {
	                // Create new product if it doesn't exist
	                createNewOrderProduct(orderOffer, orderProductDTO);
	            }
	        }
	    } catch (Exception e) {
	        log.error("Error updating order products: " + e.getMessage(), e);
	        throw new BusinessException("Error updating order products: " + e.getMessage());
	    }
	}

	/**
	 * Updates an existing order product with new details.
	 *
	 * @param existingOrderProduct Existing order product to update
	 * @param orderProductDTO      DTO containing update details
	 */
	private void updateExistingOrderProduct(OrderProduct existingOrderProduct, OrderProductDto orderProductDTO) {
	    if (orderProductDTO.getQuantity() != null) {
	        existingOrderProduct.setQuantity(orderProductDTO.getQuantity());
	    }
	    if (orderProductDTO.getDeliveryDate() != null) {
	        existingOrderProduct.setDeliveryDate(orderProductDTO.getDeliveryDate());
	    }
	    if (orderProductDTO.getTerminationDate() != null) {
	        existingOrderProduct.setTerminationDate(orderProductDTO.getTerminationDate());
	    }
	    if (orderProductDTO.getActionType() != null) {
	        existingOrderProduct.setProductActionType(orderProductDTO.getActionType());
	    }
	    
	    if (orderProductDTO.getOrderAttributes() != null && !orderProductDTO.getOrderAttributes().isEmpty()) {
	        updateOrderAttributes(existingOrderProduct, orderProductDTO.getOrderAttributes());
	    }
	    
	    orderProductService.update(existingOrderProduct);
	}

	/**
	 * Creates a new order product within an existing order offer.
	 *
	 * @param orderOffer            Parent order offer
	 * @param orderProductDTO       DTO with new product details
	 */
	private void createNewOrderProduct(OrderOffer orderOffer, OrderProductDto orderProductDTO) {
	    OrderProduct orderProduct = new OrderProduct();
	    orderProduct.setOrder(orderOffer.getOrder());
	    orderProduct.setOrderOffer(orderOffer);
	    orderProduct.setQuantity(orderProductDTO.getQuantity());
	    orderProduct.setDeliveryDate(orderProductDTO.getDeliveryDate());
	    orderProduct.setTerminationDate(orderProductDTO.getTerminationDate());
	    orderProduct.setProductActionType(orderProductDTO.getActionType());
	    
	    String code = orderProductDTO.getProductCode();
	    int versionID = getCurrentVersion(getProductTemplateByCode(code));
	    ProductVersion version = productVersionService.findById((long) versionID);
	    orderProduct.setProductVersion(version);
	    
	    if (orderOffer.getSubscription() != null) {
	        ServiceInstance serviceInstance = serviceInstanceService
	            .findByCodeAndCodeSubscriptionId(orderProductDTO.getProductCode(), orderOffer.getSubscription());
	        orderProduct.setServiceInstance(serviceInstance);
	    }
	    
	    orderProductService.create(orderProduct);
	    orderOffer.getProducts().add(orderProduct);
	    
	    if (orderProductDTO.getOrderAttributes() != null && !orderProductDTO.getOrderAttributes().isEmpty()) {
	        populateOrderAttributes(orderOffer.getOrder(), orderProduct, orderProductDTO.getOrderAttributes());
	    }
	}
	
	/**
	 * Updates order attributes for an existing order product.
	 * Removes existing attributes and creates new ones with provided values.
	 *
	 * @param orderProduct         Order product to update
	 * @param orderAttributeDtos   List of attribute DTOs
	 */
	private void updateOrderAttributes(OrderProduct orderProduct, 
	        List<OrderAttributeDto> orderAttributeDtos) {
	    // Remove existing attributes
	    for (OrderAttribute existingAttribute : orderProduct.getOrderAttributes()) {
	        // The old attributes are deleted and the collection is emptied before the new ones are
	        // created. This avoids duplicates of the same attribute.
	        orderAttributeService.remove(existingAttribute);
	    }
	    orderProduct.getOrderAttributes().clear();
	    
	    // Add new attributes
	    populateOrderAttributes(orderProduct.getOrder(), orderProduct, orderAttributeDtos);
	}

	/**
	 * Persist HomeInfo directly to database using native SQL.
	 * Only an existing HomeInfo for the POD and user account is updated.
	 */
	private void persistHomeInfoDirectly(HomeInfoDto homeInfoDto, UserAccount userAccount,
			PointOfDeliveryDto pointOfDeliveryDto, boolean updateBothCarFields) {
	    try {
	        if (homeInfoDto == null || pointOfDeliveryDto == null) {
	            log.warn("HomeInfo or PointOfDelivery data is null, skipping persistence");
	            return;
	        }

	        log.info("=== Starting Direct HomeInfo persistence ===");
	        log.info("UserAccount: {} (ID: {})", userAccount.getCode(), userAccount.getId());
	        log.info("POD Number from DTO: {}", pointOfDeliveryDto.getPodNumber());
	        
	        // Find the actual POD ID from the code
	        Long podElectId = findPodIdFromCode(userAccount, pointOfDeliveryDto.getPodNumber());
	        if (podElectId == null) {
	            log.warn("Could not find POD ID for user: {} , POD: {}", userAccount.getCode(), pointOfDeliveryDto.getPodNumber());
	            return;
	        }
	        log.info("Found POD ID: {} for POD code: {}", podElectId, pointOfDeliveryDto.getPodNumber());
	        log.info("HomeInfo search will use: POD ID = {} + UserAccount ID = {}", podElectId, userAccount.getId());

	        // HomeInfo is only updated, never created here. When no row matches both the POD and
	        // the user account, the request's HomeInfo is kept only as the order offer snapshot.
	        if (homeInfoExistsSQL(podElectId, userAccount.getId())) {
	            log.info("Found existing HomeInfo, updating it with SQL");
	            updateHomeInfoSQL(homeInfoDto, userAccount, podElectId, updateBothCarFields);
	            log.info("HomeInfo updated successfully for POD ID: {} and UserAccount ID: {}", podElectId, userAccount.getId());
	        } else {
	            log.info("No existing HomeInfo found");
	            // Don't create new HomeInfo - it should already exist
	        }

	        log.info("=== HomeInfo persistence completed  ===");

	    } catch (Exception e) {
	        log.error("Error persisting HomeInfo directly: " + e.getMessage(), e);
	        throw new BusinessException("HomeInfo persistence failed: " + e.getMessage(), e);
	    }
	}

	/**
	 * Check if HomeInfo exists using direct SQL
	 */
	private boolean homeInfoExistsSQL(Long podElectId, Long userAccountId) {
	    try {
	        // Check both conditions to match the update logic
	        String countSQL = "SELECT COUNT(*) FROM home_info WHERE point_of_delivery_id = :podId AND user_account_id = :userAccountId";
	        Object countResult = attributeService.getEntityManager()
	            .createNativeQuery(countSQL)
	            .setParameter("podId", podElectId)
	            .setParameter("userAccountId", userAccountId)
	            .getSingleResult();

	        Long count = ((Number) countResult).longValue();
	        log.info("Found {} existing HomeInfo records for POD ID: {} and UserAccount ID: {}", count, podElectId, userAccountId);
	        // A query error also returns false, which the caller treats the same as "no row" and
	        // so skips the update.
	        return count > 0;

	    } catch (Exception e) {
	        log.error("Error checking HomeInfo existence: " + e.getMessage(), e);
	        return false;
	    }
	}


	/**
	 * Update HomeInfo using direct SQL
	 */
	private void updateHomeInfoSQL(HomeInfoDto homeInfoDto, UserAccount userAccount, Long podElectId, boolean updateBothCarFields) {
	    try {
	        String updateSQL;
	        
	        // The true branch serves an existing order and writes both car and car_updated. The
	        // false branch serves a new order and only writes car_updated, leaving car as it was.
	        // A null car JSON writes SQL NULL into whichever columns are targeted.
	        if (updateBothCarFields) {
	            // For existing order: update BOTH car and car_updated fields
	            updateSQL = "UPDATE home_info SET consent_hourly_elec = :consentHourly, consent_daily_elec = :consentDaily, consent_monthly_elec = :consentMonthly, consent_maxpower_elec = :consentMaxpower, car = CAST(:car AS jsonb), car_updated = CAST(:car AS jsonb) WHERE point_of_delivery_id = :podId AND user_account_id = :userAccountId";
	        } else {
	            // For new order: update ONLY car_updated field (car remains unchanged)
	            updateSQL = "UPDATE home_info SET consent_hourly_elec = :consentHourly, consent_daily_elec = :consentDaily, consent_monthly_elec = :consentMonthly, consent_maxpower_elec = :consentMaxpower, car_updated = CAST(:car AS jsonb) WHERE point_of_delivery_id = :podId AND user_account_id = :userAccountId";

	        }

	        // Consents are stored as 1 or 0 integers, not booleans.
	        int consentHourly = homeInfoDto.isConsentHourly() ? 1 : 0;
	        int consentDaily = homeInfoDto.isConsentDaily() ? 1 : 0;
	        int consentMonthly = homeInfoDto.isConsentMonthly() ? 1 : 0;
	        int consentMaxpower = homeInfoDto.isConsentMaxpower() ? 1 : 0;

	        String carJson = null;
	        if (homeInfoDto.getCar() != null) {
	            Gson gson = new Gson();
	            carJson = gson.toJson(homeInfoDto.getCar());
	        }

	        int rowsUpdated = attributeService.getEntityManager()
	            .createNativeQuery(updateSQL)
	            .setParameter("consentHourly", consentHourly)
	            .setParameter("consentDaily", consentDaily)
	            .setParameter("consentMonthly", consentMonthly)
	            .setParameter("consentMaxpower", consentMaxpower)
	            .setParameter("car", carJson)
	            .setParameter("podId", podElectId)
	            .setParameter("userAccountId", userAccount.getId())
	            .executeUpdate();

	        log.info("HomeInfo updated with SQL: {} rows updated for POD ID: {} and UserAccount ID: {} (updateBothCarFields={})", 
	                rowsUpdated, podElectId, userAccount.getId(), updateBothCarFields);
	        
	        // Log what was updated
	        if (updateBothCarFields) {
	            log.info("Updated both 'car' and 'car_updated' fields for existing order");
	        } else {
	            log.info("Updated only 'car_updated' field for new order (car field preserved)");
	        }

	    } catch (Exception e) {
	        log.error("Error updating HomeInfo with SQL: " + e.getMessage(), e);
	   	 throw e;
	    }
	}

	/**
	 * Create new HomeInfo using direct SQL
	 */
	private void createNewHomeInfoDirectSQL(HomeInfoDto homeInfoDto, UserAccount userAccount, Long podElectId) {
	    try {
	        // The id is taken from the home_info_seq sequence
	        String insertSQL = "INSERT INTO home_info (id, user_account_id, point_of_delivery_id, code, description, consent_hourly_elec, consent_daily_elec, consent_monthly_elec, consent_maxpower_elec, car, car_updated) VALUES (nextval('home_info_seq'), :userAccountId, :podId, :code, :description, :consentHourly, :consentDaily, :consentMonthly, :consentMaxpower, CAST(:car AS jsonb), CAST(:car AS jsonb))";


	        // Generate a unique code for the HomeInfo
	        String code = userAccount.getCode() + "_POD_" + podElectId;
	        String description = "HomeInfo for " + userAccount.getCode() + " POD " + podElectId;

	        int consentHourly = homeInfoDto.isConsentHourly() ? 1 : 0;
	        int consentDaily = homeInfoDto.isConsentDaily() ? 1 : 0;
	        int consentMonthly = homeInfoDto.isConsentMonthly() ? 1 : 0;
	        int consentMaxpower = homeInfoDto.isConsentMaxpower() ? 1 : 0;

	        String carJson = null;
	        // Only set car if it's provided
	        if (homeInfoDto.getCar() != null) {
	            Gson gson = new Gson();
	            carJson = gson.toJson(homeInfoDto.getCar());
	        }

	        int rowsInserted = attributeService.getEntityManager()
	            .createNativeQuery(insertSQL)
	            .setParameter("userAccountId", userAccount.getId())
	            .setParameter("podId", podElectId)
	            .setParameter("code", code)
	            .setParameter("description", description)
	            .setParameter("consentHourly", consentHourly)
	            .setParameter("consentDaily", consentDaily)
	            .setParameter("consentMonthly", consentMonthly)
	            .setParameter("consentMaxpower", consentMaxpower)
	            .setParameter("car", carJson)
	            .executeUpdate();

	        log.info("HomeInfo created with direct SQL: {} rows inserted, code={}, POD ID={}, UserAccount ID={}",
	                rowsInserted, code, podElectId, userAccount.getId());

	    } catch (Exception e) {
	        log.error("Error creating HomeInfo with direct SQL: " + e.getMessage(), e);
	        throw e;
	    }
	}

	/**
	 * Find the POD ID from a POD code using a JPQL query.
	 * Falls back to a numeric code used directly as the POD ID when home_info records reference it.
	 */
	private Long findPodIdFromCode(UserAccount userAccount, String podCode) {
	    try {
	        log.info("Searching POD ID for code: {}", podCode);

	        // Use a simple JPQL query directly on the entity
	        String query = "SELECT pod.id FROM PointOfDelivery pod WHERE pod.code = :podCode";

	        log.info("Executing query: {} with parameter podCode = '{}'", query, podCode);

	        List<Long> results = attributeService.getEntityManager()
	            .createQuery(query, Long.class)
	            .setParameter("podCode", podCode)
	            .getResultList();

	        log.info("Query returned {} results", results.size());

	        // Codes are not unique here, so the first returned id is used. No ordering is applied
	        // to this query.
	        if (!results.isEmpty()) {
	            Long podId = results.get(0);
	            log.info("Successfully found POD ID: {} for code: {} (user: {})",
	                     podId, podCode, userAccount.getCode());
	            return podId;
	        }

	        log.warn("No POD found with code: '{}' for user: {}", podCode, userAccount.getCode());
	        log.warn("This means either the POD doesn't exist or the podNumber from DTO doesn't match the POD code in database");

	     // Fallback: if podNumber is numeric, try using it as a direct POD ID
	        try {
	            // Fallback for a numeric podNumber: it is accepted as a POD id only if some
	            // home_info row already references that id. Non-numeric codes end with null.
	            Long podIdFromCode = Long.parseLong(podCode);
	            log.info("Attempting to use podNumber '{}' directly as POD ID: {}", podCode, podIdFromCode);
	            
	            // Verify that this POD ID exists by checking if it has HomeInfo
	            String verifyQuery = "SELECT COUNT(*) FROM home_info WHERE point_of_delivery_id = :podId";
	            Object countResult = attributeService.getEntityManager()
	                .createNativeQuery(verifyQuery)
	                .setParameter("podId", podIdFromCode)
	                .getSingleResult();
	            
	            Long count = ((Number) countResult).longValue();
	            log.info("Found {} existing home_info records with POD ID: {}", count, podIdFromCode);
	            
	            if (count > 0) {
	                log.info("Using POD ID {} as fallback (found in home_info table)", podIdFromCode);
	                return podIdFromCode;
	            } else {
	                log.warn("No home_info records found with POD ID: {}", podIdFromCode);
	                return null;
	            }
	        } catch (NumberFormatException ex) {
	            log.warn("podCode '{}' is not a valid number for direct ID lookup", podCode);
	        }

	        return null;

	    } catch (Exception e) {
	        log.error("Error executing POD search query for code '{}': {}", podCode, e.getMessage(), e);
	        return null;
	    }
	}

	/**
	 * Updates the PointOfDelivery entity with new values
	 * @param pointOfDeliveryDto The PointOfDelivery data
	 */
	private void updatePointOfDelivery(PointOfDeliveryDto pointOfDeliveryDto) {
	    try {
	        if (pointOfDeliveryDto == null || pointOfDeliveryDto.getPodNumber() == null) {
	            log.debug("PointOfDeliveryDto or podNumber is null, skipping POD update");
	            return;
	        }

	        String podCode = pointOfDeliveryDto.getPodNumber();
	        log.info("=== Starting PointOfDelivery update for POD code: {} ===", podCode);

	        // Find existing PointOfDelivery by code
	        PointOfDelivery existingPod = null;
	        try {
	            // Use getResultList() to avoid exception when no results found
	            // Order by validityStartDate DESC to get the most recent one if multiple exist
	            String query = "SELECT pod FROM PointOfDelivery pod WHERE pod.code = :podCode ORDER BY pod.validityStartDate DESC";
	            List<PointOfDelivery> results = attributeService.getEntityManager()
	                .createQuery(query, PointOfDelivery.class)
	                .setParameter("podCode", podCode)
	                .getResultList();
	            
	            if (!results.isEmpty()) {
	                existingPod = results.get(0); // Take the first result (most recent if multiple)
	            }
	        } catch (Exception e) {
	            log.warn("PointOfDelivery with code '{}' not found: {}", podCode, e.getMessage());
	            return; // Exit if POD not found for code
	        }
	        
	        if (existingPod == null) {
	            log.warn("PointOfDelivery with code '{}' not found, skipping update", podCode);
	            return;
	        }

	        log.info("Found existing PointOfDelivery with ID: {} for code: {}", existingPod.getId(), podCode);

	        // Track if any changes were made
	        boolean hasChanges = false;

	        // Update address fields
	        if (isValueChanged(pointOfDeliveryDto.getAddressStreetNum(), existingPod.getAddressStreetNum())) {
	            existingPod.setAddressStreetNum(pointOfDeliveryDto.getAddressStreetNum());
	            hasChanges = true;
	            log.info("Updated addressStreetNum: '{}' -> '{}'", existingPod.getAddressStreetNum(), pointOfDeliveryDto.getAddressStreetNum());
	        }

	        if (isValueChanged(pointOfDeliveryDto.getAddressStreet(), existingPod.getAddressStreet())) {
	            existingPod.setAddressStreet(pointOfDeliveryDto.getAddressStreet());
	            hasChanges = true;
	            log.info("Updated addressStreet: '{}' -> '{}'", existingPod.getAddressStreet(), pointOfDeliveryDto.getAddressStreet());
	        }

	        if (isValueChanged(pointOfDeliveryDto.getAddressStaircase(), existingPod.getAddressStaircase())) {
	            existingPod.setAddressStaircase(pointOfDeliveryDto.getAddressStaircase());
	            hasChanges = true;
	            log.info("Updated addressStaircase: '{}' -> '{}'", existingPod.getAddressStaircase(), pointOfDeliveryDto.getAddressStaircase());
	        }

	        if (isValueChanged(pointOfDeliveryDto.getAddressFloor(), existingPod.getAddressFloor())) {
	            existingPod.setAddressFloor(pointOfDeliveryDto.getAddressFloor());
	            hasChanges = true;
	            log.info("Updated addressFloor: '{}' -> '{}'", existingPod.getAddressFloor(), pointOfDeliveryDto.getAddressFloor());
	        }

	        if (isValueChanged(pointOfDeliveryDto.getLocality(), existingPod.getLocality())) {
	            existingPod.setLocality(pointOfDeliveryDto.getLocality());
	            hasChanges = true;
	            log.info("Updated locality: '{}' -> '{}'", existingPod.getLocality(), pointOfDeliveryDto.getLocality());
	        }

	        if (isValueChanged(pointOfDeliveryDto.getZipCode(), existingPod.getZipCode())) {
	            existingPod.setZipCode(pointOfDeliveryDto.getZipCode());
	            hasChanges = true;
	            log.info("Updated zipCode: '{}' -> '{}'", existingPod.getZipCode(), pointOfDeliveryDto.getZipCode());
	        }

	        if (isValueChanged(pointOfDeliveryDto.getCity(), existingPod.getCity())) {
	            existingPod.setCity(pointOfDeliveryDto.getCity());
	            hasChanges = true;
	            log.info("Updated city: '{}' -> '{}'", existingPod.getCity(), pointOfDeliveryDto.getCity());
	        }

	        if (isValueChanged(pointOfDeliveryDto.getCountry(), existingPod.getCountry())) {
	            existingPod.setCountry(pointOfDeliveryDto.getCountry());
	            hasChanges = true;
	            log.info("Updated country: '{}' -> '{}'", existingPod.getCountry(), pointOfDeliveryDto.getCountry());
	        }

	        // Update basic fields
	        if (isValueChanged(pointOfDeliveryDto.getNumeroDepanage(), existingPod.getEmergencyNumber())) {
	            existingPod.setEmergencyNumber(pointOfDeliveryDto.getNumeroDepanage());
	            hasChanges = true;
	            log.info("Updated emergencyNumber: '{}' -> '{}'", existingPod.getEmergencyNumber(), pointOfDeliveryDto.getNumeroDepanage());
	        }

	        // The counter, breaker and connection-power values are primitives, so a negative
	        // number is the only way the DTO can mean "not supplied". Zero is treated as a real
	        // value and is written.
	        if (pointOfDeliveryDto.getLectureCompt() >= 0 && !Long.valueOf(pointOfDeliveryDto.getLectureCompt()).equals(existingPod.getMeterReading())) {
	            existingPod.setMeterReading(pointOfDeliveryDto.getLectureCompt());
	            hasChanges = true;
	            log.info("Updated meterReading: {} -> {}", existingPod.getMeterReading(), pointOfDeliveryDto.getLectureCompt());
	        }

	        if (pointOfDeliveryDto.getIntensiteDisjoncteur() >= 0 && !Long.valueOf(pointOfDeliveryDto.getIntensiteDisjoncteur()).equals(existingPod.getCircuitBreakerCurrent())) {
	            existingPod.setCircuitBreakerCurrent(pointOfDeliveryDto.getIntensiteDisjoncteur());
	            hasChanges = true;
	            log.info("Updated circuitBreakerCurrent: {} -> {}", existingPod.getCircuitBreakerCurrent(), pointOfDeliveryDto.getIntensiteDisjoncteur());
	        }

	        if (pointOfDeliveryDto.getPuissRaccord() >= 0 && !Long.valueOf(pointOfDeliveryDto.getPuissRaccord()).equals(existingPod.getConnectPower())) {
	            existingPod.setConnectPower(pointOfDeliveryDto.getPuissRaccord());
	            hasChanges = true;
	            log.info("Updated connectPower: {} -> {}", existingPod.getConnectPower(), pointOfDeliveryDto.getPuissRaccord());
	        }

	        if (isValueChanged(pointOfDeliveryDto.getCalibreDisjoncteur(), existingPod.getCircuitBreakerCaliber())) {
	            existingPod.setCircuitBreakerCaliber(pointOfDeliveryDto.getCalibreDisjoncteur());
	            hasChanges = true;
	            log.info("Updated circuitBreakerCaliber: '{}' -> '{}'", existingPod.getCircuitBreakerCaliber(), pointOfDeliveryDto.getCalibreDisjoncteur());
	        }

	        if (isValueChanged(pointOfDeliveryDto.getPeriodiciteReleve(), existingPod.getStatementPeriodicity())) {
	            existingPod.setStatementPeriodicity(pointOfDeliveryDto.getPeriodiciteReleve());
	            hasChanges = true;
	            log.info("Updated statementPeriodicity: '{}' -> '{}'", existingPod.getStatementPeriodicity(), pointOfDeliveryDto.getPeriodiciteReleve());
	        }

	        if (isValueChanged(pointOfDeliveryDto.getResidenceClient(), existingPod.getResidenceClient())) {
	            existingPod.setResidenceClient(pointOfDeliveryDto.getResidenceClient());
	            hasChanges = true;
	            log.info("Updated residenceClient: '{}' -> '{}'", existingPod.getResidenceClient(), pointOfDeliveryDto.getResidenceClient());
	        }

	        if (isValueChanged(pointOfDeliveryDto.getDomaineTension(), existingPod.getVoltageDomain())) {
	            existingPod.setVoltageDomain(pointOfDeliveryDto.getDomaineTension());
	            hasChanges = true;
	            log.info("Updated voltageDomain: '{}' -> '{}'", existingPod.getVoltageDomain(), pointOfDeliveryDto.getDomaineTension());
	        }

	        if (isValueChanged(pointOfDeliveryDto.getTensionLivraison(), existingPod.getDeliveryVoltage())) {
	            existingPod.setDeliveryVoltage(pointOfDeliveryDto.getTensionLivraison());
	            hasChanges = true;
	            log.info("Updated deliveryVoltage: '{}' -> '{}'", existingPod.getDeliveryVoltage(), pointOfDeliveryDto.getTensionLivraison());
	        }

	        if (isValueChanged(pointOfDeliveryDto.getTypeHebergement(), existingPod.getAccommodationType())) {
	            existingPod.setAccommodationType(pointOfDeliveryDto.getTypeHebergement());
	            hasChanges = true;
	            log.info("Updated accommodationType: '{}' -> '{}'", existingPod.getAccommodationType(), pointOfDeliveryDto.getTypeHebergement());
	        }

	        // Unlike the other fields, this boolean has no "not supplied" state. Every call
	        // therefore overwrites fixedBollard with the DTO value, false included.
	        if (existingPod.isFixedBollard() != pointOfDeliveryDto.getBorneFixe()) {
	            existingPod.setFixedBollard(pointOfDeliveryDto.getBorneFixe());
	            hasChanges = true;
	            log.info("Updated fixedBollard: {} -> {}", existingPod.isFixedBollard(), pointOfDeliveryDto.getBorneFixe());
	        }

	        // Update POD Custom Fields - Use same entity to avoid Hibernate session issues
	        boolean customFieldsChanged = false;
	        try {
	            // Update POD custom fields with the same entity to avoid Hibernate session conflicts
	            customFieldsChanged = updatePodCustomFieldsWithSameEntity(existingPod, pointOfDeliveryDto);
	            
	        } catch (Exception e) {
	            log.error("Error updating POD custom fields for POD ID {}: {}", existingPod.getId(), e.getMessage(), e);
	            // Don't throw exception - custom fields update failure shouldn't fail the entire DTO update
	        }

	        // If custom fields changed but no basic fields changed, we still need to save
	        if (customFieldsChanged && !hasChanges) {
	            // Force an update of the audit info to ensure the entity is saved
	            existingPod.updateAudit(currentUser);
	            log.info("Custom fields changed - updated audit info to ensure persistence");
	        }
	        
	        // Save the updated entity
	        PointOfDelivery mergedPod = attributeService.getEntityManager().merge(existingPod);
	        log.info("PointOfDelivery updated successfully for POD code: {} (ID: {})", podCode, mergedPod.getId());
	        
	        // Verify that the custom field was saved
	        String savedValue = (String) mergedPod.getCfValue("ve_pod_puiss_souscrite");
	        log.info("VERIFICATION: ve_pod_puiss_souscrite value after save: '{}'", savedValue);

	        log.info("=== PointOfDelivery update completed for POD code: {} ===", podCode);

	    } catch (Exception e) {
	        log.error("Error updating PointOfDelivery: " + e.getMessage(), e);
	        // Don't throw exception here - order processing should continue
	        log.warn("PointOfDelivery update failed but continuing with order processing");
	    }
	}

	/**
	 * Updates POD custom fields using the same PointOfDelivery entity to avoid Hibernate session conflicts
	 * @param existingPod The existing PointOfDelivery entity
	 * @param pointOfDeliveryDto The PointOfDeliveryDto with new custom field values
	 * @return true if any custom fields were changed
	 */
	private boolean updatePodCustomFieldsWithSameEntity(PointOfDelivery existingPod, PointOfDeliveryDto pointOfDeliveryDto) {
	    try {
	        log.info("=== Starting POD custom fields update for POD ID: {} ===", existingPod.getId());

	        boolean hasChanges = false;

	        // Update ve_pod_cal_four (Supplier Calendar)
	        if (updatePodCustomFieldSimple(existingPod, "ve_pod_cal_four", pointOfDeliveryDto.getCalendrierFournisseur())) {
	            hasChanges = true;
	        }

	        // Update ve_pod_cat_client (Customer Category)
	        if (updatePodCustomFieldSimple(existingPod, "ve_pod_cat_client", pointOfDeliveryDto.getCategorieClient())) {
	            hasChanges = true;
	        }

	        // Update ve_pod_code_insee (INSEE Code)
	        if (updatePodCustomFieldSimple(existingPod, "ve_pod_code_insee", pointOfDeliveryDto.getCodeInsee())) {
	            hasChanges = true;
	        }

	        // Update ve_pod_serial_num (Meter Serial Number)
	        if (updatePodCustomFieldSimple(existingPod, "ve_pod_serial_num", pointOfDeliveryDto.getMatriculeCompteur())) {
	            hasChanges = true;
	        }

	        // Update ve_pod_type_compteur (Meter Type)
	        if (updatePodCustomFieldSimple(existingPod, "ve_pod_type_compteur", pointOfDeliveryDto.getTypeCompteur())) {
	            hasChanges = true;
	        }

	        // Update ve_pod_elec_ppt_compt (Meter PPT)
	        if (updatePodCustomFieldSimple(existingPod, "ve_pod_elec_ppt_compt", pointOfDeliveryDto.getPptCompteur())) {
	            hasChanges = true;
	        }

	        // Update ve_pod_elec_tele_oper (TeleOperability) - convert boolean to string
	        String teleoperValue = String.valueOf(pointOfDeliveryDto.isTeleOperabilite());
	        if (updatePodCustomFieldSimple(existingPod, "ve_pod_elec_tele_oper", teleoperValue)) {
	            hasChanges = true;
	        }

	        // Update ve_pod_puiss_souscrite (Subscribed Power)
	        if (updatePodCustomFieldSimple(existingPod, "ve_pod_puiss_souscrite", pointOfDeliveryDto.getPuissanceSouscrite())) {
	            hasChanges = true;
	        }

	        // Update ve_pod_auto_conso_collec (Auto Consumption Collective)
	        if (updatePodCustomFieldSimple(existingPod, "ve_pod_auto_conso_collec", pointOfDeliveryDto.getAutoConsoCollectif())) {
	            hasChanges = true;
	        }

	        // Update ve_pod_elec_sensible_prm (Sensitive PRM)
	        if (updatePodCustomFieldSimple(existingPod, "ve_pod_elec_sensible_prm", pointOfDeliveryDto.getSensiblePrm())) {
	            hasChanges = true;
	        }

	        // Update ve_pod_elec_niv_ouvert_compt (Meter Opening Level)
	        if (updatePodCustomFieldSimple(existingPod, "ve_pod_elec_niv_ouvert_compt", pointOfDeliveryDto.getNiveauOuvertureCompteur())) {
	            hasChanges = true;
	        }

	        // Update ve_pod_elec_plage_heures_creuses (Off-Peak Hours Range)
	        if (updatePodCustomFieldSimple(existingPod, "ve_pod_elec_plage_heures_creuses", pointOfDeliveryDto.getPlageHeuresCreuses())) {
	            hasChanges = true;
	        }

	        // Since we're working with the same entity, no need to merge here
	        // The entity will be saved when the main DTO update is merged
	        if (hasChanges) {
	            log.info("=== After setCfValue operations ===");
	            log.info("POD custom field ve_pod_code_insee current value: '{}'", existingPod.getCfValue("ve_pod_code_insee"));
	            log.info("POD custom field ve_pod_puiss_souscrite current value: '{}'", existingPod.getCfValue("ve_pod_puiss_souscrite"));
	            log.info("POD custom fields will be saved with basic fields for POD ID: {}", existingPod.getId());
	            
	        } else {
	            log.info("No custom field changes detected for POD ID: {}", existingPod.getId());
	        }

	        log.info("=== POD custom fields update completed for POD ID: {} ===", existingPod.getId());
	        return hasChanges;

	    } catch (Exception e) {
	        log.error("Error updating POD custom fields for POD ID {}: {}", existingPod.getId(), e.getMessage(), e);
	        return false;
	    }
	}


	/**
	 * Helper method to check if a value has changed
	 */
	private boolean isValueChanged(String newValue, String existingValue) {
	    // A null input never clears a stored value. An empty string counts as a value and will
	    // overwrite.
	    if (newValue == null) {
	        return false; // Don't update if new value is null
	    }
	    if (existingValue == null) {
	        return true; // Update if existing value is null and new value is not
	    }
	    return !newValue.equals(existingValue);
	}



	/**
	 * Updates a simple POD custom field on the same POD entity
	 * @param pod The PointOfDelivery entity (same as basic fields)
	 * @param fieldCode The custom field code
	 * @param newValue The new value to set
	 * @return true if the field was updated
	 */
	private boolean updatePodCustomFieldSimple(PointOfDelivery pod, String fieldCode, String newValue) {
	    try {
	        if (newValue == null) {
	            log.debug("Skipping POD custom field {} update: new value is null", fieldCode);
	            return false;
	        }

	        // Get current value directly from the same entity
	        String currentValue = (String) pod.getCfValue(fieldCode);
	        
	        log.info("DEBUG: Field '{}' - newValue='{}', currentValue='{}', isValueChanged={}", fieldCode, newValue, currentValue, isValueChanged(newValue, currentValue));

	        if (isValueChanged(newValue, currentValue)) {
	            // Create DatePeriod for custom field (current date as start)
	            DatePeriod period = new DatePeriod();
	            period.setFrom(new Date());

	            // Remove existing custom field value (this handles both add and update cases)
	            pod.removeCfValue(fieldCode);

	            // Add new custom field with proper parameters (same entity as basic fields)
	            pod.setCfValue(fieldCode, period, 0, newValue);
	            
	            log.info("Updated POD custom field {}: '{}' -> '{}'", fieldCode, currentValue, newValue);
	            return true;
	        } else {
	            log.debug("No change for POD custom field {}: value remains '{}'", fieldCode, currentValue);
	            return false;
	        }

	    } catch (Exception e) {
	        log.error("Error updating POD custom field {}: {}", fieldCode, e.getMessage(), e);
	        return false;
	    }
	}

	/**
	 * Find MACO ID from PRM code and set it in the OrderOffer
	 * Queries: 
	 * 1. Find POD/PointOfDelivery with code = PRM → get POD_ID
	 * 2. Find MacoDPodMaco with ext_id = PRM → get MACO_ID
	 * 3. Set both POD_ID and MACO_ID in the orderOffer
	 */
	private void findAndSetMacoIdFromPrm(OrderOffer orderOffer) {
	    try {
	        // Get PRM from ve_orderoffer_POD custom field
	        Object prmObj = orderOffer.getCfValue("ve_orderoffer_POD");

	        if (prmObj == null) {
	            prmObj = findPrmFromMedinaAccess(orderOffer);
	        }

	        if (prmObj == null) {
	            log.debug("OrderOffer {} has no ve_orderoffer_POD, cannot find MACO ID", orderOffer.getCode());
	            return;
	        }
	        // The PRM is whatever string the custom field holds. It may come from the request or
	        // from medina_access.
	        String prmId = prmObj.toString();
	        if (prmId.isEmpty()) {
	            log.debug("OrderOffer {} has empty PRM, cannot find MACO ID", orderOffer.getCode());
	            return;
	        }

	        // Find and set POD ID
	        if (orderOffer.getCfValue("ve_orderoffer_pod_id") == null) {
	            Long podId = findPodIdByCode(prmId);
	            if (podId != null) {
	                orderOffer.setCfValue("ve_orderoffer_pod_id", podId);
	                log.info("Found and set POD ID {} for PRM {} in OrderOffer {}", podId, prmId, orderOffer.getCode());
	            } else {
	                log.warn("No PointOfDelivery found for PRM {} in OrderOffer {}", prmId, orderOffer.getCode());
	            }
	        }
	        // Search for MacoDPodMaco by external_id (ext_id column)
	        Long macoId = findMacoIdByPrm(prmId);
	        // The MACO id is looked up again on each call and overwritten when found.
	        if (macoId != null) {
	            // Store MACO ID in OrderOffer custom field (for later use if needed)
	            orderOffer.setCfValue("ve_orderoffer_pod_maco_id", macoId);
	            log.info("Found and set MACO ID {} for PRM {} in OrderOffer {}", macoId, prmId, orderOffer.getCode());
	        } else {
	            log.warn("No MACO ID found for PRM {} in OrderOffer {}", prmId, orderOffer.getCode());
	        }
	    } catch (Exception e) {
	        log.warn("Failed to find MACO ID for OrderOffer {}: {}", orderOffer.getCode(), e.getMessage(), e);
	        // Don't throw exception - this is optional enrichment
	    }
	}
	
	/**
	 * Returns the PRM from the subscription's latest medina_access row, or null when there is no
	 * subscription, no row or a query error.
	 */
	private String findPrmFromMedinaAccess(OrderOffer orderOffer) {
	    try {
	        Subscription subscription = orderOffer.getSubscription();
	        if (subscription == null) {
	            log.debug("OrderOffer {} has no subscription, cannot find PRM", orderOffer.getCode());
	            return null;
	        }
	        // Uses the most recently created access row for the subscription. The value found is
	        // also stored as ve_orderoffer_POD.
	        String sql = "SELECT ma.acces_user_id FROM medina_access ma " +
	                    "WHERE ma.subscription_id = :subscriptionId " +
	                    "ORDER BY ma.created DESC";
	        Query q = subscriptionService.getEntityManager().createNativeQuery(sql);
	        q.setParameter("subscriptionId", subscription.getId());
	        @SuppressWarnings("unchecked")
	        List<String> results = q.getResultList();
	        if (!results.isEmpty()) {
	            String prmId = results.get(0);
	            orderOffer.setCfValue("ve_orderoffer_POD", prmId);
	            log.info("Found PRM {} from medina_access for subscription {} in OrderOffer {}",
	                prmId, subscription.getCode(), orderOffer.getCode());
	            return prmId;
	        }
	        log.warn("No PRM found in medina_access for subscription {}", subscription.getCode());
	        return null;
	    } catch (Exception e) {
	        log.warn("Failed to find PRM from medina_access for OrderOffer {}: {}", orderOffer.getCode(), e.getMessage());
	        return null;
	    }
	}

	private Long findMacoIdByPrm(String prmId) {
	    try {
	        // Search by ext_id column (holds the PRM value)
	        String sql = "SELECT id FROM maco_d_pod_maco WHERE ext_id = :prmId";
	        Query q = subscriptionService.getEntityManager().createNativeQuery(sql);
	        q.setParameter("prmId", prmId);
	        @SuppressWarnings("unchecked")
	        List<Object> results = q.getResultList();
	        if (results.isEmpty()) return null;
	        Object result = results.get(0);
	        // Non-numeric ids are treated as not found.
	        if (!(result instanceof Number))
	        	return null;
	        return ((Number) result).longValue();
	    } catch (Exception e) {
	        log.error("Error finding MACO ID for PRM {}: {}", prmId, e.getMessage(), e);
	        return null;
	    }
	}

	private Long findPodIdByCode(String prmCode) {
	    try {
	        // When several PODs share a code, the highest id wins.
	        String sql = "SELECT id FROM point_of_delivery WHERE code = :prmCode ORDER BY id DESC";
	        Query q = subscriptionService.getEntityManager().createNativeQuery(sql);
	        q.setParameter("prmCode", prmCode);
	        @SuppressWarnings("unchecked")
	        List<Object> results = q.getResultList();
	        if (results.isEmpty()) return null;
	        Object result = results.get(0);
	        if (!(result instanceof Number)) return null;
	        return ((Number) result).longValue();
	    } catch (Exception e) {
	        log.error("Error finding PointOfDelivery ID for PRM {}: {}", prmCode, e.getMessage(), e);
	        return null;
	    }
	}

	/**
	 * Synchronise le reference_day du compte de facturation sur le podMaco
	 * lorsqu'un paymentDay est fourni, via le script CreationPodMacoScript.
	 */
	private void updatePodMacoPaymentDay(OrderOffer orderOffer) {
		if (orderOffer == null) {
			return;
		}
		Object podMacoIdObj = orderOffer.getCfValue("ve_orderoffer_pod_maco_id");
		// The sync needs the MACO id set by findAndSetMacoIdFromPrm. Without it nothing happens.
		if (podMacoIdObj == null) {
			log.debug("OrderOffer {} has no ve_orderoffer_pod_maco_id, skipping podMaco sync", orderOffer.getCode());
			return;
		}
		try {
			Map<String, Object> scriptContext = new HashMap<>();
			// The script receives the order offer as its workflow entity, with an empty previous
			// result.
			scriptContext.put("IWF_ENTITY", orderOffer);
			scriptContext.put("WF_JOB_EXECUTION_RESULT", null);

			scriptInstanceService.execute(
					"com.oc.contrat.workflow.activation.maco.CreationPodMacoScript",
					scriptContext
			);
			log.info("CreationPodMacoScript (update) executed for OrderOffer {} after paymentDay change", orderOffer.getCode());
		} catch (Exception e) {
			log.error("Failed to sync podMaco (billing_reference_day) for OrderOffer {}: {}", orderOffer.getCode(), e.getMessage(), e);
			// Unlike the MACO lookup, a sync failure propagates and fails the order offer
			// operation.
			throw new BusinessException("Failed to sync podMaco (billing_reference_day): " + e.getMessage(), e);
		}
	}
	
	/**
	 * Processes paymentDay and sets it on BillingAccount
	 * then updates ve_ba_init_rec_calendar based on paymentDay vs the day of month of the delivery date.
	 * 
	 * @param paymentDay The payment day as string (e.g., "14")
	 * @param billingAccount The BillingAccount to update
	 * @param deliveryDate The delivery date of the order offer
	 * @throws ValidationException if paymentDay is not a valid number
	 * @throws BusinessException if there's an error processing the paymentDay
	 */
	private void processPaymentDay(String paymentDay, BillingAccount billingAccount, 
	        Date deliveryDate) {
	    try {
	        if (paymentDay == null || paymentDay.trim().isEmpty()) {
	            log.debug("paymentDay is null or empty, skipping payment date processing");
	            return;
	        }
	        
	        log.info("Processing paymentDay: {} for BillingAccount: {}", paymentDay, billingAccount.getCode());
	        
	        // Set ve_ba_reference_day custom field
	        billingAccount.setCfValue("ve_ba_reference_day", paymentDay);
	        
	        // Set ve_ba_init_rec_calendar based on paymentDay vs delivery date day
	        long paymentDayLong = Long.parseLong(paymentDay);
	        
	        // Use delivery date if available, otherwise use current date
	        LocalDate currentDate;
	        if (deliveryDate != null) {
	            // The delivery instant is turned into a calendar day in the server's default zone.
	            // A delivery date near midnight UTC can fall on a different day of month depending
	            // on the host zone.
	            currentDate = deliveryDate.toInstant()
	                .atZone(ZoneId.systemDefault()).toLocalDate();
	        } else {
	            currentDate = LocalDate.now();
	        }
	        
	        // LocalDate.minusMonths clamps to the end of the shorter month. For example,
	        // 2024-03-31 minus one month gives 2024-02-29, so the previous-month branch never
	        // lands on an invalid date.
	        LocalDate previousMonth = currentDate.minusMonths(1);
	        
	        // Get the last valid day for both months
	        int lastDayOfCurrentMonth = currentDate.lengthOfMonth();
	        int lastDayOfPreviousMonth = previousMonth.lengthOfMonth();
	        
	        // Adjust paymentDay if it exceeds the valid days in each month
	        int validDayForCurrentMonth = (int) Math.min(paymentDayLong, lastDayOfCurrentMonth);
	        int validDayForPreviousMonth = (int) Math.min(paymentDayLong, lastDayOfPreviousMonth);
	        
	        // Picks the billing anchor date from the delivery day compared with paymentDay.
	        // Example: delivery 2024-03-20 with paymentDay "14": 20 > 14, so the result is
	        // 2024-03-14. Delivery 2024-03-10 with paymentDay "31": 10 is not > 31, so the
	        // previous month (February 2024, 29 days) gives 2024-02-29. When the days are equal
	        // (delivery the 14th, paymentDay "14"), the previous month's 14th is used.
	        LocalDate newDate = currentDate.getDayOfMonth() > (int) paymentDayLong 
	                ? currentDate.withDayOfMonth(validDayForCurrentMonth) 
	                : previousMonth.withDayOfMonth(validDayForPreviousMonth);
	        
	        // Convert LocalDate back to Date and set the custom field
	        Date paymentDate = java.sql.Date.valueOf(newDate);
	        billingAccount.setCfValue("ve_ba_init_rec_calendar", paymentDate);
	        
	        log.info("Set ve_ba_reference_day={} and ve_ba_init_rec_calendar={} for BillingAccount: {}", 
	                paymentDay, paymentDate, billingAccount.getCode());
	        
	    } catch (NumberFormatException e) {
	        log.error("Invalid paymentDay format: '{}'. Expected a number between 1 and 31.", paymentDay);
	        throw new ValidationException("Invalid paymentDay format: " + paymentDay + ". Expected a number between 1 and 31.");
	    } catch (Exception e) {
	        log.error("Error processing paymentDay: " + e.getMessage(), e);
	        throw new BusinessException("Error processing paymentDay: " + e.getMessage(), e);
	    }
	}
}
