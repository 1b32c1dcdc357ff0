package org.cyberix.service.rating.indexation;

import jakarta.ejb.Stateless;
import jakarta.inject.Inject;
import jakarta.persistence.Query;
import jakarta.persistence.TypedQuery;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import org.cyberix.admin.exception.RatingException;
import org.cyberix.admin.exception.ValidationException;
import org.cyberix.model.catalog.PricePlanMatrixVersion;
import org.cyberix.model.catalog.RoundingModeEnum;
import org.cyberix.model.cpq.contract.Contract;
import org.cyberix.model.cpq.contract.ContractItem;
import org.cyberix.model.cpq.contract.ContractItemReferenceIndexDate;
import org.cyberix.model.rating.indexation.Indexation;
import org.cyberix.model.rating.indexation.IndexationFormula;
import org.cyberix.model.rating.indexation.IndexationFormulaComponent;
import org.cyberix.model.rating.indexation.IndexationFormulaStatusEnum;
import org.cyberix.model.rating.indexation.IndexationStatusEnum;
import org.cyberix.model.rating.indexation.IndexationValue;
import org.cyberix.model.rating.indexation.IndexationValueStatusEnum;
import org.cyberix.service.base.BusinessService;

/**
 * Service for managing IndexationFormula entities.
 */
@Stateless
public class IndexationFormulaService extends BusinessService<IndexationFormula> {

    @Inject
    private IndexationService indexationService;

    @Inject
    private IndexationValueService indexationValueService;

    /**
     * Validate that a formula status transition is allowed.
     * 
     * @param code Formula code
     * @param currentStatus Current status
     * @param newStatus New status
     * @throws ValidationException If transition is not allowed
     */
    public void validateStatusTransition(String code, IndexationFormulaStatusEnum currentStatus, IndexationFormulaStatusEnum newStatus)
            throws ValidationException {
        // Returning early here means a status may always be re-set to itself. That is why publish
        // and close check for "already PUBLISHED" and "already CLOSED" themselves.
        if (currentStatus == newStatus) {
            return; // Always allow same status
        }

        boolean isValidTransition = false;

        // Allowed moves: DRAFT to PUBLISHED or CLOSED; PUBLISHED to IN_USE, DRAFT, CLOSED or
        // INVALID; IN_USE to CLOSED, INVALID or PUBLISHED; INVALID to PUBLISHED or IN_USE; nothing
        // leaves CLOSED. DRAFT cannot go straight to IN_USE, and INVALID can be neither closed nor
        // sent back to DRAFT.
        switch (currentStatus) {
            case DRAFT:
                isValidTransition = (newStatus == IndexationFormulaStatusEnum.PUBLISHED || newStatus == IndexationFormulaStatusEnum.CLOSED);
                break;
            case PUBLISHED:
                isValidTransition = (newStatus == IndexationFormulaStatusEnum.IN_USE || newStatus == IndexationFormulaStatusEnum.DRAFT
                        || newStatus == IndexationFormulaStatusEnum.CLOSED || newStatus == IndexationFormulaStatusEnum.INVALID);
                break;
            case IN_USE:
                isValidTransition = (newStatus == IndexationFormulaStatusEnum.CLOSED || newStatus == IndexationFormulaStatusEnum.INVALID
                        || newStatus == IndexationFormulaStatusEnum.PUBLISHED);
                break;
            case INVALID:
                isValidTransition = (newStatus == IndexationFormulaStatusEnum.PUBLISHED || newStatus == IndexationFormulaStatusEnum.IN_USE);
                break;
            case CLOSED:
                isValidTransition = false; // CLOSED is terminal
                break;
        }

        // Any move not listed in the switch leaves the flag false and is rejected with both
        // statuses in the message.
        if (!isValidTransition) {
            throw new ValidationException("Invalid status transition from " + currentStatus + " to " + newStatus
                    + " for formula '" + code + "'");
        }
    }

    /**
     * Validate that all indexations in the formula are enabled and in status PUBLISHED or IN_USE.
     * 
     * @param formulaCode Formula code for error messages
     * @param components List of formula components
     * @throws ValidationException If validation fails
     */
    public void validateIndexations(String formulaCode, Set<IndexationFormulaComponent> components) throws ValidationException {
        // A null or empty component set passes, so a formula without components can be created and
        // published.
        if (components == null || components.isEmpty()) {
            return; // Empty formula is valid
        }

        // Validate indexations
        for (IndexationFormulaComponent component : components) {
            // Checks stop at the first failing component. When several fail, which one is reported
            // depends on the set's iteration order.
            Indexation indexation = component.getIndexation();
            if (indexation == null) {
                throw new ValidationException("Formula '" + formulaCode + "' component has null indexation reference");
            }

            // Both the enabled flag and the status must pass. A disabled indexation is rejected
            // even while PUBLISHED or IN_USE.
            if (indexation.isDisabled()) {
                throw new ValidationException("Only enabled indexations in statuses PUBLISHED and IN_USE can be used in formula '" + formulaCode
                        + "'. Indexation '" + indexation.getCode() + "' is disabled");
            }

            if (indexation.getStatus() != IndexationStatusEnum.PUBLISHED && indexation.getStatus() != IndexationStatusEnum.IN_USE) {
                throw new ValidationException("Only enabled indexations in statuses PUBLISHED and IN_USE can be used in formula '" + formulaCode
                        + "'. Indexation '" + indexation.getCode() + "' has status " + indexation.getStatus());
            }
        }
    }

    /**
     * Calculate invariant from factors: invariant = 1 - SUM(factors)
     * 
     * @param components List of formula components
     * @return Calculated invariant
     */
    public BigDecimal calculateInvariant(Set<IndexationFormulaComponent> components) {
        // With no components all the weight is on the invariant, so the formula value is 1.
        if (components == null || components.isEmpty()) {
            return BigDecimal.ONE;
        }

        // Null factors are skipped. Example: factors 0.3 and 0.5 sum to 0.8, so the invariant is
        // 0.2. A sum above 1 would give a negative invariant, which validateFactorSum rejects on
        // create and update.
        BigDecimal sumFactors = components.stream().map(IndexationFormulaComponent::getFactor).filter(factor -> factor != null).reduce(BigDecimal.ZERO,
                BigDecimal::add);

        return BigDecimal.ONE.subtract(sumFactors);
    }

