/*
 * Holds one coefficient row with a code, code_ntr, code_grt, a coefficient type, a decimal value,
 * a validity start date, an enable flag and audit fields, and converts query-result maps keyed by
 * snake_case labels into it. resultToDto handles a single map. resultListToDto loops over a list
 * with the same per-key casts and returns the new objects in input order. Nothing is shared
 * between instances.
 */
package com.oc.valo.script.utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class VetGazAtrtDto {

	private Long id;
	private String code;
	private String codeNtr;
	private String codeGrt;
	private String typeCoef;
	private BigDecimal value;
	private Date validFrom;
	/**
	 * The converters always fill this with TRUE or FALSE. It is null only if set that way through
	 * the setter.
	 */
	private Boolean enable;
	private Date updated;
	private String creator;
	private String reference;
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getCodeNtr() {
		return codeNtr;
	}
	public void setCodeNtr(String codeNtr) {
		this.codeNtr = codeNtr;
	}
	public String getCodeGrt() {
		return codeGrt;
	}
	public void setCodeGrt(String codeGrt) {
		this.codeGrt = codeGrt;
	}
	public String getTypeCoef() {
		return typeCoef;
	}
	public void setTypeCoef(String typeCoef) {
		this.typeCoef = typeCoef;
	}
	public BigDecimal getValue() {
		return value;
	}
	public void setValue(BigDecimal value) {
		this.value = value;
	}
	public Date getValidFrom() {
		return validFrom;
	}
	public void setValidFrom(Date validFrom) {
		this.validFrom = validFrom;
	}
	public Boolean isEnable() {
		return enable;
	}
	public void setEnable(Boolean enable) {
		this.enable = enable;
	}
	public Date getUpdated() {
		return updated;
	}
	public void setUpdated(Date updated) {
		this.updated = updated;
	}
	public String getCreator() {
		return creator;
	}
	public void setCreator(String creator) {
		this.creator = creator;
	}
	public String getReference() {
		return reference;
	}
	public void setReference(String reference) {
		this.reference = reference;
	}
	
	/**
	 * Uses the exact keys shown. Absent keys leave String, BigDecimal and Date fields null, while
	 * a value of an unexpected type raises ClassCastException.
	 */
	public static VetGazAtrtDto resultToDto(Map<String, Object> result) {
		VetGazAtrtDto dto = new VetGazAtrtDto();
		// id may arrive as any Number and is narrowed with longValue(). A BigDecimal 7.9 would
		// become 7L, and a null id throws NullPointerException.
		dto.setId(((Number) result.get("id")).longValue());
		dto.setCode((String) result.get("code"));
		dto.setCodeNtr((String) result.get("code_ntr"));
		dto.setCodeGrt((String) result.get("code_grt"));
		dto.setTypeCoef((String) result.get("type_coef"));
		dto.setValue((BigDecimal) result.get("value"));
		dto.setValidFrom((Date) result.get("valid_from"));
		// Integer.valueOf(1).equals requires an Integer instance, so 1 gives true and Long 1L,
		// Boolean.TRUE, 0 or null give false.
		dto.setEnable(Integer.valueOf(1).equals(result.get("enable")));
		dto.setUpdated((Date) result.get("updated"));
		dto.setCreator((String) result.get("creator"));
		dto.setReference((String) result.get("reference"));
		return dto;
	}
	
	/**
	 * Returns a new list with one element per input map, in the same order. An empty list stays
	 * empty, a null list throws NullPointerException, and the first failing row ends the call
	 * without a result.
	 */
	public static List<VetGazAtrtDto> resultListToDto(List<Map<String, Object>> resultList) 
	{
		List<VetGazAtrtDto> atrtDtoList = new ArrayList<>();
		for (Map<String, Object> result : resultList) 
		{
			VetGazAtrtDto dto = new VetGazAtrtDto();
			dto.setId(((Number) result.get("id")).longValue());
			dto.setCode((String) result.get("code"));
			dto.setCodeNtr((String) result.get("code_ntr"));
			dto.setCodeGrt((String) result.get("code_grt"));
			dto.setTypeCoef((String) result.get("type_coef"));
			dto.setValue((BigDecimal) result.get("value"));
			dto.setValidFrom((Date) result.get("valid_from"));
			dto.setEnable(Integer.valueOf(1).equals(result.get("enable")));
			dto.setUpdated((Date) result.get("updated"));
			dto.setCreator((String) result.get("creator"));
			dto.setReference((String) result.get("reference"));
			atrtDtoList.add(dto);
		}
		return atrtDtoList;
	}
}
