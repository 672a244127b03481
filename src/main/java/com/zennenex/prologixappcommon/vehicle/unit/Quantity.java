/*
 * Pairs an integer amount with a UOM. The arithmetic methods change this object in place and
 * return it, so calls can be chained. The Quantity overloads act only when both units are equal by
 * UOM.equals.
 */
package com.zennenex.prologixappcommon.vehicle.unit;

public class Quantity{
	
	private Integer quantity;
	private UOM uom;
	
	public Quantity() {
	
	}
	public Quantity(Integer quantity, UOM uom) {
		this.quantity = quantity;
		this.uom = uom;
	}
	@Override
	public String toString() {
		// Prints the amount, a space, then the unit short name; for example, 5 with short name X
		// gives "5 X".
		return quantity +" "+ uom.getShortName();
	}
	@Override
	public boolean equals(Object obj) {
		
		if(obj instanceof Quantity){
			Quantity otherQuantity = (Quantity)obj;
			// Both the amount and the unit must match for equality.
			if(otherQuantity.quantity.equals(quantity)){
				return otherQuantity.uom.equals(uom);
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	public boolean compareBase(Quantity otherQuantity){
		if(otherQuantity.uom.equals(uom)){
			return true;
		}else{
			return false;
		}
	}
	public Quantity add(Quantity quantity){
		
		// A different unit leaves the amount unchanged and raises no error; 5 plus 3 in the same
		// unit leaves 8 here.
		if(compareBase(quantity))
			this.quantity += quantity.quantity;
		
		return this;
	}
	/**
	 * Takes no unit, so the amount changes whatever the unit is.
	 */
	public Quantity add(Integer incrementBy){
		
		this.quantity += incrementBy;
		
		return this;
	}
	public Quantity subtract(Quantity quantity){
		
		if(compareBase(quantity))
			this.quantity -= quantity.quantity;
		
		return this;
	}
	public Quantity subtract(Integer decrementBy){
		
		this.quantity -= decrementBy;
		
		return this;
	}
	
	public Integer getQuantity() {
		return quantity;
	}
	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}
	public UOM getUom() {
		return uom;
	}
	public void setUom(UOM uom) {
		this.uom = uom;
	}
}
