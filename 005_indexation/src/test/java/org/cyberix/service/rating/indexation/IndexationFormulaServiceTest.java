/*
 * Tests IndexationFormulaService inside a fresh SeContext per test, which also provides
 * IndexationService and IndexationValueService. Helpers persist indexes and their values directly
 * through the context's entity manager. They then build a formula 0.3 X + 0.5 Y and create it
 * through the service, so the tests see its validation, invariant and status changes. The
 * computation tests pick dates on either side of 2024-06-01 to switch between each index's first
 * and second value. They use the status of the second values to exercise the allowUnpublished
 * flag.
 */
package org.cyberix.service.rating.indexation;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.cyberix.admin.exception.RatingException;
import org.cyberix.admin.exception.ValidationException;
import org.cyberix.model.DatePeriod;
import org.cyberix.model.catalog.PricePlanMatrix;
import org.cyberix.model.catalog.PricePlanMatrixVersion;
import org.cyberix.model.catalog.RoundingModeEnum;
import org.cyberix.model.cpq.contract.Contract;
import org.cyberix.model.cpq.contract.ContractItem;
import org.cyberix.model.cpq.contract.ReferencePriceEnum;
import org.cyberix.model.rating.indexation.Indexation;
import org.cyberix.model.rating.indexation.IndexationFormula;
import org.cyberix.model.rating.indexation.IndexationFormulaComponent;
import org.cyberix.model.rating.indexation.IndexationFormulaStatusEnum;
import org.cyberix.model.rating.indexation.IndexationStatusEnum;
import org.cyberix.model.rating.indexation.IndexationValue;
import org.cyberix.model.rating.indexation.IndexationValueStatusEnum;
import org.cyberix.model.shared.DateUtils;
import org.cyberix.se.SeContext;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * Life cycle and computation of indexation formulas, on indexes and values inserted for each test.
 */
class IndexationFormulaServiceTest {

    private SeContext context;

    private IndexationFormulaService service;

    /**
     * This clock-based suffix in base 36 is appended to every code. Each test instance gets its
     * own, so codes from different tests do not collide.
     */
    private final String run = Long.toString(System.nanoTime(), 36);

    @BeforeEach
    void start() {
        context = new SeContext(IndexationFormulaService.class, IndexationService.class, IndexationValueService.class);
        service = context.bean(IndexationFormulaService.class);
    }

    @AfterEach
    void stop() {
        context.close();
    }

    private static Date day(String text) {
        return DateUtils.parseDate(text);
    }

    /**
     * Goes straight to the entity manager, without service validation. It is used for fixtures
     * that the tests then hand to the service.
     */
    private <T> T persist(T entity) {
        context.entityManager().persist(entity);
        return entity;
    }

    /** An index published with value {@code first} from 2024-01-01 and {@code second} from 2024-06-01. */
    private Indexation index(String code, String first, String second, IndexationValueStatusEnum secondStatus) {
        Indexation indexation = new Indexation();
        indexation.setCode(code + run);
        indexation.setStatus(IndexationStatusEnum.PUBLISHED);
        persist(indexation);
        value(indexation, "2024-01-01", first, IndexationValueStatusEnum.PUBLISHED);
        // Only the second value takes secondStatus. With DRAFT, the index therefore still has a
        // published value for every date from 2024-01-01.
        value(indexation, "2024-06-01", second, secondStatus);
        return indexation;
    }

    private void value(Indexation indexation, String date, String value, IndexationValueStatusEnum status) {
        IndexationValue indexationValue = new IndexationValue();
        indexationValue.setIndexation(indexation);
        indexationValue.setValueDate(day(date));
        indexationValue.setValue(new BigDecimal(value));
        indexationValue.setStatus(status);
        persist(indexationValue);
    }

    private static IndexationFormulaComponent component(Indexation indexation, String factor) {
        IndexationFormulaComponent component = new IndexationFormulaComponent();
        component.setIndexation(indexation);
        // A null factor stays null, which lets the invariant test check how a missing weight is
        // counted.
        component.setFactor(factor == null ? null : new BigDecimal(factor));
        return component;
    }

    /** A formula 0.3 X + 0.5 Y (X 100 then 110, Y 200 then 190), rounded HALF_UP to 2 decimals. */
    private IndexationFormula formula(IndexationValueStatusEnum secondStatus) {
        IndexationFormula formula = new IndexationFormula();
        formula.setCode("F" + run);
        formula.setRoundingMode(RoundingModeEnum.HALF_UP);
        formula.setRoundingPrecision(2);
        formula.getComponents().add(component(index("X", "100", "110", secondStatus), "0.3"));
        formula.getComponents().add(component(index("Y", "200", "190", secondStatus), "0.5"));
        service.create(formula);
        return formula;
    }

