/*
 * Tests the static converters that turn query rows, maps from column name to value, into valuation
 * DTOs, one row with resultToDto or a list with resultListToDto. The checks cover how the enable
 * flag is read, how ids of any numeric type become long, and how the decimal value and the
 * optional grid columns pass through.
 */
package com.oc.valo.script.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Conversion of valuation query rows into DTOs.
 */
class ValuationDtoTest {

    /**
     * Builds a row holding only id, enable and a fixed value of 1.5, so each test varies just the
     * id and the enable flag.
     */
    private static Map<String, Object> row(Object id, Object enable) {
        Map<String, Object> row = new HashMap<>();
        row.put("id", id);
        row.put("enable", enable);
        row.put("value", new BigDecimal("1.5"));
        return row;
    }

    @Test
    void onlyAnIntegerOneEnablesARow() {
        // Only an Integer 1 enables a row: Long 1, Boolean TRUE, 0 and null all give false.
        assertTrue(VeCtaDto.resultToDto(row(1, 1)).getEnable());
        assertFalse(VeCtaDto.resultToDto(row(1, 1L)).getEnable());
        assertFalse(VetAchGazAtrdDto.resultToDto(row(1, Boolean.TRUE)).getEnable());
        assertFalse(VetCoeffADto.resultToDto(row(1, null)).isEnable());
        // List conversion keeps the input order, so index 0 is the row with enable 1 and index 1
        // the row with 0.
        List<VetCoeffZiDto> list = VetCoeffZiDto.resultListToDto(List.of(row(1, 1), row(2, 0)));
        assertTrue(list.get(0).isEnable());
        assertFalse(list.get(1).isEnable());
        assertTrue(VetGazAtrtDto.resultListToDto(List.of(row(3, 1))).get(0).isEnable());
    }

    @Test
    void idsOfAnyNumericTypeBecomeLongs() {
        // A BigDecimal or a Short id both come out as a Long.
        assertEquals(7L, VeCtaDto.resultToDto(row(new BigDecimal("7"), 1)).getId());
        assertEquals(8L, VetGazAtrtDto.resultToDto(row((short) 8, 1)).getId());
        assertEquals(new BigDecimal("1.5"), VetCoeffADto.resultListToDto(List.of(row(9, 1))).get(0).getValue());
        // A null id is not defaulted; the conversion throws a NullPointerException.
        assertThrows(NullPointerException.class, () -> VetAchGazAtrdDto.resultToDto(row(null, 1)));

        Map<String, Object> pitd = row(10, 1);
        pitd.put("grt_poste", new BigDecimal("12.7"));
        VetPitdDto dto = VetPitdDto.resultToDto(pitd);
        assertEquals(10L, dto.getId());
        // grt_poste 12.7 is truncated to 12, not rounded to 13, and a missing grt_ntr column stays
        // null.
        assertEquals(12L, dto.getGrtPoste());
        assertNull(dto.getGrtNtr());
    }
}
