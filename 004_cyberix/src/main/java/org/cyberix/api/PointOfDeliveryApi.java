/*
 * Exposes create and update operations for points of delivery driven by a PointOfDeliveryCrudDto.
 * Creation checks that no point with the same code and grid exists and defaults a missing status.
 * It then builds an electricity or gas subclass through toPointOfDelivery, persists it, and
 * optionally links a billing account by persisting a PodHistory row. Update loads the point by id
 * and refuses any change to code, energy type or grid. It then copies only the non-null DTO fields
 * onto the loaded entity before handing it to the service.
 */
package org.cyberix.api;

import jakarta.ejb.Stateless;
import jakarta.ejb.TransactionAttribute;
import jakarta.ejb.TransactionAttributeType;
import jakarta.inject.Inject;

import java.util.Date;

import org.cyberix.PointOfDeliveryCrudDto;
import org.cyberix.admin.exception.ElementAlreadyExistsException;
import org.cyberix.api.base.BaseApi;
import org.cyberix.api.dto.ActionStatus;
import org.cyberix.api.exception.BusinessApiException;
import org.cyberix.api.exception.EntityDoesNotExistsException;
import org.cyberix.model.PodHistory;
import org.cyberix.model.PodHistoryStatusEnum;
import org.cyberix.model.PointOfDelivery;
import org.cyberix.model.PointOfDeliveryElec;
import org.cyberix.model.PointOfDeliveryEnergyTypeEnum;
import org.cyberix.model.PointOfDeliveryGaz;
import org.cyberix.model.PointOfDeliveryGridEnum;
import org.cyberix.model.billing.BillingAccount;
import org.cyberix.service.PodHistoryService;
import org.cyberix.service.PointOfDeliveryService;
import org.cyberix.service.billing.impl.BillingAccountService;

/**
 * Stateless EJB, so it holds no per-client state; the three injected services are its only
 * collaborators.
 */
@Stateless
public class PointOfDeliveryApi extends BaseApi {

    @Inject
    private PointOfDeliveryService pointOfDeliveryService;

    @Inject
    private BillingAccountService billingAccountService;

    @Inject
    private PodHistoryService podHistoryService;

    /**
     * REQUIRED joins the caller's transaction or starts one, so the point and its optional
     * PodHistory row are written in the same transaction.
     */
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
    public ActionStatus createPointOfDelivery(PointOfDeliveryCrudDto pointOfDeliveryDto) {
        // The duplicate test needs both code and grid to match, so an existing code "X" on grid A
        // does not block creating code "X" on grid B; the grid comparison ignores case.
        PointOfDelivery pointOfDeliveryByCode = pointOfDeliveryService.findByCode(pointOfDeliveryDto.getCode());
        if (pointOfDeliveryByCode != null && pointOfDeliveryByCode.getGrid().toString().equalsIgnoreCase(pointOfDeliveryDto.getGrid())) {
            throw new ElementAlreadyExistsException("Point of delivery already exists");
        }
        // This has to run before toPointOfDelivery, which copies status without a null check, so
        // an absent status is stored as "INACTIVE".
        if (pointOfDeliveryDto.getStatus() == null) {
            pointOfDeliveryDto.setStatus("INACTIVE");
        }
        PointOfDelivery pointOfDelivery = toPointOfDelivery(pointOfDeliveryDto);
        // The point is persisted before the history row is built because PodHistory references it,
        // and the returned id is read from it afterwards.
        pointOfDeliveryService.create(pointOfDelivery);

        // The billing account link is optional. When an id is given but no account is found,
        // EntityDoesNotExistsException is thrown after the point was already passed to create in
        // this call.
        if (pointOfDeliveryDto.getBillingAccountId() != null) {
            BillingAccount billingAccount = billingAccountService.findById(pointOfDeliveryDto.getBillingAccountId());
            if (billingAccount == null) {
                throw new EntityDoesNotExistsException(BillingAccount.class, pointOfDeliveryDto.getBillingAccountId());
            }
            // The new history entry starts DISABLED and becomes valid from the point's validity
            // start date.
            PodHistory podHistory = new PodHistory();
            podHistory.setPointOfDelivery(pointOfDelivery);
            podHistory.setBillingAccount(billingAccount);
            podHistory.setValidFrom(pointOfDelivery.getValidityStartDate());
            podHistory.setStatus(PodHistoryStatusEnum.DISABLED);
            podHistoryService.create(podHistory);
        }

        // The caller gets the generated id and the code back, with an empty message.
        ActionStatus actionStatus = new ActionStatus();
        actionStatus.setEntityId(pointOfDelivery.getId());
        actionStatus.setMessage("");
        actionStatus.setEntityCode(pointOfDelivery.getCode());
        return actionStatus;
    }