    /**
     * Validate that sum of factors doesn't exceed 1.0.
     * 
     * @param components List of formula components
     * @throws ValidationException If sum of factors > 1.0
     */
    public void validateFactorSum(Set<IndexationFormulaComponent> components) throws ValidationException {
        if (components == null || components.isEmpty()) {
            return;
        }

        BigDecimal sumFactors = components.stream().map(IndexationFormulaComponent::getFactor).filter(factor -> factor != null).reduce(BigDecimal.ZERO,
                BigDecimal::add);

        // A sum of exactly 1.0 passes and gives an invariant of 0. Null factors are ignored here
        // as in calculateInvariant.
        if (sumFactors.compareTo(BigDecimal.ONE) > 0) {
            throw new ValidationException("Sum of formula component factors cannot exceed 1.0. Current sum: " + sumFactors);
        }
    }

    /**
     * Mark all PUBLISHED indexations in formula as IN_USE.
     * 
     * @param components List of formula components
     * @throws ValidationException If any indexation cannot be marked as IN_USE
     */
    private void markIndexationsAsInUse(Set<IndexationFormulaComponent> components) throws ValidationException {
        if (components == null || components.isEmpty()) {
            return;
        }

        for (IndexationFormulaComponent component : components) {
            Indexation indexation = component.getIndexation();
            // Only PUBLISHED indexations are promoted. Those already IN_USE are left alone, and
            // null references are skipped.
            if (indexation != null && indexation.getStatus() == IndexationStatusEnum.PUBLISHED) {
                indexationService.markAsInUse(indexation);
            }
        }
    }

    /**
     * Validation, the invariant and the component back-references are all set before persisting.
     * Any caller-supplied invariant is replaced by 1 minus the factor sum.
     */
    @Override
    public void create(IndexationFormula formula) throws ValidationException {
        // Validation comes first, so nothing is persisted and no indexation is promoted when it
        // throws.
        validateIndexations(formula.getCode(), formula.getComponents());
        validateFactorSum(formula.getComponents());

        // Calculate invariant
        BigDecimal invariant = calculateInvariant(formula.getComponents());
        formula.setInvariant(invariant);

        // Set formula reference in components (needed for OneToMany bidirectional)
        if (formula.getComponents() != null) {
            for (IndexationFormulaComponent component : formula.getComponents()) {
                component.setFormula(formula);
            }
        }

        // Indexations are marked IN_USE only after super.create has returned without throwing, so
        // a failed insert leaves their status unchanged.
        super.create(formula);

        // Mark indexations as IN_USE
        markIndexationsAsInUse(formula.getComponents());
    }

    /**
     * The same steps as create. The invariant is recomputed on every update, so changing factors
     * without going through this method would leave it stale.
     */
    @Override
    public IndexationFormula update(IndexationFormula formula) throws ValidationException {
        // Validate indexations only for formulas that are neither CLOSED nor INVALID
        if (formula.getStatus() != IndexationFormulaStatusEnum.CLOSED && formula.getStatus() != IndexationFormulaStatusEnum.INVALID) {
            // Skipping this for CLOSED and INVALID lets a formula be closed or marked invalid, or
            // kept so, even when its indexations are now disabled or no longer PUBLISHED or IN_USE.
            validateIndexations(formula.getCode(), formula.getComponents());
        }
        validateFactorSum(formula.getComponents());

        // Calculate invariant
        BigDecimal invariant = calculateInvariant(formula.getComponents());
        formula.setInvariant(invariant);

        // Set formula reference in components (needed for OneToMany bidirectional)
        if (formula.getComponents() != null) {
            for (IndexationFormulaComponent component : formula.getComponents()) {
                component.setFormula(formula);
            }
        }

        // The components still point to the formula instance passed in, not to the instance
        // returned by super.update.
        IndexationFormula updatedFormula = super.update(formula);

        // Mark indexations as IN_USE
        markIndexationsAsInUse(formula.getComponents());

        return updatedFormula;
    }

    /**
     * Publish a formula.
     * 
     * @param formula Formula to publish
     * @return Updated formula
     * @throws ValidationException If publication is not allowed
     */
    public IndexationFormula publish(IndexationFormula formula) throws ValidationException {
        // Check current status
        if (formula.getStatus() == IndexationFormulaStatusEnum.PUBLISHED) {
            // This explicit check is needed because validateStatusTransition accepts a same-status
            // move without error.
            throw new ValidationException("Formula '" + formula.getCode() + "' is already published");
        }

        // Validate the indexations used by the components
        validateIndexations(formula.getCode(), formula.getComponents());

        // Publishing is allowed from DRAFT, IN_USE and INVALID. Publishing a CLOSED formula fails
        // here.
        validateStatusTransition(formula.getCode(), formula.getStatus(), IndexationFormulaStatusEnum.PUBLISHED);
        formula.setStatus(IndexationFormulaStatusEnum.PUBLISHED);
        return update(formula);
    }

    /**
     * Close a formula.
     * 
     * @param formula Formula to close
     * @param force Force close even if IN_USE
     * @return Updated formula
     * @throws ValidationException If closure is not allowed
     */
    public IndexationFormula close(IndexationFormula formula, boolean force) throws ValidationException {
        // Check current status
        if (formula.getStatus() == IndexationFormulaStatusEnum.CLOSED) {
            // This is needed for the same reason as in publish: same-status moves pass
            // validateStatusTransition.
            throw new ValidationException("Formula '" + formula.getCode() + "' is already closed");
        }

        // Prevent closing IN_USE formula without force
        if (formula.getStatus() == IndexationFormulaStatusEnum.IN_USE && !force) {
            // force only lifts this guard. The transition check below still rejects closing an
            // INVALID formula.
            throw new ValidationException("Cannot close IN_USE formula '" + formula.getCode() + "' without force=true. " +
                    "Formula is used in contract items.");
        }

        // The status is changed in memory before update runs. If update throws, the instance
        // passed in still holds CLOSED.
        validateStatusTransition(formula.getCode(), formula.getStatus(), IndexationFormulaStatusEnum.CLOSED);
        formula.setStatus(IndexationFormulaStatusEnum.CLOSED);
        return update(formula);
    }