    /**
     * Each row is from, to, allowed. Staying CLOSED passes, while leaving CLOSED fails.
     */
    @ParameterizedTest
    @CsvSource({ "DRAFT,PUBLISHED,true", "DRAFT,CLOSED,true", "DRAFT,IN_USE,false", "DRAFT,INVALID,false", "PUBLISHED,IN_USE,true",
            "PUBLISHED,DRAFT,true", "PUBLISHED,CLOSED,true", "PUBLISHED,INVALID,true", "IN_USE,CLOSED,true", "IN_USE,INVALID,true",
            "IN_USE,PUBLISHED,true", "IN_USE,DRAFT,false", "INVALID,PUBLISHED,true", "INVALID,IN_USE,true", "INVALID,CLOSED,false",
            "INVALID,DRAFT,false", "CLOSED,PUBLISHED,false", "CLOSED,DRAFT,false", "CLOSED,CLOSED,true" })
    void statusTransitionsFollowTheTable(IndexationFormulaStatusEnum from, IndexationFormulaStatusEnum to, boolean allowed) {
        if (allowed) {
            assertDoesNotThrow(() -> service.validateStatusTransition("F", from, to));
        } else {
            assertThrows(ValidationException.class, () -> service.validateStatusTransition("F", from, to));
        }
    }

    @Test
    void invariantIsOneMinusTheFactorsWhoseSumMayNotExceedOne() {
        // A null factor counts as zero: 1 − (0.3 + 0.5) = 0.2. compareTo is used because
        // BigDecimal.equals also compares scale. The empty case, however, must equal ONE exactly,
        // scale included.
        Set<IndexationFormulaComponent> components = new HashSet<>(Set.of(component(null, "0.3"), component(null, "0.5"), component(null, null)));
        assertEquals(0, new BigDecimal("0.2").compareTo(service.calculateInvariant(components)));
        assertEquals(BigDecimal.ONE, service.calculateInvariant(Set.of()));
        // 0.3 + 0.5 + 0.2 = 1.0 sits on the limit and passes, while adding 0.01 makes 1.01 and
        // fails.
        components.add(component(null, "0.2"));
        assertDoesNotThrow(() -> service.validateFactorSum(components));
        components.add(component(null, "0.01"));
        assertThrows(ValidationException.class, () -> service.validateFactorSum(components));
    }

    @Test
    void creationSetsTheInvariantAndMarksTheIndexesInUse() {
        IndexationFormula formula = formula(IndexationValueStatusEnum.PUBLISHED);
        assertEquals(0, new BigDecimal("0.2").compareTo(formula.getInvariant()));
        formula.getComponents().forEach(c -> assertEquals(IndexationStatusEnum.IN_USE, c.getIndexation().getStatus()));

        IndexationFormula unpublishedIndex = new IndexationFormula();
        unpublishedIndex.setCode("G" + run);
        // The index is persisted as PUBLISHED and then switched to DRAFT on the managed instance,
        // so the service sees a draft index and refuses the formula.
        Indexation draft = index("D", "1", "1", IndexationValueStatusEnum.PUBLISHED);
        draft.setStatus(IndexationStatusEnum.DRAFT);
        unpublishedIndex.getComponents().add(component(draft, "0.5"));
        assertThrows(ValidationException.class, () -> service.create(unpublishedIndex));
    }

    @Test
    void computationWeighsEachIndexDeltaAndRounds() {
        IndexationFormula formula = service.publish(formula(IndexationValueStatusEnum.PUBLISHED));
        // The reference date 2024-01-15 reads X 100 and Y 200, and the target 2024-07-01 reads X
        // 110 and Y 190. That gives 0.2 + 0.3 × 110/100 + 0.5 × 190/200 = 0.2 + 0.33 + 0.475 =
        // 1.005, which rounds HALF_UP to two places as 1.01.
        IndexationFormulaService.ComputeResult result = service.computeFormulaValue(formula, day("2024-01-15"), day("2024-07-01"), false);
        assertEquals(new BigDecimal("1.01"), result.getValue());
        assertFalse(result.isUsedUnpublishedIndex());
        assertEquals(day("2024-01-15"), result.getReferenceDate());
        // No index has a value on or before 2023-01-01, so computation is expected to fail with a
        // RatingException.
        assertThrows(RatingException.class, () -> service.computeFormulaValue(formula, day("2023-01-01"), day("2024-07-01"), false));
    }

    @Test
    void computationUsesDraftValuesOnlyWhenAllowedAndRefusesAZeroReference() {
        IndexationFormula formula = formula(IndexationValueStatusEnum.DRAFT);
        // Without drafts, the 2024-06-01 values are skipped, so the target reads the same 100 and
        // 200 as the reference. Every ratio is 1, and the result is 0.2 + 0.3 + 0.5 = 1.00.
        IndexationFormulaService.ComputeResult published = service.computeFormulaValue(formula, day("2024-01-15"), day("2024-07-01"), false);
        assertEquals(new BigDecimal("1.00"), published.getValue());
        IndexationFormulaService.ComputeResult draft = service.computeFormulaValue(formula, day("2024-01-15"), day("2024-07-01"), true);
        // Allowing drafts reproduces the 1.01 of the published case and flags that an unpublished
        // value was used.
        assertEquals(new BigDecimal("1.01"), draft.getValue());
        assertTrue(draft.isUsedUnpublishedIndex());

        // The set's iteration order is unspecified, so this may hit X or Y. Either way, on
        // 2023-07-01 that index reads 0 and the other has no value yet, and a RatingException is
        // expected.
        value(formula.getComponents().iterator().next().getIndexation(), "2023-06-01", "0", IndexationValueStatusEnum.PUBLISHED);
        assertThrows(RatingException.class, () -> service.computeFormulaValue(formula, day("2023-07-01"), day("2024-07-01"), false));
        formula.setStatus(IndexationFormulaStatusEnum.CLOSED);
        // A CLOSED formula is refused with a ValidationException, even for dates that computed
        // fine above.
        assertThrows(ValidationException.class, () -> service.computeFormulaValue(formula, day("2024-01-15"), day("2024-07-01"), false));
    }