    /**
     * Builds a fresh entity from every DTO field, nulls included; unlike
     * updateFoundPointOfDelivery, there are no per-field null checks.
     */
    private PointOfDelivery toPointOfDelivery(PointOfDeliveryCrudDto pointOfDeliveryDto) {
        PointOfDelivery pointOfDelivery = createTypedPointOfDelivery(pointOfDeliveryDto.getEnergyType());
        pointOfDelivery.setCode(pointOfDeliveryDto.getCode());
        // The grid string must exactly match a PointOfDeliveryGridEnum constant name, otherwise
        // Enum.valueOf throws IllegalArgumentException.
        pointOfDelivery.setGrid(PointOfDeliveryGridEnum.valueOf(pointOfDeliveryDto.getGrid()));
        pointOfDelivery.setStatementPeriodicity(pointOfDeliveryDto.getStatementPeriodicity());
        pointOfDelivery.setResidenceClient(pointOfDeliveryDto.getResidenceClient());
        pointOfDelivery.setEmergencyNumber(pointOfDeliveryDto.getEmergencyNumber());
        // Boolean.TRUE.equals turns both null and false into false, so these two flags are never
        // left unset on creation.
        pointOfDelivery.setMeterAccess(Boolean.TRUE.equals(pointOfDeliveryDto.getMeterAccess()));
        pointOfDelivery.setFixedBollard(Boolean.TRUE.equals(pointOfDeliveryDto.getFixedBollard()));
        pointOfDelivery.setValidityStartDate(new Date(pointOfDeliveryDto.getValidityStartDate()));
        pointOfDelivery.setStatus(pointOfDeliveryDto.getStatus());
        pointOfDelivery.setGridContractStatus(pointOfDeliveryDto.getGridContractStatus());

        // Address
        pointOfDelivery.setAddressStreetNum(pointOfDeliveryDto.getAddressStreetNum());
        pointOfDelivery.setAddressStreet(pointOfDeliveryDto.getAddressStreet());
        pointOfDelivery.setAddressStaircase(pointOfDeliveryDto.getAddressStaircase());
        pointOfDelivery.setAddressFloor(pointOfDeliveryDto.getAddressFloor());
        pointOfDelivery.setLocality(pointOfDeliveryDto.getLocality());
        pointOfDelivery.setZipCode(pointOfDeliveryDto.getZipCode());
        pointOfDelivery.setCity(pointOfDeliveryDto.getCity());

        //CF
        populateCustomFields(pointOfDeliveryDto.getCustomFields(), pointOfDelivery, true);

        return pointOfDelivery;
    }

    /**
     * The energy type string must equal an enum constant name exactly: valueOf throws
     * IllegalArgumentException on an unknown value and NullPointerException on null. The switch
     * expression covers both constants, ELEC and GAZ.
     */
    private PointOfDelivery createTypedPointOfDelivery(String energyType) {
        return switch (PointOfDeliveryEnergyTypeEnum.valueOf(energyType)) {
            case ELEC -> new PointOfDeliveryElec();
            case GAZ -> new PointOfDeliveryGaz();
        };
    }

