/*
 * Tests the wallet operation DTO built from an Object[] query row: how it classifies by charge
 * code and temporal class, how it compares periods with another row, and its natural ordering. The
 * operation helper fixes the position of each column, so every test reads the same layout.
 */
package com.oc.valo.script.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Classification, period matching and ordering of wallet operation rows.
 */
class CustomWalletOperationDtoTest {

    private static CustomWalletOperationDto operation(long id, String code, String classe, long start, long end) {
        // Column positions: id, charge code, temporal class, a code "OP"+id, two unused nulls,
        // then start and end built from epoch milliseconds.
        return new CustomWalletOperationDto(new Object[] { id, code, classe, "OP" + id, null, null, new Date(start), new Date(end) });
    }

    @Test
    void rowsAreClassifiedByChargeAndTemporalClass() {
        CustomWalletOperationDto energy = operation(1, "CH_OC_USG_CONSO_ENERGIE", "F_HP", 0, 10);
        // The F_ or D_ prefix of the class picks the family: F_HP matches the HP matchers but none
        // of the D-prefixed ones.
        assertTrue(energy.matchConsoEnergie() && energy.matchHp() && energy.matchHpOrHc());
        assertFalse(energy.matchConsoTurpe() || energy.matchDhp() || energy.matchDhpOrDhc());

        CustomWalletOperationDto turpe = operation(2, "CH_OC_USG_CONSO_TURPE", "D_HCB", 0, 10);
        assertTrue(turpe.matchConsoTurpe() && turpe.matchHcb() && turpe.matchHpbOrHcb());
        assertFalse(turpe.matchHc() || turpe.matchHphOrHch());
        assertTrue(operation(3, null, "D_BASE", 0, 10).matchDBase());
        // A null charge code matches no consumption charge.
        assertFalse(operation(3, null, "D_BASE", 0, 10).matchFBase() || operation(3, null, null, 0, 10).matchConsoEnergie());
    }

    @Test
    void periodsMatchOnBothEnds() {
        CustomWalletOperationDto first = operation(1, "C", "F_HP", 0, 10);
        // Both ends must be equal for matchPeriod: an end of 11 against 10 fails it, though
        // matchStartDate still holds; a null row never matches.
        assertTrue(operation(2, "C", "F_HC", 0, 10).matchPeriod(first));
        assertFalse(operation(2, "C", "F_HC", 0, 11).matchPeriod(first));
        assertTrue(operation(2, "C", "F_HC", 0, 11).matchStartDate(first));
        assertTrue(operation(2, "C", "F_HC", 5, 10).matchEndDate(first));
        assertFalse(first.matchPeriod(null));
    }

    @Test
    void rowsSortByStartDate() {
        List<CustomWalletOperationDto> rows = new ArrayList<>(List.of(operation(1, "C", "F_HP", 20, 30), operation(2, "C", "F_HP", 0, 50),
                operation(3, "C", "F_HP", 10, 15)));
        // Sorting is ascending by start date only: starts 0, 10 and 20 give ids 2, 3, 1, whatever
        // the end dates.
        Collections.sort(rows);
        assertEquals(List.of(2L, 3L, 1L), rows.stream().map(CustomWalletOperationDto::getId).toList());
    }
}
