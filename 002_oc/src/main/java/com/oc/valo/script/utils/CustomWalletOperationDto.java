/*
 * Turns one row of a query result, passed as an Object array of eight columns, into a
 * wallet-operation value that callers can then test. The match methods check whether its code is
 * one of two fixed codes, whether its classeTemporelle equals one of several fixed labels, and
 * whether its dates equal another row's. compareTo orders rows by start date, so sorting a list of
 * them puts the earliest start first. The checked flag is never filled from the row: it starts
 * false and only setChecked changes it.
 */
package com.oc.valo.script.utils;

import java.util.Date;

/**
 * The natural ordering compares start dates only, so two rows with the same start but different
 * codes compare as 0, and a sorted set keyed on this ordering keeps just one of them.
 */
public class CustomWalletOperationDto  implements Comparable<CustomWalletOperationDto> {
	Long id;
	String code;
	String classeTemporelle;
	String operationDeTraitementId;
	Date operationDeTraitementStartDate;
	Date operationDeTraitementEndDate;
	Date startDate;
	Date endDate;
	boolean checked;

	/**
	 * Column order is fixed: 0 id, 1 code, 2 classeTemporelle, 3 operationDeTraitementId, 4 and 5
	 * its start and end dates, 6 and 7 start and end dates. A row with fewer than eight entries
	 * throws ArrayIndexOutOfBoundsException, a null row leaves every field null, and a null cell
	 * leaves its field null.
	 */
	public CustomWalletOperationDto(Object[] resultSetLine) {
		if (resultSetLine != null) {
			Object idObject = resultSetLine[0];
			if (idObject != null) {
				// The cast goes through Number, so any numeric type the driver returns, such as
				// BigInteger or BigDecimal, becomes a long. For example, a BigDecimal of 42
				// becomes 42L.
				this.id = ((Number) idObject).longValue();
			}
			Object codeObject = resultSetLine[1];
			if (codeObject != null) {
				this.code = (String) codeObject;
			}
			Object classeTemporelleObject = resultSetLine[2];
			if (classeTemporelleObject != null) {
				this.classeTemporelle = (String) classeTemporelleObject;
			}
			Object operationDeTraitementIdObject = resultSetLine[3];
			if (operationDeTraitementIdObject != null) {
				this.operationDeTraitementId = (String) operationDeTraitementIdObject;
			}
			Object operationDeTraitementStartDateObject = resultSetLine[4];
			if (operationDeTraitementStartDateObject != null) {
				// The cast goes straight to java.util.Date, so java.sql.Timestamp and
				// java.sql.Date values pass because they extend it, while any other date type
				// throws ClassCastException.
				this.operationDeTraitementStartDate = (Date) operationDeTraitementStartDateObject;
			}
			Object operationDeTraitementEndDateObject = resultSetLine[5];
			if (operationDeTraitementEndDateObject != null) {
				this.operationDeTraitementEndDate = (Date) operationDeTraitementEndDateObject;
			}
			Object startDateObject = resultSetLine[6];
			if (startDateObject != null) {
				this.startDate = (Date) startDateObject;
			}
			Object endDateObject = resultSetLine[7];
			if (endDateObject != null) {
				this.endDate = (Date) endDateObject;
			}
		} 
	}	
	
	public boolean matchConsoEnergie() {
		// Calling equals on the literal means a null code returns false instead of throwing, and
		// every match method below works the same way.
		return "CH_OC_USG_CONSO_ENERGIE".equals(this.code);
	}
	
	public boolean matchConsoTurpe() {
		return "CH_OC_USG_CONSO_TURPE".equals(this.code);
	}
	
	public boolean matchFBase() {
		return "F_BASE".equals(this.classeTemporelle);
	}
	
	public boolean matchDBase() {
		return "D_BASE".equals(this.classeTemporelle);
	}
	
	public boolean matchHp() {
		return "F_HP".equals(this.classeTemporelle);
	}
	
