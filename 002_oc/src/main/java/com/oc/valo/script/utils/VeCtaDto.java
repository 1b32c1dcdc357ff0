package com.oc.valo.script.utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * DTO de la table dédiée aux barèmes de CTA.
 *
 */
public class VeCtaDto {
	/**
	 * Id en base
	 */
	private Long id;
	/**
	 * Code
	 */
	private String code;
	/**
	 * Type d'énergie
	 */
	private String typeEnergie;
	/**
	 * Type de CTA
	 */
	private String typeCta;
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
	 * Référence métier du baréme CTA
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

	public String getTypeEnergie() {
		return typeEnergie;
	}

	public void setTypeEnergie(String typeEnergie) {
		this.typeEnergie = typeEnergie;
	}

	public String getTypeCta() {
		return typeCta;
	}

	public void setTypeCta(String typeCta) {
		this.typeCta = typeCta;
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
	 * @return {@link VeCtaDto}
	 */
	public static VeCtaDto resultToDto(Map<String, Object> result) {
		// A missing or null "id" makes the Number cast throw NullPointerException; the other
		// columns may be null.
		VeCtaDto dto = new VeCtaDto();
		dto.setId(((Number) result.get("id")).longValue());
		dto.setCode((String) result.get("code"));
		dto.setTypeEnergie((String) result.get("type_energie"));
		dto.setTypeCta((String) result.get("type_cta"));
		// The value column must be a BigDecimal; a driver that returns Double here would throw
		// ClassCastException.
		dto.setValue((BigDecimal) result.get("value"));
		dto.setValidFrom((Date) result.get("valid_from"));
		// Only an Integer equal to 1 counts as enabled. Null, 0, a Long 1, a Short 1 or
		// Boolean.TRUE all give false, never null.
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
	 * @return liste de {@link VeCtaDto}
	 */
	public static List<VeCtaDto> resultListToDto(List<Map<String, Object>> resultList) {
		// Same mapping as resultToDto, repeated inline; keep the two in sync when columns change.
		// An empty list gives an empty list, and a null list throws.
		List<VeCtaDto> ctaDtoList = new ArrayList<>();
		for (Map<String, Object> result : resultList) {
			VeCtaDto dto = new VeCtaDto();
			dto.setId(((Number) result.get("id")).longValue());
			dto.setCode((String) result.get("code"));
			dto.setTypeEnergie((String) result.get("type_energie"));
			dto.setTypeCta((String) result.get("type_cta"));
			dto.setValue((BigDecimal) result.get("value"));
			dto.setValidFrom((Date) result.get("valid_from"));
			// As in resultToDto, only Integer 1 sets enable to true.
			dto.setEnable(Integer.valueOf(1).equals(result.get("enable")));
			dto.setUpdated((Date) result.get("updated"));
			dto.setCreator((String) result.get("creator"));
			dto.setReference((String) result.get("reference"));
			ctaDtoList.add(dto);
		}
		return ctaDtoList;
	}
}
