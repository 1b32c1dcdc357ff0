/*
 * Carries one flattened row that joins columns prefixed cne_, pitd_, grd1_, grd2_ and grt_ with a
 * validity start date, a publication date and audit fields, and builds it from a query-result map
 * keyed by those snake_case labels. resultToDto is a single pass: each field reads its key and
 * casts it to the field's type. The only null guards are on id, which must be present, and on the
 * two integer grt columns, which are checked. The object keeps no shared state, and every field
 * stays writable through its setter after conversion.
 */
package com.oc.valo.script.utils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

public class VetPitdDto {
	private Long id;
	private String cneInseeACode;
	private String cneDescriptionCneA;
	private String cneInseeCode;
	private String cneDescriptionCne;
	private String cneGrd;
	private BigDecimal cneCoefTarProx;
	private BigDecimal cneTarPereque;
	private String pitdCode;
	private String pitdDescription;
	private String pitdMeteoStation;
	private String pitdStationName;
	private String pitdClimatZone;
	private String grd1Code;
	private String grd1Description;
	private String grd1Contact;
	private String grd2Code;
	private String grd2Description;
	private String grd2Contact;
	private String grtCode;
	private String grtDescription;
	/**
	 * Nullable Long. resultToDto stores null here when grt_poste is absent or null, instead of
	 * throwing.
	 */
	private Long grtPoste;
	private String grtNature;
	/**
	 * Nullable Long, filled the same way as grtPoste from grt_ntr.
	 */
	private Long grtNtr;
	private String grtSortie;
	/**
	 * Holds the BigDecimal exactly as supplied. No scale or rounding is applied on conversion.
	 */
	private BigDecimal grtTarif;
	private String grtEquilibre;
	private String grtContact;
	private Date validFrom;
	private Date datePublication;
	private Date updated;
	private String creator;
	private String reference;
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getCneInseeACode() {
		return cneInseeACode;
	}
	public void setCneInseeACode(String cneInseeACode) {
		this.cneInseeACode = cneInseeACode;
	}
	public String getCneDescriptionCneA() {
		return cneDescriptionCneA;
	}
	public void setCneDescriptionCneA(String cneDescriptionCneA) {
		this.cneDescriptionCneA = cneDescriptionCneA;
	}
	public String getCneInseeCode() {
		return cneInseeCode;
	}
	public void setCneInseeCode(String cneInseeCode) {
		this.cneInseeCode = cneInseeCode;
	}
	public String getCneDescriptionCne() {
		return cneDescriptionCne;
	}
	public void setCneDescriptionCne(String cneDescriptionCne) {
		this.cneDescriptionCne = cneDescriptionCne;
	}
	public String getCneGrd() {
		return cneGrd;
	}
	public void setCneGrd(String cneGrd) {
		this.cneGrd = cneGrd;
	}
	public BigDecimal getCneCoefTarProx() {
		return cneCoefTarProx;
	}
	public void setCneCoefTarProx(BigDecimal cneCoefTarProx) {
		this.cneCoefTarProx = cneCoefTarProx;
	}
	public BigDecimal getCneTarPereque() {
		return cneTarPereque;
	}
	public void setCneTarPereque(BigDecimal cneTarPereque) {
		this.cneTarPereque = cneTarPereque;
	}
	public String getPitdCode() {
		return pitdCode;
	}
	public void setPitdCode(String pitdCode) {
		this.pitdCode = pitdCode;
	}
	public String getPitdDescription() {
		return pitdDescription;
	}
	public void setPitdDescription(String pitdDescription) {
		this.pitdDescription = pitdDescription;
	}
	public String getPitdMeteoStation() {
		return pitdMeteoStation;
	}
	public void setPitdMeteoStation(String pitdMeteoStation) {
		this.pitdMeteoStation = pitdMeteoStation;
	}
	public String getPitdStationName() {
		return pitdStationName;
	}
	public void setPitdStationName(String pitdStationName) {
		this.pitdStationName = pitdStationName;
	}
	public String getPitdClimatZone() {
		return pitdClimatZone;
	}
	public void setPitdClimatZone(String pitdClimatZone) {
		this.pitdClimatZone = pitdClimatZone;
	}
	public String getGrd1Code() {
		return grd1Code;
	}
	public void setGrd1Code(String grd1Code) {
		this.grd1Code = grd1Code;
	}
	public String getGrd1Description() {
		return grd1Description;
	}
	public void setGrd1Description(String grd1Description) {
		this.grd1Description = grd1Description;
	}
	public String getGrd1Contact() {
		return grd1Contact;
	}
	public void setGrd1Contact(String grd1Contact) {
		this.grd1Contact = grd1Contact;
	}
	public String getGrd2Code() {
		return grd2Code;
	}
	public void setGrd2Code(String grd2Code) {
		this.grd2Code = grd2Code;
	}
	public String getGrd2Description() {
		return grd2Description;
	}
	public void setGrd2Description(String grd2Description) {
		this.grd2Description = grd2Description;
	}
	public String getGrd2Contact() {
		return grd2Contact;
	}
	public void setGrd2Contact(String grd2Contact) {
		this.grd2Contact = grd2Contact;
	}
	public String getGrtCode() {
		return grtCode;
	}
	public void setGrtCode(String grtCode) {
		this.grtCode = grtCode;
	}
	public String getGrtDescription() {
		return grtDescription;
	}
	public void setGrtDescription(String grtDescription) {
		this.grtDescription = grtDescription;
	}
	public Long getGrtPoste() {
		return grtPoste;
	}
	public void setGrtPoste(Long grtPoste) {
		this.grtPoste = grtPoste;
	}
	public String getGrtNature() {
		return grtNature;
	}
	public void setGrtNature(String grtNature) {
		this.grtNature = grtNature;
	}
	public Long getGrtNtr() {
		return grtNtr;
	}
	public void setGrtNtr(Long grtNtr) {
		this.grtNtr = grtNtr;
	}
	public String getGrtSortie() {
		return grtSortie;
	}
	public void setGrtSortie(String grtSortie) {
		this.grtSortie = grtSortie;
	}
	public BigDecimal getGrtTarif() {
		return grtTarif;
	}
	public void setGrtTarif(BigDecimal grtTarif) {
		this.grtTarif = grtTarif;
	}
	public String getGrtEquilibre() {
		return grtEquilibre;
	}
	public void setGrtEquilibre(String grtEquilibre) {
		this.grtEquilibre = grtEquilibre;
	}
	public String getGrtContact() {
		return grtContact;
	}
	public void setGrtContact(String grtContact) {
		this.grtContact = grtContact;
	}
	public Date getValidFrom() {
		return validFrom;
	}
	public void setValidFrom(Date validFrom) {
		this.validFrom = validFrom;
	}
	public Date getDatePublication() {
		return datePublication;
	}
	public void setDatePublication(Date datePublication) {
		this.datePublication = datePublication;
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
	 * Reads every field by its exact key, so a renamed or differently spelled column silently
	 * yields null for String, BigDecimal and Date fields. A value of the wrong Java type throws
	 * ClassCastException and no object is returned.
	 */
	public static VetPitdDto resultToDto(Map<String, Object> result) {
		VetPitdDto vetPitdDto = new VetPitdDto();
		// id is mandatory: any Number is narrowed with longValue(), and a null or missing id
		// throws NullPointerException before any other field is read.
		vetPitdDto.setId(((Number) result.get("id")).longValue());
		vetPitdDto.setCneInseeACode((String) result.get("cne_insee_a_code"));
		vetPitdDto.setCneDescriptionCneA((String) result.get("cne_description_cne_a"));
		vetPitdDto.setCneInseeCode((String) result.get("cne_insee_code"));
		vetPitdDto.setCneDescriptionCne((String) result.get("cne_description_cne"));
		vetPitdDto.setCneGrd((String) result.get("cne_grd"));
		// The cast needs a BigDecimal instance. A Double or Integer under this key throws
		// ClassCastException, while null passes through as null.
		vetPitdDto.setCneCoefTarProx((BigDecimal) result.get("cne_coef_tar_prox"));
		vetPitdDto.setCneTarPereque((BigDecimal) result.get("cne_tar_pereque"));
		vetPitdDto.setPitdCode((String) result.get("pitd_code"));
		vetPitdDto.setPitdDescription((String) result.get("pitd_description"));
		// The key contains an accented character and must match the column label byte for byte. A
		// label spelled without the accent is not found, and pitdMeteoStation stays null.
		vetPitdDto.setPitdMeteoStation((String) result.get("pitd_météo_station"));
		vetPitdDto.setPitdStationName((String) result.get("pitd_station_name"));
		vetPitdDto.setPitdClimatZone((String) result.get("pitd_climat_zone"));
		vetPitdDto.setGrd1Code((String) result.get("grd1_code"));
		vetPitdDto.setGrd1Description((String) result.get("grd1_description"));
		vetPitdDto.setGrd1Contact((String) result.get("grd1_contact"));
		vetPitdDto.setGrd2Code((String) result.get("grd2_code"));
		vetPitdDto.setGrd2Description((String) result.get("grd2_description"));
		vetPitdDto.setGrd2Contact((String) result.get("grd2_contact"));
		vetPitdDto.setGrtCode((String) result.get("grt_code"));
		vetPitdDto.setGrtDescription((String) result.get("grt_description"));
		// Reads the key twice: once for the null check, then again for the conversion. Null gives
		// a null Long, and any Number is narrowed, for example an Integer 12 gives 12L. A
		// non-Number value throws ClassCastException.
		vetPitdDto.setGrtPoste(result.get("grt_poste") != null ? ((Number) result.get("grt_poste")).longValue() : null);
		vetPitdDto.setGrtNature((String) result.get("grt_nature"));
		// Same pattern as grt_poste, so an absent grt_ntr leaves the field null instead of failing
		// the whole row.
		vetPitdDto.setGrtNtr(result.get("grt_ntr") != null ? ((Number) result.get("grt_ntr")).longValue() : null);
		vetPitdDto.setGrtSortie((String) result.get("grt_sortie"));
		// Unlike the two grt integer columns above, this value has no conversion, so a driver
		// returning a Double here throws.
		vetPitdDto.setGrtTarif((BigDecimal) result.get("grt_tarif"));
		vetPitdDto.setGrtEquilibre((String) result.get("grt_equilibre"));
		vetPitdDto.setGrtContact((String) result.get("grt_contact"));
		// The three date columns accept java.util.Date or its java.sql subclasses, for example a
		// Timestamp, which is stored as is, with no time truncation.
		vetPitdDto.setValidFrom((Date) result.get("valid_from"));
		vetPitdDto.setDatePublication((Date) result.get("date_publication"));
		vetPitdDto.setUpdated((Date) result.get("updated"));
		vetPitdDto.setCreator((String) result.get("creator"));
		vetPitdDto.setReference((String) result.get("reference"));
		return vetPitdDto;
	} 
	
}