	public boolean matchHc() {
		return "F_HC".equals(this.classeTemporelle);
	}
	
	/**
	 * For classeTemporelle "F_HC", matchHp is false and matchHc is true, so this returns true.
	 * "D_HC" returns false here but true from matchDhpOrDhc.
	 */
	public boolean matchHpOrHc() {
		return matchHp() || matchHc();
	}
	
	public boolean matchDhpOrDhc() {
		return matchDhp() || matchDhc();
	}
	
	public boolean matchDhp() {
		return "D_HP".equals(this.classeTemporelle);
	}
	
	public boolean matchDhc() {
		return "D_HC".equals(this.classeTemporelle);
	}
	
	public boolean matchHpb() {
		return "D_HPB".equals(this.classeTemporelle);
	}
	
	public boolean matchHcb() {
		return "D_HCB".equals(this.classeTemporelle);
	}
	
	public boolean matchHpbOrHcb() {
		return matchHpb() || matchHcb();
	}
	
	public boolean matchHph() {
		return "D_HPH".equals(this.classeTemporelle);
	}
	
	public boolean matchHch() {
		return "D_HCH".equals(this.classeTemporelle);
	}
	
	public boolean matchHphOrHch() {
		return matchHph() || matchHch();
	}
	
	/**
	 * A null argument returns false before any date is read. Otherwise both rows need non-null
	 * start and end dates, and compareTo returning 0 means the same millisecond instant.
	 */
	public boolean matchPeriod(CustomWalletOperationDto first) {
		return first != null &&			
			   this.startDate.compareTo(first.getStartDate()) == 0 &&
			   this.endDate.compareTo(first.getEndDate()) == 0;
	}
	
	/**
	 * Same check as matchPeriod, limited to the start date, so the end dates may differ.
	 */
	public boolean matchStartDate(CustomWalletOperationDto first) {
		return first != null &&			
			this.startDate.compareTo(first.getStartDate()) == 0;
	}
	
	public boolean matchEndDate(CustomWalletOperationDto first) {
		return first != null &&			
			this.endDate.compareTo(first.getEndDate()) == 0;
	}
	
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
	public String getClasseTemporelle() {
		return classeTemporelle;
	}
	public void setClasseTemporelle(String classeTemporelle) {
		this.classeTemporelle = classeTemporelle;
	}
	public String getOperationDeTraitementId() {
		return operationDeTraitementId;
	}
	public void setOperationDeTraitementId(String operationDeTraitementId) {
		this.operationDeTraitementId = operationDeTraitementId;
	}
	public Date getOperationDeTraitementStartDate() {
		return operationDeTraitementStartDate;
	}
	public void setOperationDeTraitementStartDate(Date operationDeTraitementStartDate) {
		this.operationDeTraitementStartDate = operationDeTraitementStartDate;
	}
	public Date getOperationDeTraitementEndDate() {
		return operationDeTraitementEndDate;
	}
	public void setOperationDeTraitementEndDate(Date operationDeTraitementEndDate) {
		this.operationDeTraitementEndDate = operationDeTraitementEndDate;
	}
	
	/**
	 * Not taken from the row: it starts false and lets callers mark rows they have already
	 * handled.
	 */
	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	@Override
	public String toString() {
		// Dates print through Date.toString, and null fields print as the text "null".
		return "id=" + this.id + " code=" + this.code +
			   " classeTemporelle=" + this.classeTemporelle +
			   " operationDeTraitementId=" + this.operationDeTraitementId +
			   " operationDeTraitementStartDate=" + this.operationDeTraitementStartDate +
			   " operationDeTraitementEndDate=" + this.operationDeTraitementEndDate +
			   "startDate=" + this.startDate +
			   " endDate=" + this.endDate + " checked=" + this.checked;
	}

	@Override
	public int compareTo(CustomWalletOperationDto o) {
		// Collections.sort on these rows orders them by ascending startDate, and both compared
		// rows must have a non-null startDate.
		return this.startDate.compareTo(o.startDate);
	}
	
}
