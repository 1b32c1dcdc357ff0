/*
 * Holds one coefficient row identified by code, energy type, zc, weather station and profil, with
 * a decimal value, a validity start date, an enable flag and audit fields, and fills it from query
 * rows given as maps keyed by snake_case labels. resultToDto maps one row. resultListToDto repeats
 * the identical conversion for each row and collects the results into a fresh ArrayList in input
 * order. The objects are plain mutable holders with no shared state.
 */
package com.oc.valo.script.utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class VetCoeffZiDto {
	private Long id;
	private String code;
	private String typeEnergie;
	private String zc;
	private String weatherStation;
	private String profil;
	private BigDecimal value;
	private Date validFrom;
	/**
	 * Set by the converters to a non-null TRUE or FALSE. Only a direct setEnable(null) leaves it
	 * null.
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
	public String getTypeEnergie() {
		return typeEnergie;
	}
	public void setTypeEnergie(String typeEnergie) {
		this.typeEnergie = typeEnergie;
	}
	public String getZc() {
		return zc;
	}
	public void setZc(String zc) {
		this.zc = zc;
	}
	public String getWeatherStation() {
		return weatherStation;
	}
	public void setWeatherStation(String weatherStation) {
		this.weatherStation = weatherStation;
	}
	public String getProfil() {
		return profil;
	}
	public void setProfil(String profil) {
		this.profil = profil;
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
	 * Each key is looked up once and cast to the field's type. A missing key yields null for every
	 * field except id, which then fails, and enable, which becomes false.
	 */
	public static VetCoeffZiDto resultToDto(Map<String, Object> result) {
		VetCoeffZiDto dto = new VetCoeffZiDto();
		// Any Number type is accepted here, for example a Long 42 or a BigDecimal 42 both give
		// 42L. A null id throws NullPointerException before any later field is set.
		dto.setId(((Number) result.get("id")).longValue());
		dto.setCode((String) result.get("code"));
		dto.setTypeEnergie((String) result.get("type_energie"));
		dto.setZc((String) result.get("zc"));
		dto.setWeatherStation((String) result.get("weather_station"));
		dto.setProfil((String) result.get("profil"));
		dto.setValue((BigDecimal) result.get("value"));
		// A java.sql.Timestamp value is kept as is, since it is a subclass of java.util.Date.
		dto.setValidFrom((Date) result.get("valid_from"));
		// Compares against an Integer, so only Integer 1 gives true. A Short 1, Long 1L,
		// Boolean.TRUE or null gives false.
		dto.setEnable(Integer.valueOf(1).equals(result.get("enable")));
		dto.setUpdated((Date) result.get("updated"));
		dto.setCreator((String) result.get("creator"));
		dto.setReference((String) result.get("reference"));
		return dto;
	}
	
	/**
	 * Output size and order match the input list. An empty list returns an empty list. A row with
	 * a null id or a wrongly typed column throws and discards the rows already converted.
	 */
	public static List<VetCoeffZiDto> resultListToDto(List<Map<String, Object>> resultList) 
	{
		List<VetCoeffZiDto> ziDtoList = new ArrayList<>();
		for (Map<String, Object> result : resultList) 
		{
			VetCoeffZiDto dto = new VetCoeffZiDto();
			dto.setId(((Number) result.get("id")).longValue());
			dto.setCode((String) result.get("code"));
			dto.setTypeEnergie((String) result.get("type_energie"));
			dto.setZc((String) result.get("zc"));
			dto.setWeatherStation((String) result.get("weather_station"));
			dto.setProfil((String) result.get("profil"));
			dto.setValue((BigDecimal) result.get("value"));
			dto.setValidFrom((Date) result.get("valid_from"));
			dto.setEnable(Integer.valueOf(1).equals(result.get("enable")));
			dto.setUpdated((Date) result.get("updated"));
			dto.setCreator((String) result.get("creator"));
			dto.setReference((String) result.get("reference"));
			ziDtoList.add(dto);
		}
		return ziDtoList;
	}
}
