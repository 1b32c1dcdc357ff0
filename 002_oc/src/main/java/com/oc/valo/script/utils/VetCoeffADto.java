/*
 * Holds one coefficient row with grt and grd codes and descriptions, a gas type, a decimal value,
 * a validity start date, an enable flag and audit fields, and builds it from a query row given as
 * a map keyed by snake_case column labels. resultToDto converts a single map. resultListToDto
 * applies the same conversion to each map in turn and returns a new list of the same size.
 * Instances are mutable holders that share no state, and every field can be overwritten through
 * its setter after conversion.
 */
package com.oc.valo.script.utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class VetCoeffADto {
	private Long id;
	private String typeEnergie;
	private String grt;
	private String grtDesc;
	private String grd;
	private String grdDesc;
	private String gazType;
	private BigDecimal value;
	private Date validFrom;
	/**
	 * Boxed flag: the converters below store either TRUE or FALSE, never null, but setEnable also
	 * accepts null.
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
	public String getTypeEnergie() {
		return typeEnergie;
	}
	public void setTypeEnergie(String typeEnergie) {
		this.typeEnergie = typeEnergie;
	}
	public String getGrt() {
		return grt;
	}
	public void setGrt(String grt) {
		this.grt = grt;
	}
	public String getGrtDesc() {
		return grtDesc;
	}
	public void setGrtDesc(String grtDesc) {
		this.grtDesc = grtDesc;
	}
	public String getGrd() {
		return grd;
	}
	public void setGrd(String grd) {
		this.grd = grd;
	}
	public String getGrdDesc() {
		return grdDesc;
	}
	public void setGrdDesc(String grdDesc) {
		this.grdDesc = grdDesc;
	}
	public String getGazType() {
		return gazType;
	}
	public void setGazType(String gazType) {
		this.gazType = gazType;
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
	/**
	 * Returns the stored Boolean as is, so a caller who unboxes it gets a NullPointerException
	 * only if null was set directly through setEnable.
	 */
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
	 * Reads each column by its exact key. For String, BigDecimal and Date fields, an absent key or
	 * a null value leaves the field null. A value of another type, such as a Double under "value",
	 * throws ClassCastException.
	 */
	public static VetCoeffADto resultToDto(Map<String, Object> result) {
		VetCoeffADto dto = new VetCoeffADto();
		// Accepts any Number (Integer, Long, BigDecimal and so on) and narrows it with
		// longValue(). A null or missing id throws NullPointerException, so every row must carry
		// an id.
		dto.setId(((Number) result.get("id")).longValue());
		dto.setTypeEnergie((String) result.get("type_energie"));
		dto.setGrt((String) result.get("grt"));
		dto.setGrtDesc((String) result.get("grt_desc"));
		dto.setGrd((String) result.get("grd"));
		dto.setGrdDesc((String) result.get("grd_desc"));
		dto.setGazType((String) result.get("gaz_type"));
		dto.setValue((BigDecimal) result.get("value"));
		// java.sql.Date and java.sql.Timestamp extend java.util.Date, so either one passes this
		// cast unchanged.
		dto.setValidFrom((Date) result.get("valid_from"));
		// True only for an Integer equal to 1, because Integer.equals checks the type as well as
		// the value: Integer 1 gives true, while Long 1L, Boolean.TRUE, 0 and null all give false.
		dto.setEnable(Integer.valueOf(1).equals(result.get("enable")));
		dto.setUpdated((Date) result.get("updated"));
		dto.setCreator((String) result.get("creator"));
		dto.setReference((String) result.get("reference"));
		return dto;
	}
	
	/**
	 * Converts the maps in list order with the same casts as resultToDto. An empty input gives an
	 * empty list and a null input throws NullPointerException. A row that fails a cast aborts the
	 * whole call, so no partial list is returned.
	 */
	public static List<VetCoeffADto> resultListToDto(List<Map<String, Object>> resultList) 
	{
		List<VetCoeffADto> ADtoList = new ArrayList<>();
		for (Map<String, Object> result : resultList) 
		{
			VetCoeffADto dto = new VetCoeffADto();
			dto.setId(((Number) result.get("id")).longValue());
			dto.setTypeEnergie((String) result.get("type_energie"));
			dto.setGrt((String) result.get("grt"));
			dto.setGrtDesc((String) result.get("grt_desc"));
			dto.setGrd((String) result.get("grd"));
			dto.setGrdDesc((String) result.get("grd_desc"));
			dto.setGazType((String) result.get("gaz_type"));
			dto.setValue((BigDecimal) result.get("value"));
			dto.setValidFrom((Date) result.get("valid_from"));
			// If the driver returns this column as a Long or a Boolean, every row here ends up
			// with enable set to false.
			dto.setEnable(Integer.valueOf(1).equals(result.get("enable")));
			dto.setUpdated((Date) result.get("updated"));
			dto.setCreator((String) result.get("creator"));
			dto.setReference((String) result.get("reference"));
			ADtoList.add(dto);
		}
		return ADtoList;
	}
	
	
}