    /**
     * Validate that formula used by a price line is in PUBLISHED or IN_USE status. Formula can be null (no indexation for the line).
     * 
     * @param formula Formula to validate (can be null)
     * @throws ValidationException If formula is not null and not in PUBLISHED or IN_USE status
     */
    public void validateFormulaStatusForPriceLine(IndexationFormula formula) throws ValidationException {
        if (formula == null) {
            return; // Formula is optional, null is valid
        }

        // DRAFT, INVALID and CLOSED formulas cannot be attached to a price line.
        if (formula.getStatus() != IndexationFormulaStatusEnum.PUBLISHED && formula.getStatus() != IndexationFormulaStatusEnum.IN_USE) {
            throw new ValidationException("Price line can only reference formula in status PUBLISHED or IN_USE. " + "Formula '" + formula.getCode()
                    + "' has status " + formula.getStatus());
        }
    }

    /**
     * Mark formula as IN_USE.
     * 
     * @param formula Formula to mark
     * @return Updated formula
     * @throws ValidationException If marking is not allowed
     */
    public IndexationFormula markAsInUse(IndexationFormula formula) throws ValidationException {
        // Only PUBLISHED formulas are promoted. Every other status, including DRAFT, is returned
        // unchanged without an error.
        if (formula.getStatus() == IndexationFormulaStatusEnum.PUBLISHED) {
            validateStatusTransition(formula.getCode(), formula.getStatus(), IndexationFormulaStatusEnum.IN_USE);
            formula.setStatus(IndexationFormulaStatusEnum.IN_USE);
            return update(formula);
        }
        return formula;
    }

    /**
     * Mark formula as INVALID.
     * 
     * @param formula Formula to mark
     * @return Updated formula
     * @throws ValidationException If marking is not allowed
     */
    public IndexationFormula markAsInvalid(IndexationFormula formula) throws ValidationException {
        // Only PUBLISHED and IN_USE formulas can become INVALID. Anything else is returned
        // unchanged without persisting.
        if (formula.getStatus() != IndexationFormulaStatusEnum.PUBLISHED && formula.getStatus() != IndexationFormulaStatusEnum.IN_USE) {
            return formula; // Already in another state
        }

        validateStatusTransition(formula.getCode(), formula.getStatus(), IndexationFormulaStatusEnum.INVALID);
        formula.setStatus(IndexationFormulaStatusEnum.INVALID);
        return update(formula);
    }

    /**
     * Check if formula has all its indexations valid (enabled and in PUBLISHED or IN_USE status).
     * 
     * @param formula Formula to check
     * @param excludeFromDisabledCheck Optional indexation to exclude from disabled check (for disable operation)
     * @return true if all indexations are valid
     */
    public boolean areAllIndexationsValid(IndexationFormula formula, Indexation excludeFromDisabledCheck) {
        if (formula.getComponents() == null || formula.getComponents().isEmpty()) {
            return true; // No components = no invalid indexations
        }

        // Returns false at the first failing component. The excluded indexation is spared only the
        // disabled check; its status must still be PUBLISHED or IN_USE.
        for (IndexationFormulaComponent component : formula.getComponents()) {
            Indexation indexation = component.getIndexation();
            if (indexation == null) {
                return false; // Null indexation = invalid
            }

            // Check if indexation is disabled (except the one we're excluding)
            if ((excludeFromDisabledCheck == null || !indexation.getId().equals(excludeFromDisabledCheck.getId()))
                    && indexation.isDisabled()) {
                return false; // Indexation is disabled = invalid
            }

            // Check if indexation status is still valid (only PUBLISHED or IN_USE)
            if (indexation.getStatus() != IndexationStatusEnum.PUBLISHED && indexation.getStatus() != IndexationStatusEnum.IN_USE) {
                return false; // Indexation status is invalid (not PUBLISHED or IN_USE)
            }
        }

        return true; // All indexations are valid
    }

    /**
     * Restore a formula from INVALID status.
     * This method attempts to set the formula back to PUBLISHED or IN_USE based on whether it's referenced by contract items.
     * 
     * Note: The formula should be marked INVALID first. This method then tries to restore it to IN_USE if referenced by ContractItem,
     * or to PUBLISHED if not referenced.
     * 
     * @param formula Formula to restore (should be in INVALID status)
     * @return Updated formula with PUBLISHED or IN_USE status
     * @throws ValidationException If restoration is not allowed or status transition is invalid
     */
    public IndexationFormula restoreFromInvalid(IndexationFormula formula) throws ValidationException {
        // Calling this on a formula in any other status is a no-op and never persists.
        if (formula.getStatus() != IndexationFormulaStatusEnum.INVALID) {
            return formula; // Not in INVALID status, return as-is
        }

        // Check if formula is referenced by contract items
        boolean isReferencedByContractItems = isFormulaReferencedByContractItems(formula, null);

        // Determine the status to restore to based on usage
        IndexationFormulaStatusEnum newStatus;
        // Only ContractItem references are counted here. A formula referenced only by price lines
        // goes back to PUBLISHED, not IN_USE.
        if (isReferencedByContractItems) {
            newStatus = IndexationFormulaStatusEnum.IN_USE;
        } else {
            newStatus = IndexationFormulaStatusEnum.PUBLISHED;
        }

        // Validate and apply the status transition from INVALID to the determined status
        validateStatusTransition(formula.getCode(), formula.getStatus(), newStatus);
        formula.setStatus(newStatus);
        return update(formula);
    }