    @Test
    void formulasOfAClosedIndexAreMarkedInvalid() {
        IndexationFormula formula = service.publish(formula(IndexationValueStatusEnum.PUBLISHED));
        Indexation closed = formula.getComponents().iterator().next().getIndexation();
        closed.setStatus(IndexationStatusEnum.CLOSED);
        // The check reads the instance that publish returned, so the status change must land on
        // that managed entity.
        service.markFormulasAsInvalidForIndexation(closed);
        assertEquals(IndexationFormulaStatusEnum.INVALID, formula.getStatus());
    }

    /**
     * Builds an unpersisted contract and item over a persisted price plan, with one open-ended
     * version per start date. The contract's own reference date may be null.
     */
    private ContractItem contractItem(ReferencePriceEnum strategy, Date contractReferenceDate, IndexationFormula formula, String... versionStarts) {
        Contract contract = new Contract();
        contract.setCode("C" + run);
        contract.setReferencePrice(strategy);
        contract.setReferenceIndexValueDate(contractReferenceDate);
        PricePlanMatrix pricePlan = new PricePlanMatrix();
        pricePlan.setCode("PP" + run);
        persist(pricePlan);
        for (String start : versionStarts) {
            PricePlanMatrixVersion version = new PricePlanMatrixVersion();
            version.setPricePlanMatrix(pricePlan);
            version.setValidity(new DatePeriod(day(start), null));
            persist(version);
        }
        ContractItem item = new ContractItem();
        item.setCode("CI" + run);
        item.setContract(contract);
        item.setPricePlan(pricePlan);
        item.setFormula(formula);
        return item;
    }

    @Test
    void referenceDateStrategies() {
        IndexationFormula formula = formula(IndexationValueStatusEnum.PUBLISHED);
        // The versions are listed latest first, so INITIAL must pick the earliest start,
        // 2024-01-01, not the first one listed. Computing at 2024-07-01 then repeats the 1.01
        // case.
        ContractItem initial = contractItem(ReferencePriceEnum.INITIAL, null, formula, "2024-06-01", "2024-01-01");
        assertEquals(day("2024-01-01"), service.calculateReferenceDate(initial).getReferenceDate());
        assertEquals(new BigDecimal("1.01"), service.computeFormulaFromContractItem(initial, day("2024-07-01"), false).getValue());

        // LAST picks the latest start, 2024-06-01, where X is already 110 and Y 190, as on
        // 2024-07-01. The ratios are therefore 1 and the value is 1.00.
        ContractItem last = contractItem(ReferencePriceEnum.LAST, null, formula, "2024-01-01", "2024-06-01");
        assertEquals(day("2024-06-01"), service.calculateReferenceDate(last).getReferenceDate());
        assertEquals(new BigDecimal("1.00"), service.computeFormulaFromContractItem(last, day("2024-07-01"), false).getValue());

        // With no versions, LAST falls back to the contract's reference date, and it fails without
        // that date. INITIAL fails with no versions even when a contract date is set.
        assertEquals(day("2024-03-01"), service.calculateReferenceDate(contractItem(ReferencePriceEnum.LAST, day("2024-03-01"), formula)).getReferenceDate());
        assertThrows(RatingException.class, () -> service.calculateReferenceDate(contractItem(ReferencePriceEnum.LAST, null, formula)));
        assertThrows(RatingException.class, () -> service.calculateReferenceDate(contractItem(ReferencePriceEnum.INITIAL, day("2024-03-01"), formula)));
    }

    @Test
    void removalIsRefusedWhileInUse() {
        // publish followed by markAsInUse brings the formula to IN_USE, where both removal and a
        // non-forced close are refused.
        IndexationFormula formula = service.markAsInUse(service.publish(formula(IndexationValueStatusEnum.PUBLISHED)));
        assertEquals(IndexationFormulaStatusEnum.IN_USE, formula.getStatus());
        assertThrows(ValidationException.class, () -> service.remove(formula));
        assertThrows(ValidationException.class, () -> service.close(formula, false));
        // A forced close is accepted from IN_USE, and the closed formula can then be removed.
        // Afterwards, no formula code is found for its index.
        service.remove(service.close(formula, true));
        assertEquals(0, service.findFormulaCodesByIndexation(formula.getComponents().iterator().next().getIndexation()).size());
    }
}
