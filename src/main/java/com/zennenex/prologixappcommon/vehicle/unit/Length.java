/*
 * Holds one length unit record for Gson mapping: each field has @Expose and a JSON key, and the
 * accessors read and write them directly. Equality depends only on the id, and the text form is
 * the short name.
 */
package com.zennenex.prologixappcommon.vehicle.unit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Length{
	
	/**
	 * The JSON key is "id", not the field name, so payloads must use "id" to fill this field.
	 */
	@Expose
	@SerializedName("id")
    private Integer lengthId;
    
	@Expose
	@SerializedName("isMetric")
    private Boolean isMetric;
    
	@Expose
	@SerializedName("lengthMultiple")
    private Float lengthMultiple;
    
	@Expose
	@SerializedName("shortName")
    private String shortName;
    
	@Expose
	@SerializedName("fullName")
    private String fullName;

    public Integer getLengthId() {
		return lengthId;
	}

	public void setLengthId(Integer lengthId) {
		this.lengthId = lengthId;
	}

	public Boolean getIsMetric() {
		return isMetric;
	}

	public void setIsMetric(Boolean isMetric) {
		this.isMetric = isMetric;
	}

	public Float getLengthMultiple() {
		return lengthMultiple;
	}

	public void setLengthMultiple(Float lengthMultiple) {
		this.lengthMultiple = lengthMultiple;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
	
	@Override
	public String toString() {
		// A null short name prints as an empty string, so callers that join this into labels never
		// show "null".
		return shortName==null ? "" : shortName;
	}
	@Override
	public boolean equals(Object object) {
		
		// Only ids are compared, so two records with the same id are equal even if their names
		// differ; a null argument fails instanceof and yields false.
		if(object instanceof Length){
			return lengthId.equals(((Length)object).lengthId);
		}else{
			return false;
		}
	}
}