    /**
     * Find all formulas that use a given indexation.
     * 
     * @param indexation Indexation to search for
     * @return List of formulas using this indexation
     */
    public List<IndexationFormula> findFormulasByIndexation(Indexation indexation) {
        // The indexation must already have an id. A transient indexation binds a null parameter.
        TypedQuery<IndexationFormula> query = getEntityManager().createNamedQuery("IndexationFormula.findByIndexationId", IndexationFormula.class);
        query.setParameter("indexationId", indexation.getId());
        return query.getResultList();
    }

    /**
     * Find all formula codes that use a given indexation.
     * 
     * @param indexation Indexation to search for
     * @return List of formula codes using this indexation
     */
    public List<String> findFormulaCodesByIndexation(Indexation indexation) {
        Query query = getEntityManager().createNamedQuery("IndexationFormula.findCodesByIndexationId");
        query.setParameter("indexationId", indexation.getId());

        // The named query selects codes only, so the raw list is cast to strings.
        @SuppressWarnings("unchecked")
        List<String> codes = query.getResultList();
        return codes;
    }

    /**
     * When an indexation becomes INVALID, mark all formulas using it as INVALID. Only affects formulas in PUBLISHED or IN_USE status.
     * 
     * @param indexation Indexation that became INVALID
     * @throws ValidationException If status transition is invalid
     */
    public void markFormulasAsInvalidForIndexation(Indexation indexation) throws ValidationException {
        List<IndexationFormula> formulas = findFormulasByIndexation(indexation);
        for (IndexationFormula formula : formulas) {
            // This repeats markAsInvalid's own guard, so DRAFT, INVALID and CLOSED formulas are
            // not touched.
            if (formula.getStatus() == IndexationFormulaStatusEnum.PUBLISHED || formula.getStatus() == IndexationFormulaStatusEnum.IN_USE) {
                markAsInvalid(formula);
            }
        }
    }

    /**
     * When an indexation returns to PUBLISHED or IN_USE, check formulas that were INVALID due to this indexation. If all indexations in the formula are
     * valid again, restore the formula from INVALID.
     * 
     * Note: Only restores formulas that are in INVALID status. Formulas already in another state (PUBLISHED, IN_USE, DRAFT, CLOSED) are unchanged.
     * 
     * @param indexation Indexation that returned to valid state
     * @throws ValidationException If status transition is invalid
     */
    public void restoreFormulasForIndexation(Indexation indexation) throws ValidationException {
        List<IndexationFormula> formulas = findFormulasByIndexation(indexation);
        for (IndexationFormula formula : formulas) {
            // Only process formulas that are in INVALID status
            if (formula.getStatus() == IndexationFormulaStatusEnum.INVALID) {
                // Check if all indexations in the formula are now valid
                boolean allIndexationsValid = areAllIndexationsValid(formula, indexation);
                // Only restore if all indexations are valid, otherwise leave as INVALID
                if (allIndexationsValid) {
                    // The indexation being restored is passed as the exclusion above, so its
                    // disabled flag does not block the restore. Its status still has to be valid.
                    restoreFromInvalid(formula);
                }
            }
        }
    }

    /**
     * Remove formula. IN_USE formulas cannot be deleted.
     * 
     * @param formula Formula to remove
     * @throws ValidationException If deletion is not allowed
     */
    @Override
    public void remove(IndexationFormula formula) throws ValidationException {
        // IN_USE formulas cannot be deleted
        if (formula.getStatus() == IndexationFormulaStatusEnum.IN_USE) {
            // Only IN_USE blocks deletion. DRAFT, PUBLISHED, INVALID and CLOSED formulas can be
            // removed.
            throw new ValidationException("Formula '" + formula.getCode() + "' is in use and cannot be deleted.");
        }

        super.remove(formula);
    }

    /**
     * Check if a formula is referenced by any ContractItem.
     * 
     * @param formula Formula to check
     * @param excludeItemId Optional ContractItem ID to exclude from check
     * @return true if formula is referenced by at least one contract item (excluding the specified item if provided)
     */
    private boolean isFormulaReferencedByContractItems(IndexationFormula formula, Long excludeItemId) {
        // The JPQL is built only from fixed fragments, and the ids are bound as parameters.
        String queryStr = "SELECT COUNT(ci) FROM ContractItem ci " + "WHERE ci.formula.id = :formulaId";

        // The exclusion clause and its parameter are added together. Binding a parameter that is
        // absent from the query would make JPA throw.
        if (excludeItemId != null) {
            queryStr += " AND ci.id != :excludeItemId";
        }

        Query query = getEntityManager().createQuery(queryStr);
        query.setParameter("formulaId", formula.getId());
        if (excludeItemId != null) {
            query.setParameter("excludeItemId", excludeItemId);
        }

        Long count = (Long) query.getSingleResult();
        return count > 0;
    }

    /**
     * Check if a formula is referenced by any PricePlanMatrixLine.
     * 
     * @param formula Formula to check
     * @param excludeLineId Optional PricePlanMatrixLine ID to exclude from check
     * @return true if formula is referenced by at least one price line (excluding the specified line if provided)
     */
    public boolean isFormulaReferencedByPriceLines(IndexationFormula formula, Long excludeLineId) {
        // This has the same shape as the contract item check, but counts PricePlanMatrixLine
        // references through indexationFormula.
        String queryStr = "SELECT COUNT(l) FROM PricePlanMatrixLine l " + "WHERE l.indexationFormula.id = :formulaId";

        if (excludeLineId != null) {
            queryStr += " AND l.id != :excludeLineId";
        }

        Query query = getEntityManager().createQuery(queryStr);
        query.setParameter("formulaId", formula.getId());
        if (excludeLineId != null) {
            query.setParameter("excludeLineId", excludeLineId);
        }

        Long count = (Long) query.getSingleResult();
        return count > 0;
    }

