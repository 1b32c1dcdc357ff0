package com.oc.valo.script.utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * DTO de la table dédiée aux coefficients d'achat gaz ATRD.
 *
 */
public class VetAchGazAtrdDto {

	/**
	 * Id en base
	 */
	private Long id;
	/**
	 * Code
	 */
	private String code;
	/**
	 * Filled from the "grd_code" column.
	 */
	private String grdCode;
	/**
	 * Code ATR
	 */
	private String codeAtr;
	/**
	 * Type de coefficient utilisé
	 */
	private String typeCoef;
	/**
	 * Valeur du montant
	 */
	private BigDecimal value;
	/**
	 * Date de début de validité
	 */
	private Date validFrom;
	/**
	 * Actif ou non
	 */
	private Boolean enable;
	/**
	 * Date de mise à jour
	 */
	private Date updated;
	/**
	 * Créateur de l'enregistrement
	 */
	private String creator;
	/**
	 * Référence métier du coefficient ATRD
	 */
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

	public String getGrdCode() {
		return grdCode;
	}

	public void setGrdCode(String grdCode) {
		this.grdCode = grdCode;
	}

	public String getCodeAtr() {
		return codeAtr;
	}

	public void setCodeAtr(String codeAtr) {
		this.codeAtr = codeAtr;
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

	public Boolean getEnable() {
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
	 * Convertie un Map de résultat de requête en DTO
	 *
	 * @param result
	 *            map de résultat de SQL
	 * @return {@link VetAchGazAtrdDto}
	 */
	public static VetAchGazAtrdDto resultToDto(Map<String, Object> result) {
		// A missing or null "id" throws NullPointerException; every other column is copied as is,
		// null allowed.
		VetAchGazAtrdDto dto = new VetAchGazAtrdDto();
		dto.setId(((Number) result.get("id")).longValue());
		dto.setCode((String) result.get("code"));
		dto.setGrdCode((String) result.get("grd_code"));
		dto.setCodeAtr((String) result.get("code_atr"));
		dto.setTypeCoef((String) result.get("type_coef"));
		dto.setValue((BigDecimal) result.get("value"));
		dto.setValidFrom((Date) result.get("valid_from"));
		// Strict Integer 1 check: a Long or Boolean coming back from the driver reads as disabled,
		// never as null.
		dto.setEnable(Integer.valueOf(1).equals(result.get("enable")));
		dto.setUpdated((Date) result.get("updated"));
		dto.setCreator((String) result.get("creator"));
		dto.setReference((String) result.get("reference"));
		return dto;
	}

	/**
	 * Convertie une liste de Map de résultat de requête en liste DTO
	 *
	 * @param resultList
	 *            liste de Map de résultat de requête
	 * @return liste de {@link VetAchGazAtrdDto}
	 */
	public static List<VetAchGazAtrdDto> resultListToDto(List<Map<String, Object>> resultList) {
		// Duplicates the per-row mapping of resultToDto; a change to the columns must be made in
		// both places. A null list throws, and an empty list gives an empty result.
		List<VetAchGazAtrdDto> atrdDtoList = new ArrayList<>();
		for (Map<String, Object> result : resultList) {
			VetAchGazAtrdDto dto = new VetAchGazAtrdDto();
			dto.setId(((Number) result.get("id")).longValue());
			dto.setCode((String) result.get("code"));
			dto.setGrdCode((String) result.get("grd_code"));
			dto.setCodeAtr((String) result.get("code_atr"));
			dto.setTypeCoef((String) result.get("type_coef"));
			dto.setValue((BigDecimal) result.get("value"));
			dto.setValidFrom((Date) result.get("valid_from"));
			// Same Integer 1 rule as in resultToDto.
			dto.setEnable(Integer.valueOf(1).equals(result.get("enable")));
			dto.setUpdated((Date) result.get("updated"));
			dto.setCreator((String) result.get("creator"));
			dto.setReference((String) result.get("reference"));
			atrdDtoList.add(dto);
		}
		return atrdDtoList;
	}
}
