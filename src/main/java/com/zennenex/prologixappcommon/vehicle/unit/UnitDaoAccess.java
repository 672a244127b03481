/*
 * Declares storage for reference lists: UOMs, lengths, weights and payload types. Each insert
 * method takes a whole list, and each matching fetch method returns a list.
 */
package com.zennenex.prologixappcommon.vehicle.unit;

import com.zennenex.prologixappcommon.vehicle.payloadtype.PayloadType;

import java.util.List;

public interface UnitDaoAccess {
	
	void insertUOMList(List<UOM> alllUOMList);

	List<UOM> fetchAllUOMs();
	
	void insertLengthList(List<Length> allLengthList);

	List<Length> fetchAllLengths();
	
	void insertWeightList(List<Weight> allWeightList);

	List<Weight> fetchAllWeights();
	
	void insertPayLoadTypeList(List<PayloadType> allPayloadTypeList);

	List<PayloadType> fetchAllPayloadTypes();
	
	/**
	 * Returns only the payload types whose ids are in the given list.
	 */
	List<PayloadType> fetchPayloadTypes(List<Long> allPayloadTypeIdList);
	
	List<PayloadType> fetchPayloadTypesByParent(Long parentTypeId);

	/**
	 * Unlike the list fetches, this and fetchMLength return a single record.
	 */
	Weight fetchKGWeight();
	
	Length fetchMLength();
}