    /**
     * Mark formula as PUBLISHED if it's currently IN_USE and no longer used.
     * This method checks if a formula is still referenced by ContractItems or PricePlanMatrixLines, and marks it back as PUBLISHED if unused.
     * 
     * @param formula Formula to check
     * @param excludeItemId Optional ContractItem ID to exclude from check
     * @return Updated formula (PUBLISHED if unused, unchanged if still used or not IN_USE)
     * @throws ValidationException If status transition is invalid
     */
    public IndexationFormula markAsPublishedIfNotUsed(IndexationFormula formula, Long excludeItemId) throws ValidationException {
        // Only IN_USE formulas can drop back, so null, DRAFT, PUBLISHED, INVALID and CLOSED pass
        // through unchanged.
        if (formula == null || formula.getStatus() != IndexationFormulaStatusEnum.IN_USE) {
            return formula;
        }

        // Check if formula is still referenced by any ContractItem or, failing that, by any PricePlanMatrixLine
        boolean isStillReferenced = isFormulaReferencedByContractItems(formula, excludeItemId)
                || isFormulaReferencedByPriceLines(formula, null);

        // If not used anymore (neither by contract items nor price lines), mark as PUBLISHED
        if (!isStillReferenced) {
            // The excluded contract item does not count as a reference, but every price line does.
            // The price line count runs only when no contract item references the formula.
            validateStatusTransition(formula.getCode(), formula.getStatus(), IndexationFormulaStatusEnum.PUBLISHED);
            formula.setStatus(IndexationFormulaStatusEnum.PUBLISHED);
            return update(formula);
        }

        return formula; // Still used, keep IN_USE status
    }

    /**
     * Mark formula as PUBLISHED if it's currently IN_USE and no longer used.
     * This method checks if a formula is still referenced by ContractItems or PricePlanMatrixLines, and marks it back as PUBLISHED if unused.
     *
     * @param formula Formula to check
     * @param excludeLineId Optional PricePlanMatrixLine ID to exclude from check
     * @return Updated formula (PUBLISHED if unused, unchanged if still used or not IN_USE)
     * @throws ValidationException If status transition is invalid
     */
    public IndexationFormula markAsPublishedIfNotUsedByPriceLine(IndexationFormula formula, Long excludeLineId) throws ValidationException {
        // This mirrors markAsPublishedIfNotUsed with the exclusion on the price line side: every
        // contract item counts, and the given line does not.
        if (formula == null || formula.getStatus() != IndexationFormulaStatusEnum.IN_USE) {
            return formula;
        }

        // Check if formula is still referenced by any ContractItem or, failing that, by any PricePlanMatrixLine (excluding the specified line)
        boolean isStillReferenced = isFormulaReferencedByContractItems(formula, null)
                || isFormulaReferencedByPriceLines(formula, excludeLineId);

        // If not used anymore (neither by contract items nor price lines), mark as PUBLISHED
        if (!isStillReferenced) {
            // IN_USE to PUBLISHED is a listed transition, so this check does not reject it.
            validateStatusTransition(formula.getCode(), formula.getStatus(), IndexationFormulaStatusEnum.PUBLISHED);
            formula.setStatus(IndexationFormulaStatusEnum.PUBLISHED);
            return update(formula);
        }

        return formula; // Still used, keep IN_USE status
    }

    /**
     * Validate that a formula can be computed (status is neither INVALID nor CLOSED).
     * 
     * @param formula Formula to validate
     * @throws ValidationException If formula cannot be computed (INVALID or CLOSED status)
     */
    public void validateFormulaCanBeComputed(IndexationFormula formula) throws ValidationException {
        // DRAFT formulas pass this check, so they can be computed.
        if (formula.getStatus() == IndexationFormulaStatusEnum.INVALID) {
            throw new ValidationException("Formula '" + formula.getCode() + "' is INVALID and cannot be computed");
        }
        if (formula.getStatus() == IndexationFormulaStatusEnum.CLOSED) {
            throw new ValidationException("Formula '" + formula.getCode() + "' is CLOSED and cannot be computed anymore");
        }
    }

    /**
     * Calculate the reference date of a contract item, using the contract's referenceIndexValueDate.
     * 
     * @param contractItem Contract item with contract
     * @return Reference date and reference price version
     * @throws RatingException If the reference date cannot be determined
     */
    public ComputeReferenceDateResult calculateReferenceDate(ContractItem contractItem) throws RatingException {
        if (contractItem == null || contractItem.getContract() == null) {
            throw new RatingException("Contract item and contract must not be null");
        }
        // The contract's referenceIndexValueDate may be null. What happens then depends on the
        // reference price strategy below.
        return calculateReferenceDate(contractItem, contractItem.getContract().getReferenceIndexValueDate());
    }