    /**
     * No transaction attribute is declared, so the EJB default of REQUIRED applies.
     */
    public ActionStatus updatePointOfDelivery(PointOfDeliveryCrudDto pointOfDeliveryDto, Long pointOfDeliveryId) {

        PointOfDelivery pointOfDeliveryById = pointOfDeliveryService.findById(pointOfDeliveryId);

        if (pointOfDeliveryById == null) {
            throw new EntityDoesNotExistsException("Point of delivery with id ({" + pointOfDeliveryId + "}) does not exists!");
        }
        // Code, energy type and grid are immutable. Each may be left null or resent with its
        // stored value, compared case-sensitively against the enum name(), and any other value
        // raises BusinessApiException.
        if (pointOfDeliveryDto.getCode() != null) {
            if (!pointOfDeliveryDto.getCode().equals(pointOfDeliveryById.getCode())) {
                throw new BusinessApiException("Not allowed to change code of point of delivery");
            }
        }
        if (pointOfDeliveryDto.getEnergyType() != null) {
            if (!pointOfDeliveryDto.getEnergyType().equals(pointOfDeliveryById.getEnergyType().name())) {
                throw new BusinessApiException("Not allowed to change energy type of point of delivery");
            }
        }
        if (pointOfDeliveryDto.getGrid() != null) {
            if (!pointOfDeliveryDto.getGrid().equals(pointOfDeliveryById.getGrid().name())) {
                throw new BusinessApiException("Not allowed to change grid of point of delivery");
            }
        }

        // The entity is changed in place and then passed to update; the returned ActionStatus
        // carries no id or code.
        pointOfDeliveryService.update(updateFoundPointOfDelivery(pointOfDeliveryById, pointOfDeliveryDto));
        return new ActionStatus();
    }

    /**
     * Partial update: a null DTO field keeps the stored value, so no field can be cleared through
     * this path. Validity start date is never changed here.
     */
    private PointOfDelivery updateFoundPointOfDelivery(PointOfDelivery pointOfDelivery, PointOfDeliveryCrudDto pointOfDeliveryDto) {

        if (pointOfDeliveryDto.getStatementPeriodicity() != null) {
            pointOfDelivery.setStatementPeriodicity(pointOfDeliveryDto.getStatementPeriodicity());
        }
        if (pointOfDeliveryDto.getResidenceClient() != null) {
            pointOfDelivery.setResidenceClient(pointOfDeliveryDto.getResidenceClient());
        }
        if (pointOfDeliveryDto.getEmergencyNumber() != null) {
            pointOfDelivery.setEmergencyNumber(pointOfDeliveryDto.getEmergencyNumber());
        }
        if (pointOfDeliveryDto.getMeterAccess() != null) {
            // Unlike creation, the Boolean is assigned as given, since the null case is already
            // excluded by the guard.
            pointOfDelivery.setMeterAccess(pointOfDeliveryDto.getMeterAccess());
        }
        if (pointOfDeliveryDto.getFixedBollard() != null) {
            pointOfDelivery.setFixedBollard(pointOfDeliveryDto.getFixedBollard());
        }
        if (pointOfDeliveryDto.getStatus() != null) {
            pointOfDelivery.setStatus(pointOfDeliveryDto.getStatus());
        }

        // Address
        if (pointOfDeliveryDto.getAddressStreetNum() != null) {
            pointOfDelivery.setAddressStreetNum(pointOfDeliveryDto.getAddressStreetNum());
        }
        if (pointOfDeliveryDto.getAddressStreet() != null) {
            pointOfDelivery.setAddressStreet(pointOfDeliveryDto.getAddressStreet());
        }
        if (pointOfDeliveryDto.getAddressStaircase() != null) {
            pointOfDelivery.setAddressStaircase(pointOfDeliveryDto.getAddressStaircase());
        }
        if (pointOfDeliveryDto.getAddressFloor() != null) {
            pointOfDelivery.setAddressFloor(pointOfDeliveryDto.getAddressFloor());
        }
        if (pointOfDeliveryDto.getLocality() != null) {
            pointOfDelivery.setLocality(pointOfDeliveryDto.getLocality());
        }
        if (pointOfDeliveryDto.getZipCode() != null) {
            pointOfDelivery.setZipCode(pointOfDeliveryDto.getZipCode());
        }
        if (pointOfDeliveryDto.getCity() != null) {
            pointOfDelivery.setCity(pointOfDeliveryDto.getCity());
        }

        //CF
        if (pointOfDeliveryDto.getCustomFields() != null) {
            populateCustomFields(pointOfDeliveryDto.getCustomFields(), pointOfDelivery, false);
        }
        if (pointOfDeliveryDto.getGridContractStatus() != null) {
            pointOfDelivery.setGridContractStatus(pointOfDeliveryDto.getGridContractStatus());
        }

        return pointOfDelivery;
    }
}