    /**
     * Calculate the reference date of a contract item according to the contract's referencePrice strategy.
     * INITIAL: the given date, else the start date of the first price version.
     * LAST: the start date of the last price version, else the given date.
     * 
     * @param contractItem Contract item with contract and price plan
     * @param effectiveContractReferenceDate Contract reference date to use
     * @return Reference date and reference price version
     * @throws RatingException If the reference date cannot be determined
     */
    public ComputeReferenceDateResult calculateReferenceDate(ContractItem contractItem, Date effectiveContractReferenceDate) throws RatingException {
        // Preconditions: a contract with referencePrice set, and a price plan on the item. Each
        // missing piece raises a RatingException naming the contract or item.
        if (contractItem == null || contractItem.getContract() == null) {
            throw new RatingException("Contract item and contract must not be null");
        }

        Contract contract = contractItem.getContract();
        if (contract.getReferencePrice() == null) {
            throw new RatingException("Contract '" + contract.getCode() + "' must have referencePrice set for indexation");
        }
        if (contractItem.getPricePlan() == null) {
            throw new RatingException("Contract item '" + contractItem.getCode() + "' must have price plan for indexation");
        }

        // Price versions ordered by start date
        TypedQuery<PricePlanMatrixVersion> query = getEntityManager().createNamedQuery("PricePlanMatrixVersion.findVersionsByPricePlanOrderedByStartDate",
                PricePlanMatrixVersion.class);
        query.setParameter("pricePlan", contractItem.getPricePlan());
        // Index 0 is taken as the earliest version and the last index as the latest, relying on
        // the named query's start-date ordering.
        List<PricePlanMatrixVersion> versions = query.getResultList();

        Date referenceDate = null;
        PricePlanMatrixVersion referenceVersion = null;

        switch (contract.getReferencePrice()) {
            // INITIAL always uses the first version. The given date takes priority over that
            // version's start date, but the first version must exist with a validity even when a
            // date is given.
            case INITIAL:
                referenceDate = effectiveContractReferenceDate;
                if (versions.isEmpty() || versions.get(0).getValidity() == null) {
                    throw new RatingException("Cannot determine reference price version " + (referenceDate == null ? "and reference date" : "")
                            + " for contract item '" + contractItem.getCode() + "': contract has "
                            + (referenceDate == null ? "no referenceIndexValueDate and " : "") + "no price versions with start date");
                }
                referenceVersion = versions.get(0);
                // With no given date the start date of the first version is used. If that start is
                // null, the result carries a null date.
                if (referenceDate == null) {
                    referenceDate = versions.get(0).getValidity().getFrom();
                }
                break;
            case LAST:
                // LAST prefers the latest version's start date over the given date. A version
                // without a start date does not count, and the result version then stays null.
                if (!versions.isEmpty()) {
                    PricePlanMatrixVersion lastVersion = versions.get(versions.size() - 1);
                    if (lastVersion.getValidity() != null && lastVersion.getValidity().getFrom() != null) {
                        referenceDate = lastVersion.getValidity().getFrom();
                        referenceVersion = lastVersion;
                    }
                }
                // The given date is used only when no usable last version exists. If both are
                // missing, the call fails.
                if (referenceDate == null) {
                    if (effectiveContractReferenceDate == null) {
                        throw new RatingException("Cannot determine reference date for contract item '" + contractItem.getCode()
                                + "': no price versions with start date and contract has no referenceIndexValueDate");
                    }
                    referenceDate = effectiveContractReferenceDate;
                }
                break;
            default:
                throw new RatingException("Unknown reference price type '" + contract.getReferencePrice() + "' for contract '" + contract.getCode() + "'");
        }

        return new ComputeReferenceDateResult(referenceDate, referenceVersion);
    }

    /**
     * Result of compute reference date calculation.
     */
    public static class ComputeReferenceDateResult {
        /**
         * referencePriceVersion can be null under the LAST strategy. referenceDate is null only
         * when the INITIAL first version has no start date.
         */
        private final Date referenceDate;
        private final PricePlanMatrixVersion referencePriceVersion;

        public ComputeReferenceDateResult(Date referenceDate, PricePlanMatrixVersion referencePriceVersion) {
            this.referenceDate = referenceDate;
            this.referencePriceVersion = referencePriceVersion;
        }

        public Date getReferenceDate() {
            return referenceDate;
        }

        public PricePlanMatrixVersion getReferencePriceVersion() {
            return referencePriceVersion;
        }
    }

    /**
     * Describes a single component's reference date used for indexation computation.
     * Provides traceability on which indexation and which date was used for each delta/factor.
     */
    public static class ResolvedIndexReferenceDate {
        private final Indexation indexation;
        private final Date referenceDate;

        public ResolvedIndexReferenceDate(Indexation indexation, Date referenceDate) {
            this.indexation = indexation;
            this.referenceDate = referenceDate;
        }

        public Indexation getIndexation() {
            return indexation;
        }

        public Date getReferenceDate() {
            return referenceDate;
        }
    }

    /**
     * Result of formula computation.
     */
    public static class ComputeResult {
        /**
         * Immutable apart from resolvedReferenceDates, which is a mutable list that its setter
         * replaces.
         */
        private final BigDecimal value;
        private final boolean usedUnpublishedIndex;
        private final Date referenceDate;
        private final Date targetDate;

        // Additional fields for traceability
        private final RoundingModeEnum roundingMode;
        private final Integer roundingPrecision;
        private final Long formulaId;
        private final String formulaCode;
        private final PricePlanMatrixVersion referencePriceVersion;
        /** Per-indexation reference dates used for delta computation */
        private List<ResolvedIndexReferenceDate> resolvedReferenceDates = new ArrayList<>();

        /**
         * The shorter constructors leave the formula id, code, rounding settings and reference
         * version null.
         */
        public ComputeResult(BigDecimal value, boolean usedUnpublishedIndex) {
            this(value, usedUnpublishedIndex, null, null, null, null, null, null, null);
        }

        public ComputeResult(BigDecimal value, boolean usedUnpublishedIndex, Date referenceDate) {
            this(value, usedUnpublishedIndex, referenceDate, null, null, null, null, null, null);
        }

        public ComputeResult(BigDecimal value, boolean usedUnpublishedIndex, Date referenceDate, Date targetDate,
                             RoundingModeEnum roundingMode, Integer roundingPrecision) {
            this(value, usedUnpublishedIndex, referenceDate, targetDate, null, roundingMode, roundingPrecision, null, null);
        }

        public ComputeResult(BigDecimal value, boolean usedUnpublishedIndex, Date referenceDate, Date targetDate,
                             PricePlanMatrixVersion referencePriceVersion,
                             RoundingModeEnum roundingMode, Integer roundingPrecision,
                             Long formulaId, String formulaCode) {
            this.value = value;
            this.usedUnpublishedIndex = usedUnpublishedIndex;
            this.referenceDate = referenceDate;
            this.targetDate = targetDate;
            this.roundingMode = roundingMode;
            this.roundingPrecision = roundingPrecision;
            this.formulaId = formulaId;
            this.formulaCode = formulaCode;
            this.referencePriceVersion = referencePriceVersion;

        }

        public BigDecimal getValue() { return value; }
        public boolean isUsedUnpublishedIndex() { return usedUnpublishedIndex; }
        public Date getReferenceDate() { return referenceDate; }
        public Date getTargetDate() { return targetDate; }
        public RoundingModeEnum getRoundingMode() { return roundingMode; }
        public Integer getRoundingPrecision() { return roundingPrecision; }
        public Long getFormulaId() { return formulaId; }
        public String getFormulaCode() { return formulaCode; }
        public PricePlanMatrixVersion getReferencePriceVersion() { return referencePriceVersion; }

        public List<ResolvedIndexReferenceDate> getResolvedReferenceDates() { return resolvedReferenceDates; }
        public void setResolvedReferenceDates(List<ResolvedIndexReferenceDate> resolvedReferenceDates) { this.resolvedReferenceDates = resolvedReferenceDates; }
    }

    /**
     * Compute formula value for a given reference date and target date.
     * 
     * @param formula Formula to compute
     * @param referenceDate Reference date (A) - used for all components
     * @param targetDate Target date (B) - date for which to calculate final price
     * @param allowUnpublishedValues Allow using unpublished index values
     * @return Computation result with value and metadata
     * @throws RatingException If computation fails
     */
    public ComputeResult computeFormulaValue(IndexationFormula formula, Date referenceDate, Date targetDate, boolean allowUnpublishedValues)
            throws RatingException {
        // Every component is given the same reference date.
        return computeFormulaValue(formula, indexation -> referenceDate, targetDate, allowUnpublishedValues);
    }

    /**
     * Compute formula value for a given target date, resolving a reference date per indexation.
     * 
     * @param formula Formula to compute
     * @param referenceDateResolver Resolver returning the reference date per indexation
     * @param targetDate Target date (B) - date for which to calculate final price
     * @param allowUnpublishedValues Allow using unpublished index values
     * @return Computation result with value and metadata
     * @throws RatingException If computation fails
     */
    public ComputeResult computeFormulaValue(IndexationFormula formula, Function<Indexation, Date> referenceDateResolver, Date targetDate,
                                             boolean allowUnpublishedValues) throws RatingException {

        // Validate formula status (INVALID and CLOSED formulas cannot be computed)
        validateFormulaCanBeComputed(formula);

        List<ResolvedIndexReferenceDate> resolved = new ArrayList<>();

        // With no components the result is the invariant alone, or 1 if the invariant is null,
        // rounded like any result. No index value is looked up and the draft flag is false.
        if (formula.getComponents() == null || formula.getComponents().isEmpty()) {
            // No components, return invariant only
            BigDecimal result = formula.getInvariant() != null ? formula.getInvariant() : BigDecimal.ONE;
            result = applyRounding(result, formula);
            ComputeResult computeResult = new ComputeResult(result, false, null, targetDate, null, formula.getRoundingMode(), formula.getRoundingPrecision(), formula.getId(), formula.getCode());
            computeResult.setResolvedReferenceDates(resolved);
            return computeResult;
        }

        BigDecimal sum = BigDecimal.ZERO;
        // The flag is set when any component's value is DRAFT at either the reference date or the
        // target date.
        boolean usedDraft = false;

        // For each component: delta = (indexation value at target date B) / (indexation value at component reference date A), weighted by factor
        for (IndexationFormulaComponent component : formula.getComponents()) {
            Indexation indexation = component.getIndexation();

            // The resolver may return null for an indexation it does not know, and that null is
            // passed to the value lookup.
            Date componentReferenceDate = referenceDateResolver.apply(indexation);
            resolved.add(new ResolvedIndexReferenceDate(indexation, componentReferenceDate));

            // Get indexation value at component reference date A
            IndexationValue referenceValue = indexationValueService.findValueAtDate(indexation, componentReferenceDate, allowUnpublishedValues);
            if (referenceValue == null) {
                throw new RatingException("Index '" + indexation.getCode() + "' has no valid value at reference date " + componentReferenceDate);
            }

            // Get indexation value at target date B
            IndexationValue targetValue = indexationValueService.findValueAtDate(indexation, targetDate, allowUnpublishedValues);
            if (targetValue == null) {
                throw new RatingException("Index '" + indexation.getCode() + "' has no valid value at target date " + targetDate);
            }

            // Only DRAFT values raise the flag. Whether such values are found at all is governed
            // by allowUnpublishedValues in the lookup.
            if (referenceValue.getStatus() == IndexationValueStatusEnum.DRAFT || targetValue.getStatus() == IndexationValueStatusEnum.DRAFT) {
                usedDraft = true;
            }

            // VI(B) / VI(A)
            if (referenceValue.getValue() == null || referenceValue.getValue().compareTo(BigDecimal.ZERO) == 0) {
                // A zero reference value would make the division throw, so it is rejected here
                // with the index code and date.
                throw new RatingException("Index '" + indexation.getCode() + "' has zero or null value at reference date " + componentReferenceDate + ", cannot compute delta");
            }

            // Delta = target value / component reference value
            // Intermediate calculation uses 12 decimals with the formula rounding mode (HALF_EVEN if none)
            // The final result will be rounded according to formula.roundingMode and formula.roundingPrecision
            BigDecimal delta = targetValue.getValue().divide(referenceValue.getValue(), 12,
                    (formula.getRoundingMode() != null ? formula.getRoundingMode() : RoundingModeEnum.HALF_EVEN).getRoundingMode());

            // Factor * Delta; a null factor weighs nothing, as in calculateInvariant
            BigDecimal weightedDelta = component.getFactor() != null ? delta.multiply(component.getFactor()) : BigDecimal.ZERO;
            // Each ratio is divided to 12 decimals. Example: index X goes from 100 to 110 with
            // factor 0.3, giving 1.1 × 0.3 = 0.33; index Y goes from 200 to 190 with factor 0.5,
            // giving 0.95 × 0.5 = 0.475.
            sum = sum.add(weightedDelta);
        }

        // F = Sum + Invariant * 1
        BigDecimal invariant = formula.getInvariant() != null ? formula.getInvariant() : BigDecimal.ZERO;
        // Continuing the example, the invariant is 0.2, so F = 0.33 + 0.475 + 0.2 = 1.005. Here a
        // null invariant counts as 0, while the no-component branch treats it as 1.
        BigDecimal result = sum.add(invariant);

        // Apply rounding (precision and mode)
        result = applyRounding(result, formula);

        // Set the common reference date if all components use same value; otherwise null
        Date singleReferenceDate = null;
        // Two nulls count as equal. The result date is null as soon as any two components resolve
        // to different dates.
        if (!resolved.isEmpty()) {
            Date first = resolved.get(0).getReferenceDate();
            boolean allEqual = resolved.stream().allMatch(r -> (first == null && r.getReferenceDate() == null) || (first != null && first.equals(r.getReferenceDate())));
            singleReferenceDate = allEqual ? first : null;
        }

        ComputeResult computeResult = new ComputeResult(result, usedDraft, singleReferenceDate, targetDate, null,
                formula.getRoundingMode(), formula.getRoundingPrecision(), formula.getId(), formula.getCode());
        computeResult.setResolvedReferenceDates(resolved);
        return computeResult;
    }

    /**
     * Compute formula value from contract item.
     * Determines reference date from contract's referencePrice strategy and uses contract's referenceIndexValueDate as fallback.
     * 
     * @param contractItem Contract item with formula and contract
     * @param targetDate Target date (B) - date for which to calculate final price
     * @param allowUnpublishedValues Allow using unpublished index values
     * @return Computation result with value and metadata
     * @throws RatingException If computation fails
     */
    public ComputeResult computeFormulaFromContractItem(ContractItem contractItem, Date targetDate, boolean allowUnpublishedValues)
            throws RatingException {

        // The checks for a null item and a null formula come before anything else, so those
        // failures name the item rather than the contract.
        if (contractItem == null) {
            throw new RatingException("Contract item must not be null");
        }

        if (contractItem.getFormula() == null) {
            throw new RatingException("Contract item '" + contractItem.getCode() + "' has no formula assigned");
        }

        IndexationFormula formula = contractItem.getFormula();

        // Build per-indexation reference date map from contract item overrides (by indexation)
        Map<Long, Date> overrideMap = new HashMap<>();
        if (contractItem.getReferenceIndexDates() != null) {
            for (ContractItemReferenceIndexDate o : contractItem.getReferenceIndexDates()) {
                // Overrides are keyed by indexation id. A second override for the same indexation
                // replaces the first.
                overrideMap.put(o.getIndexation().getId(), o.getReferenceDate());
            }
        }

        // Calculate reference date (using contract's referencePrice strategy and referenceIndexValueDate)
        // This will be used as a default for indexations without specific reference dates
        ComputeReferenceDateResult referenceDateResult = calculateReferenceDate(contractItem);
        // This default computation is used for the reference price version and as the result date
        // when there are no components. A contract that cannot resolve a date fails here even
        // without components.
        PricePlanMatrixVersion referencePriceVersion = referenceDateResult.getReferencePriceVersion();

        // Prepare per-indexation date map without overwriting the global contract reference date
        // Collect distinct indexations participating in the formula
        Set<Indexation> distinctIndexations = new HashSet<>();
        if (formula.getComponents() != null) {
            for (IndexationFormulaComponent c : formula.getComponents()) {
                // Components sharing one indexation give a single entry, since the map below is
                // keyed by id anyway.
                distinctIndexations.add(c.getIndexation());
            }
        }
        // Build map indexationId -> reference date, resolved by the contract's referencePrice strategy
        // with the override (else the contract reference date) as the contract reference date
        Map<Long, Date> perIndexDateMap = new HashMap<>();
        for (Indexation idx : distinctIndexations) {
            // An override replaces only the contract date given to the strategy. Under LAST, a
            // last version with a start date still wins, so the override has no effect in that
            // case.
            Date effectiveContractReferenceDate = overrideMap.getOrDefault(idx.getId(), contractItem.getContract().getReferenceIndexValueDate());
            // Each call reruns the versions query. The version is not kept, because it does not
            // depend on the date passed in.
            ComputeReferenceDateResult per = calculateReferenceDate(contractItem, effectiveContractReferenceDate);
            perIndexDateMap.put(idx.getId(), per.getReferenceDate());
        }

        // Compute using per-indexation reference dates
        ComputeResult baseResult = computeFormulaValue(
                formula,
                indexation -> perIndexDateMap.get(indexation.getId()),
                targetDate,
                allowUnpublishedValues);

        // Determine a single representative reference date for the result (or null if varies)
        Date singleReferenceDate;
        // This can only be empty when the formula has no components, and then the contract-level
        // date is reported.
        if (perIndexDateMap.isEmpty()) {
            singleReferenceDate = referenceDateResult.getReferenceDate();
        } else {
            // HashMap order is arbitrary, but taking any value as "first" is harmless because all
            // values must equal it.
            Date first = perIndexDateMap.values().iterator().next();
            boolean allEqual = perIndexDateMap.values().stream()
                    .allMatch(d -> (first == null && d == null) || (first != null && first.equals(d)));
            singleReferenceDate = allEqual ? first : null;
        }

        // Enrich result with new fields (including referencePriceVersion for Initial/Last alignment)
        ComputeResult result = new ComputeResult(
                baseResult.getValue(),
                baseResult.isUsedUnpublishedIndex(),
                singleReferenceDate, // representative reference date (may be null)
                targetDate,
                referencePriceVersion,  // Version au référencePrice du contrat
                formula.getRoundingMode(),
                formula.getRoundingPrecision(),
                formula.getId(),
                formula.getCode()
        );

        // Propagate per-indexation reference dates detail
        result.setResolvedReferenceDates(baseResult.getResolvedReferenceDates());

        // The rounded value and draft flag come from the base computation. The date, version and
        // formula metadata are taken from this method's own resolution.
        return result;
    }

    /**
     * Apply rounding to value based on formula configuration.
     *
     * @param value Value to round
     * @param formula Formula with rounding configuration
     * @return Rounded value
     */
    private BigDecimal applyRounding(BigDecimal value, IndexationFormula formula) {
        // Apply rounding if formula has rounding configuration
        if (formula.getRoundingPrecision() != null && formula.getRoundingMode() != null) {
            // Rounding happens only when both precision and mode are set. Otherwise the unrounded
            // scale is kept. Example: 1.005 with precision 2 and HALF_EVEN becomes 1.00, and with
            // HALF_UP becomes 1.01.
            return value.setScale(formula.getRoundingPrecision(), formula.getRoundingMode().getRoundingMode());
        }
        return value;
    }
}
